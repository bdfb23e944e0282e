/*
 * Forwards a click to an IdeaEditFragment method, passing the anchor View stored at construction
 * first and the clicked view second. Its target method differs from those of
 * IdeaEditClickListener2 and 3.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

final class IdeaEditClickListener4 implements View.OnClickListener {

    private final View anchor;
    private final IdeaEditFragment fragment;

    public IdeaEditClickListener4(IdeaEditFragment fragment, View anchor) {
        this.fragment = fragment;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaEditFragment_lambda$4(anchor, it);
    }
}
