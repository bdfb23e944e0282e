/*
 * Stateless click listener: each click calls the static
 * ReleaseReqDefectAdapter._lambda$_com_welvador_eyeagile_trackers_adapter_ReleaseReqDefectAdapter_lambda$1
 * with only the clicked view.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

final class ReleaseReqDefectClickListener implements View.OnClickListener {

    private final void handleClick(View view) {
        ReleaseReqDefectAdapter._lambda$_com_welvador_eyeagile_trackers_adapter_ReleaseReqDefectAdapter_lambda$1(view);
    }

    public ReleaseReqDefectClickListener() {
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
