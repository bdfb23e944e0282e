package com.welvador.eyeagile.idea.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Calls a static handler, so only the dialog is kept and no fragment instance is needed.
 */
final class RequirementDetailClickListener4 implements View.OnClickListener {

    private final AlertDialog dialog;

    public RequirementDetailClickListener4(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        RequirementDetailFragment._lambda$_com_welvador_eyeagile_idea_fragment_RequirementDetailFragment_lambda$4(this.dialog, it);
    }
}
