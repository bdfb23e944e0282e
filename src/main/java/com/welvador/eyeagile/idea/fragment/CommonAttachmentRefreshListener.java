/*
 * Connects a SwipeRefreshLayout refresh gesture to CommonAttachmentFragment: each onRefresh call
 * goes to one fragment method with no arguments, through the reference stored at construction.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonAttachmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final CommonAttachmentFragment fragment;

    public CommonAttachmentRefreshListener(CommonAttachmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommonAttachmentFragment_lambda$1();
    }
}
