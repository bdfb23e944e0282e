/*
 * Passes each menu item click to a TestCaseListFragment handler and returns that handler's boolean
 * unchanged.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.MenuItem;

final class TestCaseListMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
   private final Object fragment;

   /**
    * The result flows back to the platform, where true marks the click as consumed.
    */
   private final boolean dispatch(MenuItem item) {
      return ((TestCaseListFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_TestCaseListFragment_lambda$1(item);
   }

   public TestCaseListMenuItemClickListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final boolean onMenuItemClick(MenuItem item) {
      return this.dispatch(item);
   }
}
