/*
 * Dialog button listener that stores a Utils.DialogActionListener and a data object as Object. On
 * each click it casts the listener back and calls the static Utils method
 * _lambda$_com_welvador_eyeagile_utility_Utils_lambda$1.
 */
package com.welvador.eyeagile.utility;

import android.content.DialogInterface;

final class UtilsDialogButtonListener1 implements DialogInterface.OnClickListener {
    private final Object actionListener;
    private final Object data;

    public UtilsDialogButtonListener1(Object object, Object object2) {
        this.actionListener = object;
        this.data = object2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the int from the platform, either the clicked button's constant or the
        // item's position, are forwarded unchanged.
        Utils._lambda$_com_welvador_eyeagile_utility_Utils_lambda$1((Utils.DialogActionListener) this.actionListener, this.data, dialogInterface, i);
    }
}
