package com.welvador.eyeagile.quality.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;

/**
 * Keeps only the dialog and no fragment, because the handler it calls is static.
 */
final class TestCaseDetailDialogClickListener implements View.OnClickListener {
   private final Object dialog;

   private final void dispatch(View view) {
      // The captured dialog goes first and the clicked view second. The dialog is cast here, so a
      // wrong type fails on click.
      TestCaseDetailFragment._lambda$_com_welvador_eyeagile_quality_fragment_TestCaseDetailFragment_lambda$4((AlertDialog)this.dialog, view);
   }

   public TestCaseDetailDialogClickListener(Object dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
