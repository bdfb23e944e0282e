package com.welvador.eyeagile.idea.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Only dismisses the dialog, so only the dialog is kept and no fragment instance is needed.
 */
final class RequirementDetailClickListener4 implements View.OnClickListener {

    private final AlertDialog dialog;

    public RequirementDetailClickListener4(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
