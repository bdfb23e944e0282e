/*
 * Sends every click on the view it is attached to into a DefectDetailFragment handler, passing the
 * clicked view.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

final class DefectDetailClickListener implements View.OnClickListener {
   private final Object fragment;

   /**
    * Casting here defers any type error until the first click.
    */
   private final void dispatch(View view) {
      ((DefectDetailFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectDetailFragment_lambda$1(view);
   }

   public DefectDetailClickListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
