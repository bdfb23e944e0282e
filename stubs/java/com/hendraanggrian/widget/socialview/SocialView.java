// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget.socialview;

/** A text view that finds #hashtags, @mentions and hyperlinks in its text. */
public interface SocialView {

    enum Type {
        HASHTAG, MENTION, HYPERLINK
    }
}
