/*
 * Runnable that calls TestCycleListFragment.loadMore when run.
 */
package com.welvador.eyeagile.quality.fragment;

final class TestCycleListRunnable implements Runnable {
   private final Object fragment;

   /**
    * The fragment cast runs each time, so a wrong type fails on run, not on construction.
    */
   private final void dispatch() {
      ((TestCycleListFragment)this.fragment).loadMore();
   }

   public TestCycleListRunnable(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.dispatch();
   }
}
