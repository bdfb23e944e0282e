/*
 * Forwards a click to a DefectDetailFragment handler together with a view captured at
 * construction, so the handler sees both that stored view and the clicked one.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

final class DefectDetailViewClickListener implements View.OnClickListener {
   private final Object fragment;
   private final Object view;

   /**
    * Argument order is the stored view first, then the clicked view.
    */
   private final void dispatch(View clicked) {
      ((DefectDetailFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectDetailFragment_lambda$2((View)this.view, clicked);
   }

   public DefectDetailViewClickListener(Object fragment, Object view) {
      this.fragment = fragment;
      this.view = view;
   }

   @Override
   public final void onClick(View clicked) {
      this.dispatch(clicked);
   }
}
