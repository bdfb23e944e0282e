/*
 * Passes a click to MyTimeSheetGroupAdapter's
 * _lambda$_com_welvador_eyeagile_trackers_adapter_MyTimeSheetGroupAdapter_lambda$1 with the
 * captured TimeSheetGroup and the clicked view, casting both stored Object values back on each
 * click.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;

final class MyTimeSheetGroupClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object group;

    private final void handleClick(View view) {
        ((MyTimeSheetGroupAdapter) this.adapter)._lambda$_com_welvador_eyeagile_trackers_adapter_MyTimeSheetGroupAdapter_lambda$1((TimeSheetGroup) this.group, view);
    }

    public MyTimeSheetGroupClickListener(Object adapter, Object group) {
        this.adapter = adapter;
        this.group = group;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
