/*
 * Forwards a defect-row click to CommonDefectAdapter.openDefectDetail with the stored holder, row
 * position and clicked view.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

final class CommonDefectClickListener implements View.OnClickListener {
    /**
     * Fixed when the listener is built and not re-read at click time, so the adapter gets the
     * position from binding.
     */
    private final int position;
    private final Object adapter;
    private final Object holder;

    public CommonDefectClickListener(int position, Object adapter, Object holder) {
        this.position = position;
        this.adapter = adapter;
        this.holder = holder;
    }

    private void dispatchClick(View view) {
        ((CommonDefectAdapter) adapter)
                .openDefectDetail((CommonDefectAdapter.ViewHolder) holder,
                position, view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
