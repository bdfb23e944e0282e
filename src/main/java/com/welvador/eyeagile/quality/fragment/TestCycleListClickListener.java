/*
 * Forwards each click, with the clicked view, to the TestCycleListFragment handler
 * _lambda$_com_welvador_eyeagile_quality_fragment_TestCycleListFragment_lambda$4.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

final class TestCycleListClickListener implements View.OnClickListener {
   private final Object fragment;

   /**
    * Cast per click; a wrong fragment type fails at the first click rather than at construction.
    */
   private final void dispatch(View view) {
      ((TestCycleListFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_TestCycleListFragment_lambda$4(view);
   }

   public TestCycleListClickListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
