/*
 * Connects a SwipeRefreshLayout refresh gesture to CommentFragment: each onRefresh call goes
 * unchanged to one fragment method with no arguments, and this class keeps no other state.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommentFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final CommentFragment fragment;

    public CommentFragmentRefreshListener(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommentFragment_lambda$2();
    }
}
