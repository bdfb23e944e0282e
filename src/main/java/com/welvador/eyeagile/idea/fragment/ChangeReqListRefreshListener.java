/*
 * Connects a SwipeRefreshLayout pull-to-refresh gesture to ChangeReqListFragment: the layout calls
 * onRefresh for each refresh, and that call goes straight to one fragment method with no
 * arguments.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class ChangeReqListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final ChangeReqListFragment fragment;

    public ChangeReqListRefreshListener(ChangeReqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_ChangeReqListFragment_lambda$1();
    }
}
