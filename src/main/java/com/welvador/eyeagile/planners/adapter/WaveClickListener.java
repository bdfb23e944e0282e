/*
 * Forwards a wave-row click to WaveAdapter's
 * _lambda$_com_welvador_eyeagile_planners_adapter_WaveAdapter_lambda$1 with the stored holder and
 * the clicked view.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

final class WaveClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    public WaveClickListener(Object adapter, Object holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    /**
     * Both casts run on every tap, and a wrong adapter or holder type throws ClassCastException at
     * that point.
     */
    private void dispatchClick(View view) {
        ((WaveAdapter) adapter)
                ._lambda$_com_welvador_eyeagile_planners_adapter_WaveAdapter_lambda$1((WaveAdapter.ViewHolder) holder, view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
