/*
 * Forwards each click, with the clicked view, to the DefectViewFragment handler
 * _lambda$_com_welvador_eyeagile_quality_fragment_DefectViewFragment_lambda$4; its siblings differ
 * only in the handler called.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

final class DefectViewFourthClickListener implements View.OnClickListener {
   private final Object fragment;

   /**
    * Cast per click, so a wrong fragment type fails only when clicked.
    */
   private final void dispatch(View view) {
      ((DefectViewFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectViewFragment_lambda$4(view);
   }

   public DefectViewFourthClickListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
