package com.welvador.eyeagile.common.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Dismisses the captured dialog on click. No activity is held.
 */
final class MainDialogOkClickForwarder implements View.OnClickListener {
  private final Object dialog;

  private final void forward(View view) {
    ((AlertDialog) dialog).dismiss();
  }

  public MainDialogOkClickForwarder(Object dialog) {
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onClick(View view) {
    forward(view);
  }
}
