/*
 * Relays a dialog show event to LoginActivity's static lambda$4 method. It passes the AlertDialog
 * captured at construction together with the DialogInterface the framework supplies, so a second
 * login dialog gets its own show handling.
 */
package com.welvador.eyeagile.common.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class LoginDialogShowSecondForwarder implements DialogInterface.OnShowListener {
  private final Object dialog;

  private final void forward(DialogInterface dialogInterface) {
    // Differs from LoginDialogShowForwarder only in the target method, lambda$4 instead of
    // lambda$1.
    LoginActivity._lambda$_com_welvador_eyeagile_common_activity_LoginActivity_lambda$4((AlertDialog) dialog, dialogInterface);
  }

  public LoginDialogShowSecondForwarder(Object dialog) {
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onShow(DialogInterface dialogInterface) {
    forward(dialogInterface);
  }
}
