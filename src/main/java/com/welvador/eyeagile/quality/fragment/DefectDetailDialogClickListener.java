package com.welvador.eyeagile.quality.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Keeps only the dialog and no fragment, because it only dismisses the dialog.
 */
final class DefectDetailDialogClickListener implements View.OnClickListener {
   private final Object dialog;

   private final void dispatch(View view) {
      // The dialog is cast here, so a wrong type fails on click.
      ((AlertDialog)this.dialog).dismiss();
   }

   public DefectDetailDialogClickListener(Object dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
