package com.welvador.eyeagile.common.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Forwards the click to a static MainActivity method with the captured dialog. No activity is
 * held.
 */
final class MainDialogOkClickForwarder implements View.OnClickListener {
  private final Object dialog;

  private final void forward(View view) {
    MainActivity._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$10((AlertDialog) dialog, view);
  }

  public MainDialogOkClickForwarder(Object dialog) {
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onClick(View view) {
    forward(view);
  }
}
