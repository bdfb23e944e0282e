/*
 * Relays the dialog's show event to LoginActivity's static lambda$1 method. Two dialog references
 * go in: the AlertDialog captured at construction and the DialogInterface that the framework
 * reports as shown.
 */
package com.welvador.eyeagile.common.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class LoginDialogShowForwarder implements DialogInterface.OnShowListener {
  private final Object dialog;

  private final void forward(DialogInterface dialogInterface) {
    // The captured dialog is cast back to AlertDialog here, and the DialogInterface from the
    // framework is passed through unchanged.
    LoginActivity._lambda$_com_welvador_eyeagile_common_activity_LoginActivity_lambda$1((AlertDialog) dialog, dialogInterface);
  }

  public LoginDialogShowForwarder(Object dialog) {
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onShow(DialogInterface dialogInterface) {
    forward(dialogInterface);
  }
}
