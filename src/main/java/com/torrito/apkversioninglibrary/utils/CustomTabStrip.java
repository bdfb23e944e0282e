/*
 * A tab strip that behaves like its parent PagerSlidingTabStrip, except that setDisabled(true)
 * makes it intercept every touch so the tab views inside it stop receiving touches until
 * setDisabled(false) is called.
 */
package com.torrito.apkversioninglibrary.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.astuetz.PagerSlidingTabStrip;

public class CustomTabStrip extends PagerSlidingTabStrip {

    private boolean disabled = false;
    public CustomTabStrip(Context context) {
        super(context);
    }

    public CustomTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled is true the parent's check is skipped and true is returned, so the touch
        // goes to the strip itself and not to its child views.
        return disabled || super.onInterceptTouchEvent(event);
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

}
