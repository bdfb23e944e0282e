/*
 * Answers each load-more request by calling the TestCaseListFragment handler
 * _lambda$_com_welvador_eyeagile_quality_fragment_TestCaseListFragment_lambda$3.
 */
package com.welvador.eyeagile.quality.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class TestCaseListLoadMoreListener implements OnLoadMoreListener {
   private final Object fragment;

   /**
    * Casting here ties any type error to the first load-more request, not to construction.
    */
   private final void dispatch() {
      ((TestCaseListFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_TestCaseListFragment_lambda$3();
   }

   public TestCaseListLoadMoreListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onLoadMore() {
      this.dispatch();
   }
}
