/*
 * When its dialog appears, hands the captured AlertDialog, the captured ActivitiActionStatus and
 * the shown DialogInterface to TestCaseDetailFragment.onDialogShow.
 */
package com.welvador.eyeagile.quality.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class TestCaseDetailShowListener implements DialogInterface.OnShowListener {
   private final Object fragment;
   /**
    * Held alongside the onShow argument so the handler gets an AlertDialog-typed reference.
    */
   private final Object dialog;
   private final Object status;

   /**
    * Argument order is dialog, status, then the interface.
    */
   private final void dispatch(DialogInterface dialogInterface) {
      ((TestCaseDetailFragment)this.fragment).onDialogShow((AlertDialog)this.dialog, (ActivitiActionStatus)this.status, dialogInterface);
   }

   public TestCaseDetailShowListener(Object fragment, Object dialog, Object status) {
      this.fragment = fragment;
      this.dialog = dialog;
      this.status = status;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      this.dispatch(dialogInterface);
   }
}
