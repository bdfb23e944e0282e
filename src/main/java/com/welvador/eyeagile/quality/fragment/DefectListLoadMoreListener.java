/*
 * Answers each load-more request by calling DefectListFragment.scheduleRecyclerRefresh; the
 * listener itself loads nothing.
 */
package com.welvador.eyeagile.quality.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class DefectListLoadMoreListener implements OnLoadMoreListener {
   private final Object fragment;

   /**
    * Cast per call, so a wrong fragment type fails on the first request.
    */
   private final void dispatch() {
      ((DefectListFragment)this.fragment).scheduleRecyclerRefresh();
   }

   public DefectListLoadMoreListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onLoadMore() {
      this.dispatch();
   }
}
