/*
 * Forwards a click to one IdeaEditFragment method, passing only the clicked view; besides the
 * fragment reference, this listener keeps no state.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

final class IdeaEditClickListener1 implements View.OnClickListener {

    private final IdeaEditFragment fragment;

    public IdeaEditClickListener1(IdeaEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaEditFragment_lambda$1(it);
    }
}
