/*
 * Makes an autocomplete field act as a pick-only list. init removes typing and the cursor, and
 * both a finished touch and gaining focus reset the filter and open the drop-down. The adapter's
 * full list therefore shows whatever was picked before. Nothing opens while the field is disabled
 * or has no adapter.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A drop-down only text field: it cannot be typed into, a touch opens the whole list and the
 * chosen item becomes its text.
 */
public class MaterialBetterSpinner extends AppCompatAutoCompleteTextView {

    public MaterialBetterSpinner(Context context) {
        super(context);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialBetterSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // With no key listener, keys can't enter text, so the text changes only when an item is
        // picked.
        setKeyListener(null);
        setCursorVisible(false);
        setThreshold(0);
    }

    @Override
    public boolean enoughToFilter() {
        // Lets the list open even when the field is empty.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && isEnabled() && getAdapter() != null) {
            performFiltering("", 0);
            showDropDown();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP && getAdapter() != null) {
            // Filtering on the empty string shows every item, not only those matching the current
            // text; super still receives the event.
            performFiltering("", 0);
            showDropDown();
        }
        return super.onTouchEvent(event);
    }
}
