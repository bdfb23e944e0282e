/*
 * Forwards each SwipeRefreshLayout refresh gesture to refreshWaves on the WaveListFragment given
 * at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class WaveListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cast on each refresh, so a wrong type fails only then.
     */
    private final Object target;

    private void invokeTarget() {
        ((WaveListFragment) this.target).refreshWaves();
    }

    public WaveListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
