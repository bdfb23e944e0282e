/*
 * Forwards a click to an IdeaEditFragment method, passing a View captured at construction first
 * and the clicked view second. IdeaEditClickListener3 and 4 have the same shape but call different
 * methods.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

final class IdeaEditClickListener2 implements View.OnClickListener {

    private final View anchor;
    private final IdeaEditFragment fragment;

    public IdeaEditClickListener2(IdeaEditFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaEditFragment_lambda$2(anchor, it);
    }
}
