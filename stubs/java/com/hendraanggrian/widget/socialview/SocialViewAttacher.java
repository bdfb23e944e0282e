// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget.socialview;

import android.text.Spannable;
import android.text.Spanned;
import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Finds the social parts of a text and marks them with spans. */
public final class SocialViewAttacher {

    /** Makes the span that marks one hashtag, mention or hyperlink. */
    public interface SpanMaker {
        Object make(SocialView.Type type, String value);
    }

    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");
    private static final Pattern MENTION = Pattern.compile("@(\\w+)");

    private SocialViewAttacher() {
    }

    public static Matcher createMatcher(String regex, CharSequence input) {
        return Pattern.compile(regex).matcher(input);
    }

    /** Marks every hashtag, mention and hyperlink of text with the span that maker makes for it. */
    public static void span(Spannable text, SpanMaker maker) {
        mark(text, HASHTAG, SocialView.Type.HASHTAG, 1, maker);
        mark(text, MENTION, SocialView.Type.MENTION, 1, maker);
        mark(text, Patterns.WEB_URL, SocialView.Type.HYPERLINK, 0, maker);
    }

    private static void mark(Spannable text, Pattern pattern, SocialView.Type type, int group, SpanMaker maker) {
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            text.setSpan(maker.make(type, matcher.group(group)), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
