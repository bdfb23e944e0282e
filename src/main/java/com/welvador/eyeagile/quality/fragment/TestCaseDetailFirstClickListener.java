/*
 * On click, passes the ActivitiActionStatus captured at construction and the clicked view to
 * TestCaseDetailFragment.onFabClicked.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class TestCaseDetailFirstClickListener implements View.OnClickListener {
   private final Object fragment;
   /**
    * Fixed for this listener's life, so a different status needs a new listener instance.
    */
   private final Object status;

   private final void dispatch(View view) {
      ((TestCaseDetailFragment)this.fragment).onFabClicked((ActivitiActionStatus)this.status, view);
   }

   public TestCaseDetailFirstClickListener(Object fragment, Object status) {
      this.fragment = fragment;
      this.status = status;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
