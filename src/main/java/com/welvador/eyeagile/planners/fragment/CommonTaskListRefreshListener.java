/*
 * Forwards each SwipeRefreshLayout refresh gesture to downloadTask on the CommonTaskListFragment
 * given at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonTaskListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The target is stored untyped, and the cast on each refresh is where a wrong type fails.
     */
    private final Object target;

    private void invokeTarget() {
        ((CommonTaskListFragment) this.target).downloadTask();
    }

    public CommonTaskListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
