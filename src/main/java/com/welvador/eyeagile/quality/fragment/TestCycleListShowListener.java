/*
 * Passes the shown DialogInterface to the static TestCycleListFragment.onDialogShow, so no
 * fragment instance is captured.
 */
package com.welvador.eyeagile.quality.fragment;

import android.content.DialogInterface;

final class TestCycleListShowListener implements DialogInterface.OnShowListener {
   private final void dispatch(DialogInterface dialogInterface) {
      TestCycleListFragment.onDialogShow(dialogInterface);
   }

   /**
    * Takes no arguments because the target method needs no instance.
    */
   public TestCycleListShowListener() {
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      this.dispatch(dialogInterface);
   }
}
