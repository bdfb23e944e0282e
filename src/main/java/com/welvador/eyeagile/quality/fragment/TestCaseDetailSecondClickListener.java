/*
 * Same shape as TestCaseDetailFirstClickListener, but the captured ActivitiActionStatus and
 * clicked view go to the fragment's
 * _lambda$_com_welvador_eyeagile_quality_fragment_TestCaseDetailFragment_lambda$3 handler instead
 * of onFabClicked.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class TestCaseDetailSecondClickListener implements View.OnClickListener {
   private final Object fragment;
   private final Object status;

   /**
    * Both casts run on every click; a wrong status type fails there rather than at construction.
    */
   private final void dispatch(View view) {
      ((TestCaseDetailFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_TestCaseDetailFragment_lambda$3((ActivitiActionStatus)this.status, view);
   }

   public TestCaseDetailSecondClickListener(Object fragment, Object status) {
      this.fragment = fragment;
      this.status = status;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
