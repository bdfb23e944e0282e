/*
 * Forwards a requirement-row click to CommonReqListAdapter.openRequirementDetail with the stored
 * holder and clicked view.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

final class CommonReqClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    public CommonReqClickListener(Object adapter, Object holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Both fields are cast here, at click time, so a mismatched adapter or holder type throws
     * ClassCastException on tap.
     */
    private void dispatchClick(View view) {
        ((CommonReqListAdapter) adapter)
                .openRequirementDetail((CommonReqListAdapter.ViewHolder) holder,
                view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
