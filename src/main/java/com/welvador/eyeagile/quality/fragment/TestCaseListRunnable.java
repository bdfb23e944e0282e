/*
 * Runnable that calls the TestCaseListFragment handler
 * _lambda$_com_welvador_eyeagile_quality_fragment_TestCaseListFragment_lambda$4 on whichever
 * thread runs it.
 */
package com.welvador.eyeagile.quality.fragment;

final class TestCaseListRunnable implements Runnable {
   private final Object fragment;

   /**
    * The cast happens on each run, not at construction.
    */
   private final void dispatch() {
      ((TestCaseListFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_TestCaseListFragment_lambda$4();
   }

   public TestCaseListRunnable(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      this.dispatch();
   }
}
