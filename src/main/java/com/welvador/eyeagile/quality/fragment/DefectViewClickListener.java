/*
 * Forwards each click, with the clicked view, to the DefectViewFragment handler
 * _lambda$_com_welvador_eyeagile_quality_fragment_DefectViewFragment_lambda$1.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

final class DefectViewClickListener implements View.OnClickListener {
   private final Object fragment;

   /**
    * The cast runs per click, so a wrong fragment type fails there.
    */
   private final void dispatch(View view) {
      ((DefectViewFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectViewFragment_lambda$1(view);
   }

   public DefectViewClickListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
