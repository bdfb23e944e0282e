/*
 * Turns a swipe-to-refresh gesture into TestCaseListFragment.downloadList called with true.
 */
package com.welvador.eyeagile.quality.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class TestCaseListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   private final Object fragment;

   /**
    * The argument is fixed at true for every swipe; this listener has no way to pass false.
    */
   private final void dispatch() {
      ((TestCaseListFragment)this.fragment).downloadList(true);
   }

   public TestCaseListRefreshListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onRefresh() {
      this.dispatch();
   }
}
