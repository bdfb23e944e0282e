/*
 * Adapts OnLoadMoreListener to SprintListFragment, so each onLoadMore call becomes a
 * scheduleRecyclerUpdate call on the fragment given at construction.
 */
package com.welvador.eyeagile.planners.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class SprintListLoadMoreListener implements OnLoadMoreListener {
    /**
     * Cast to SprintListFragment on every callback.
     */
    private final Object target;

    private void invokeTarget() {
        ((SprintListFragment) this.target).scheduleRecyclerUpdate();
    }

    public SprintListLoadMoreListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onLoadMore() {
        invokeTarget();
    }
}
