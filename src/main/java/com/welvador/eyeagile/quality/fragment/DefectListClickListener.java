/*
 * Routes clicks on its view to DefectListFragment.onAddDefectButtonClick, passing the clicked
 * view.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

final class DefectListClickListener implements View.OnClickListener {
   private final Object fragment;

   /**
    * The fragment cast runs per click, so a wrong type surfaces only then.
    */
   private final void dispatch(View view) {
      ((DefectListFragment)this.fragment).onAddDefectButtonClick(view);
   }

   public DefectListClickListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
