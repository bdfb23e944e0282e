/*
 * Connects a SwipeRefreshLayout refresh gesture to IdeaAttachmentFragment: each onRefresh call
 * goes to one fragment method with no arguments, through the reference fixed by the constructor.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class IdeaAttachmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final IdeaAttachmentFragment fragment;

    public IdeaAttachmentRefreshListener(IdeaAttachmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaAttachmentFragment_lambda$1();
    }
}
