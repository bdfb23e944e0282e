/*
 * Forwards a click to one IdeaEditFragment method, passing only the clicked view; unlike listeners
 * 2 to 4, it captures no anchor view.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

final class IdeaEditClickListener5 implements View.OnClickListener {

    private final IdeaEditFragment fragment;

    public IdeaEditClickListener5(IdeaEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaEditFragment_lambda$5(it);
    }
}
