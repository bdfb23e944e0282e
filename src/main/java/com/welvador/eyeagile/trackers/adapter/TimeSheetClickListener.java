package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.trackers.bean.TimeSheetWrapper;

/**
 * Click listener holding a TimeSheetAdapter and one TimeSheetWrapper as Object. Both are cast back
 * on every click.
 */
final class TimeSheetClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object timeSheet;

    private final void handleClick(View view) {
        ((TimeSheetAdapter) this.adapter).showDescriptionDialog((TimeSheetWrapper) this.timeSheet);
    }

    public TimeSheetClickListener(Object adapter, Object timeSheet) {
        this.adapter = adapter;
        this.timeSheet = timeSheet;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
