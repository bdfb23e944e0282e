/*
 * Connects a SwipeRefreshLayout refresh gesture to CommonCommentFragment: each onRefresh call goes
 * to one fragment method with no arguments and no state beyond the fragment reference.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonCommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final CommonCommentFragment fragment;

    public CommonCommentRefreshListener(CommonCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommonCommentFragment_lambda$2();
    }
}
