/*
 * Forwards each SwipeRefreshLayout refresh gesture to a method of the CommonSprintListFragment
 * given at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonSprintListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The target is cast on each refresh, so a wrong object type throws ClassCastException only
     * when the gesture fires.
     */
    private final Object target;

    private void invokeTarget() {
        ((CommonSprintListFragment) this.target)._lambda$_com_welvador_eyeagile_planners_fragment_CommonSprintListFragment_lambda$1();
    }

    public CommonSprintListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
