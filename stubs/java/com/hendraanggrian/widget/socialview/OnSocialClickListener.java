// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget.socialview;

import android.widget.TextView;

public interface OnSocialClickListener {

    /** text is the hashtag or mention without its sign, or the whole hyperlink. */
    void onClick(TextView view, SocialView.Type type, CharSequence text);
}
