/*
 * Hooks the OnLoadMoreListener callback to RequirementListFragment, forwarding each onLoadMore
 * call to the fragment's onRecyclerPosted() rather than to the fragment method named onLoadMore.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class RequirementListLoadMoreListener implements OnLoadMoreListener {

    private final RequirementListFragment fragment;

    public RequirementListLoadMoreListener(RequirementListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        this.fragment.onRecyclerPosted();
    }
}
