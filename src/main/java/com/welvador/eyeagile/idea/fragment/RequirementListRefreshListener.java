package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class RequirementListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final RequirementListFragment fragment;

    public RequirementListRefreshListener(RequirementListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same split as the other list screens: refresh onRefreshRequested, load more
     * onRecyclerPosted, runnable onLoadMore.
     */
    @Override
    public final void onRefresh() {
        this.fragment.onRefreshRequested();
    }
}
