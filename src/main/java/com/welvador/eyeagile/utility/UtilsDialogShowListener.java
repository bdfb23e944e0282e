/*
 * Show listener bound to one AlertDialog stored as Object. When the platform reports that the
 * dialog is shown, it casts the stored dialog back and passes it, along with the shown
 * DialogInterface, to Utils._lambda$_com_welvador_eyeagile_utility_Utils_lambda$3.
 */
package com.welvador.eyeagile.utility;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class UtilsDialogShowListener implements DialogInterface.OnShowListener {
    private final Object dialog;

    public UtilsDialogShowListener(Object object) {
        this.dialog = object;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        Utils._lambda$_com_welvador_eyeagile_utility_Utils_lambda$3((AlertDialog) this.dialog, dialogInterface);
    }
}
