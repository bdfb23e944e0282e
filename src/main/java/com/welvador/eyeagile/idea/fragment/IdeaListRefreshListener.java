/*
 * Connects a SwipeRefreshLayout refresh gesture to IdeaListFragment: each onRefresh call goes to
 * one fragment method with no arguments.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class IdeaListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final IdeaListFragment fragment;

    public IdeaListRefreshListener(IdeaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$1();
    }
}
