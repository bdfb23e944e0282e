/*
 * Starts a new comment download on the given TestCycleCommentFragment whenever the user swipes to
 * refresh.
 */
package com.welvador.eyeagile.quality.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class TestCycleCommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   private final Object fragment;

   /**
    * A wrong fragment type fails here, on the first swipe.
    */
   private final void dispatch() {
      ((TestCycleCommentFragment)this.fragment).downloadComments();
   }

   public TestCycleCommentRefreshListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onRefresh() {
      this.dispatch();
   }
}
