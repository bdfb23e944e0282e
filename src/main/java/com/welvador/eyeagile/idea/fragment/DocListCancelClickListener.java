package com.welvador.eyeagile.idea.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Holds only the dialog and dismisses it, so no fragment reference is kept.
 */
final class DocListCancelClickListener implements View.OnClickListener {

    private final AlertDialog dialog;

    public DocListCancelClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
