/*
 * Adapts OnLoadMoreListener to IdeaListFragment: each onLoadMore call goes to one fragment method
 * with no arguments, through the final fragment reference.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class IdeaListLoadMoreListener implements OnLoadMoreListener {

    private final IdeaListFragment fragment;

    public IdeaListLoadMoreListener(IdeaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$2();
    }
}
