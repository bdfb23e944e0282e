package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class IdeaCommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final IdeaCommentFragment fragment;

    public IdeaCommentRefreshListener(IdeaCommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refresh uses $2, while IdeaCommentFragment's download callbacks use $1 and $3.
     */
    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaCommentFragment_lambda$2();
    }
}
