/*
 * Bridges a SwipeRefreshLayout pull-to-refresh gesture to CommonBacklogListFragment by calling one
 * of its methods on each refresh.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonBacklogListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The target is cast on each refresh, so passing any other type throws ClassCastException only
     * then, not at construction.
     */
    private final Object target;

    private void invokeTarget() {
        ((CommonBacklogListFragment) this.target)._lambda$_com_welvador_eyeagile_planners_fragment_CommonBacklogListFragment_lambda$1();
    }

    public CommonBacklogListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
