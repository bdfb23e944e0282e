/*
 * Turns a SwipeRefreshLayout refresh gesture into a call to
 * IdeaCommentFragment.downloadComments(). This class gets nothing back from that call and holds
 * only the fragment reference.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class IdeaCommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final IdeaCommentFragment fragment;

    public IdeaCommentRefreshListener(IdeaCommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Refresh uses downloadComments(), while IdeaCommentFragment's download callbacks use $1 and
     * $3.
     */
    @Override
    public final void onRefresh() {
        this.fragment.downloadComments();
    }
}
