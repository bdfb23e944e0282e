/*
 * Forwards a click to an IdeaEditFragment method, passing the anchor View fixed by the constructor
 * first and the clicked view second. It is built like IdeaEditClickListener2 but calls a different
 * fragment method.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

final class IdeaEditClickListener3 implements View.OnClickListener {

    private final View anchor;
    private final IdeaEditFragment fragment;

    public IdeaEditClickListener3(IdeaEditFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaEditFragment_lambda$3(anchor, it);
    }
}
