/*
 * Hands a click to CommonSprintListAdapter's
 * _lambda$_com_welvador_eyeagile_planners_adapter_CommonSprintListAdapter_lambda$1, passing the
 * holder captured at construction and the clicked view.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

final class CommonSprintClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    public CommonSprintClickListener(Object adapter, Object holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * onClick adds nothing else; all handling lives in the adapter method called here.
     */
    private void dispatchClick(View view) {
        ((CommonSprintListAdapter) adapter)
                ._lambda$_com_welvador_eyeagile_planners_adapter_CommonSprintListAdapter_lambda$1((CommonSprintListAdapter.ViewHolder) holder,
                view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
