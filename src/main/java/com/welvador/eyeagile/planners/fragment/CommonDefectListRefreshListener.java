/*
 * Forwards each SwipeRefreshLayout refresh gesture to downloadRequirementList on the
 * CommonDefectListFragment given at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonDefectListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The target is cast on each refresh, so a wrong object type fails with ClassCastException
     * only when the gesture fires.
     */
    private final Object target;

    private void invokeTarget() {
        ((CommonDefectListFragment) this.target).downloadRequirementList();
    }

    public CommonDefectListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
