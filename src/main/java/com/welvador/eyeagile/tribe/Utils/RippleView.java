package com.welvador.eyeagile.tribe.Utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The ripple layout of the tribe lists (com.andexert.library.RippleView), with a completion
 * listener that receives this type.
 */
public class RippleView extends com.andexert.library.RippleView {

    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
