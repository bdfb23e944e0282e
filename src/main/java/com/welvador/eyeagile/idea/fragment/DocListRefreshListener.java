/*
 * Connects a SwipeRefreshLayout refresh gesture to DocListFragment: each onRefresh call goes to
 * one fragment method with no arguments.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class DocListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final DocListFragment fragment;

    public DocListRefreshListener(DocListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_DocListFragment_lambda$1();
    }
}
