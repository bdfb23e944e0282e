/*
 * Relays a dialog show event to MainActivity's instance method lambda$8. It passes the AlertDialog
 * captured at construction together with the DialogInterface the framework reports as shown.
 */
package com.welvador.eyeagile.common.activity;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class MainDialogShowForwarder implements DialogInterface.OnShowListener {
  private final Object target;

  private final Object dialog;

  /**
   * Both stored Objects are cast on every show event, target to MainActivity and dialog to
   * AlertDialog. A wrong type therefore surfaces only when the dialog appears.
   */
  private final void forward(DialogInterface dialogInterface) {
    ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$8((AlertDialog) dialog, dialogInterface);
  }

  public MainDialogShowForwarder(Object target, Object dialog) {
    this.target = target;
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onShow(DialogInterface dialogInterface) {
    forward(dialogInterface);
  }
}
