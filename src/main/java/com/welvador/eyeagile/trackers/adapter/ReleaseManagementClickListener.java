/*
 * Sends a click to ReleaseManagementAdapter's
 * _lambda$_com_welvador_eyeagile_trackers_adapter_ReleaseManagementAdapter_lambda$1 with the
 * captured ViewHolder and the clicked view, casting both stored Object values back on every click.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

final class ReleaseManagementClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    private final void handleClick(View view) {
        ((ReleaseManagementAdapter) this.adapter)._lambda$_com_welvador_eyeagile_trackers_adapter_ReleaseManagementAdapter_lambda$1((ReleaseManagementAdapter.ViewHolder) this.holder, view);
    }

    public ReleaseManagementClickListener(Object adapter, Object holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
