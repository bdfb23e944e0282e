/*
 * Relays a view click to LoginActivity's static lambda$3 method. It passes along the AlertDialog
 * captured at construction, so the handler acts on that dialog.
 */
package com.welvador.eyeagile.common.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class LoginCancelClickForwarder implements View.OnClickListener {
  private final Object dialog;

  private final void forward(View view) {
    // The cast to AlertDialog happens on every click, so a non-dialog argument throws
    // ClassCastException only when clicked.
    LoginActivity._lambda$_com_welvador_eyeagile_common_activity_LoginActivity_lambda$3((AlertDialog) dialog, view);
  }

  public LoginCancelClickForwarder(Object dialog) {
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onClick(View view) {
    forward(view);
  }
}
