// Stand-in for com.hendraanggrian socialview (not served by the registry): only the members the app calls.
package com.hendraanggrian.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import com.hendraanggrian.widget.socialview.OnSocialClickListener;
import com.hendraanggrian.widget.socialview.SocialView;
import com.hendraanggrian.widget.socialview.SocialViewAttacher;

/** A text view whose hashtags, mentions and hyperlinks are clickable and reported to a listener. */
public class SocialTextView extends AppCompatTextView implements SocialView {

    private OnSocialClickListener onSocialClickListener;

    public SocialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnSocialClickListener(OnSocialClickListener listener) {
        this.onSocialClickListener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        SocialViewAttacher.span(spannable, (socialType, value) -> new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (onSocialClickListener != null) {
                    onSocialClickListener.onClick(SocialTextView.this, socialType, value);
                }
            }
        });
        super.setText(spannable, BufferType.SPANNABLE);
    }
}
