/*
 * Forwards a click to an IdeaListFragment method, passing a Button and an AlertDialog, both
 * captured at construction, and then the clicked view. This lets the fragment act on the dialog
 * that owns the button without looking it up.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

final class IdeaListButtonClickListener7 implements View.OnClickListener {

    private final Button button;
    private final AlertDialog    dialog;
    private final IdeaListFragment fragment;

    public IdeaListButtonClickListener7(IdeaListFragment fragment, Button button, AlertDialog dialog) {
        this.fragment = fragment;
        this.button = button;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$7(button, dialog, it);
    }
}
