/*
 * Runnable that calls DefectListFragment.loadMoreDefects when run, on whatever thread runs it.
 */
package com.welvador.eyeagile.quality.fragment;

final class DefectListRunnable implements Runnable {
   private final Object fragment;

   /**
    * Cast at run time, not at construction.
    */
   private final void dispatch() {
      ((DefectListFragment)this.fragment).loadMoreDefects();
   }

   public DefectListRunnable(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.dispatch();
   }
}
