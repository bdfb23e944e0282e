/*
 * Answers each load-more request by calling TestCycleListFragment.onLoadMore, a method of the same
 * name on the fragment.
 */
package com.welvador.eyeagile.quality.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class TestCycleListLoadMoreListener implements OnLoadMoreListener {
   private final Object fragment;

   /**
    * Cast per request, so type errors appear on the first one.
    */
   private final void dispatch() {
      ((TestCycleListFragment)this.fragment).onLoadMore();
   }

   public TestCycleListLoadMoreListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onLoadMore() {
      this.dispatch();
   }
}
