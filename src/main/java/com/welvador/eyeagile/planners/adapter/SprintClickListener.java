/*
 * Forwards a sprint-row click to SprintListAdapter's
 * _lambda$_com_welvador_eyeagile_planners_adapter_SprintListAdapter_lambda$1 with the stored
 * holder and the clicked view.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

final class SprintClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    public SprintClickListener(Object adapter, Object holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * The cast from Object happens here, so an adapter that is not a SprintListAdapter fails with
     * ClassCastException only when tapped.
     */
    private void dispatchClick(View view) {
        ((SprintListAdapter) adapter)
                ._lambda$_com_welvador_eyeagile_planners_adapter_SprintListAdapter_lambda$1((SprintListAdapter.ViewHolder) holder,
                view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
