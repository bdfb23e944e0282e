/*
 * When its dialog is shown, passes the captured AlertDialog and EditText, plus the DialogInterface
 * the platform supplies, to a DefectDetailFragment handler.
 */
package com.welvador.eyeagile.quality.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

final class DefectDetailShowListener implements DialogInterface.OnShowListener {
   private final Object fragment;
   /**
    * Kept apart from the onShow argument so the handler gets an AlertDialog reference without
    * casting the DialogInterface itself.
    */
   private final Object dialog;
   private final Object editText;

   private final void dispatch(DialogInterface dialogInterface) {
      ((DefectDetailFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectDetailFragment_lambda$5((AlertDialog)this.dialog, (EditText)this.editText, dialogInterface);
   }

   public DefectDetailShowListener(Object fragment, Object dialog, Object editText) {
      this.fragment = fragment;
      this.dialog = dialog;
      this.editText = editText;
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      this.dispatch(dialogInterface);
   }
}
