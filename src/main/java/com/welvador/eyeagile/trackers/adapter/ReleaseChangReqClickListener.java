/*
 * Stateless click listener: each click calls the static
 * ReleaseChangReqAdapter._lambda$_com_welvador_eyeagile_trackers_adapter_ReleaseChangReqAdapter_lambda$1
 * with only the clicked view.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

final class ReleaseChangReqClickListener implements View.OnClickListener {

    private final void handleClick(View view) {
        ReleaseChangReqAdapter._lambda$_com_welvador_eyeagile_trackers_adapter_ReleaseChangReqAdapter_lambda$1(view);
    }

    public ReleaseChangReqClickListener() {
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
