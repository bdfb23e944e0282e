/*
 * View click listener bound to one AlertDialog stored as Object; each click casts it back and
 * passes it, with the clicked view, to
 * Utils._lambda$_com_welvador_eyeagile_utility_Utils_lambda$5.
 */
package com.welvador.eyeagile.utility;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class UtilsDialogClick5Listener implements View.OnClickListener {
    private final Object dialog;

    public UtilsDialogClick5Listener(Object object) {
        this.dialog = object;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Utils._lambda$_com_welvador_eyeagile_utility_Utils_lambda$5((AlertDialog) this.dialog, view);
    }
}
