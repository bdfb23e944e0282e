/*
 * Forwards each SwipeRefreshLayout refresh gesture to refreshSprints on the SprintListFragment
 * given at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class SprintListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cast on each refresh, so a wrong type fails only then.
     */
    private final Object target;

    private void invokeTarget() {
        ((SprintListFragment) this.target).refreshSprints();
    }

    public SprintListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
