/*
 * Adapts OnLoadMoreListener to TaskListFragment, so each onLoadMore call becomes a
 * scheduleRecyclerUpdate call on the held fragment.
 */
package com.welvador.eyeagile.planners.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class TaskListLoadMoreListener implements OnLoadMoreListener {
    /**
     * Cast to TaskListFragment on every callback.
     */
    private final Object target;

    private void invokeTarget() {
        ((TaskListFragment) this.target).scheduleRecyclerUpdate();
    }

    public TaskListLoadMoreListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onLoadMore() {
        invokeTarget();
    }
}
