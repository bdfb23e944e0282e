/*
 * Relays a view click to MainActivity's instance method lambda$9. It captures two values at
 * construction: the activity to call and the AlertDialog the click belongs to.
 */
package com.welvador.eyeagile.common.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class MainDialogClickForwarder implements View.OnClickListener {
  private final Object target;

  /**
   * Kept as Object and cast to AlertDialog in forward, so a mismatched argument fails only on
   * click.
   */
  private final Object dialog;

  private final void forward(View view) {
    ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$9((AlertDialog) dialog, view);
  }

  public MainDialogClickForwarder(Object target, Object dialog) {
    this.target = target;
    this.dialog = dialog;
  }

  @java.lang.Override
  public final void onClick(View view) {
    forward(view);
  }
}
