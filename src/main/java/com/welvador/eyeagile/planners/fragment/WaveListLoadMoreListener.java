/*
 * Adapts OnLoadMoreListener to WaveListFragment, so each onLoadMore call becomes a loadMoreWaves
 * call on the held fragment.
 */
package com.welvador.eyeagile.planners.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class WaveListLoadMoreListener implements OnLoadMoreListener {
    /**
     * Cast to WaveListFragment on every callback.
     */
    private final Object target;

    private void invokeTarget() {
        ((WaveListFragment) this.target).loadMoreWaves();
    }

    public WaveListLoadMoreListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onLoadMore() {
        invokeTarget();
    }
}
