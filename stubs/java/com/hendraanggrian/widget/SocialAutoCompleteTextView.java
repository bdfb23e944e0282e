// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.hendraanggrian.widget.socialview.SocialView;
import com.hendraanggrian.widget.socialview.SocialViewAttacher;
import com.hendraanggrian.widget.socialview.commons.Mention;

/**
 * An input field that colours the hashtags, mentions and hyperlinks typed into it and suggests
 * hashtags after "#" and mentions after "@" from the adapters set on it.
 */
public class SocialAutoCompleteTextView extends AppCompatMultiAutoCompleteTextView implements SocialView {

    private ArrayAdapter<String> hashtagAdapter;
    private ArrayAdapter<Mention> mentionAdapter;
    private ArrayAdapter<Mention> channelAdapter;
    private ArrayAdapter<Mention> siteAdapter;
    private ArrayAdapter<Mention> projectAdapter;
    private int hashtagColor;
    private int mentionColor;
    private int hyperlinkColor;

    public SocialAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        hashtagColor = mentionColor = hyperlinkColor =
                getLinkTextColors() != null ? getLinkTextColors().getDefaultColor() : Color.BLUE;
        setThreshold(1);
        setTokenizer(new SignTokenizer());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                colour(s);
            }
        });
    }

    public void setHashtagAdapter(ArrayAdapter<String> adapter) {
        hashtagAdapter = adapter;
        startFiltering(adapter);
    }

    public void setMentionAdapter(ArrayAdapter<Mention> adapter) {
        mentionAdapter = adapter;
        startFiltering(adapter);
    }

    /** The field filters only once it has an adapter; performFiltering then picks the right one. */
    private void startFiltering(ArrayAdapter<?> adapter) {
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
    }

    public ArrayAdapter<Mention> getMentionAdapter() {
        return mentionAdapter;
    }

    public void setChannelAdapter(ArrayAdapter<Mention> adapter) {
        channelAdapter = adapter;
    }

    public void setSiteAdapter(ArrayAdapter<Mention> adapter) {
        siteAdapter = adapter;
    }

    public void setProjectAdapter(ArrayAdapter<Mention> adapter) {
        projectAdapter = adapter;
    }

    public void setHashtagColor(int color) {
        hashtagColor = color;
        colour(getText());
    }

    public void setMentionColor(int color) {
        mentionColor = color;
        colour(getText());
    }

    public void setHyperlinkColor(int color) {
        hyperlinkColor = color;
        colour(getText());
    }

    /** Suggests from the adapter that the sign in front of the word being typed asks for. */
    @Override
    protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
        char sign = start > 0 ? text.charAt(start - 1) : ' ';
        ArrayAdapter<?> adapter = sign == '#' ? hashtagAdapter : sign == '@' ? mentionAdapter : null;
        if (adapter == null) {
            dismissDropDown();
            return;
        }
        if (getAdapter() != adapter) {
            setAdapter(adapter);
        }
        super.performFiltering(text, start, end, keyCode);
    }

    private void colour(Editable text) {
        if (text == null) {
            return;
        }
        for (SocialColorSpan span : text.getSpans(0, text.length(), SocialColorSpan.class)) {
            text.removeSpan(span);
        }
        SocialViewAttacher.span(text, (type, value) -> new SocialColorSpan(
                type == Type.HASHTAG ? hashtagColor : type == Type.MENTION ? mentionColor : hyperlinkColor));
    }

    private static class SocialColorSpan extends ForegroundColorSpan {
        SocialColorSpan(int color) {
            super(color);
        }
    }

    /** A token is the word right after a "#" or "@"; a chosen suggestion is followed by a space. */
    private static class SignTokenizer implements MultiAutoCompleteTextView.Tokenizer {

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0 && !Character.isWhitespace(text.charAt(i - 1))
                    && text.charAt(i - 1) != '#' && text.charAt(i - 1) != '@') {
                i--;
            }
            return i > 0 && !Character.isWhitespace(text.charAt(i - 1)) ? i : cursor;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !Character.isWhitespace(text.charAt(i))) {
                i++;
            }
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + " ";
        }
    }
}
