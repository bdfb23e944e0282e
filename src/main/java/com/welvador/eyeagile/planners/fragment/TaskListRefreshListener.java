/*
 * Forwards each SwipeRefreshLayout refresh gesture to onSwipeRefresh on the TaskListFragment given
 * at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class TaskListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cast on each refresh, so a wrong type fails only then.
     */
    private final Object target;

    private void invokeTarget() {
        ((TaskListFragment) this.target).onSwipeRefresh();
    }

    public TaskListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
