/*
 * On each click passes the captured test cycle wrapper and the clicked view to the test cycle
 * adapter's notifyListInteraction.
 */
package com.welvador.eyeagile.quality.adapter;

import android.view.View;

import com.welvador.eyeagile.quality.bean.TestCycleWrapper;

// Click listener forwarding to the test cycle adapter's handler.
final class TestCycleClickListener implements View.OnClickListener {
   /**
    * Both captures are plain Object and are cast on every click, so a type mismatch only shows up
    * as ClassCastException when tapped.
    */
   private final Object adapter;
   private final Object wrapper;

   private final void handleClick(View view) {
      ((TestCycleAdapter)this.adapter).notifyListInteraction((TestCycleWrapper)this.wrapper, view);
   }

   public TestCycleClickListener(Object adapter, Object wrapper) {
      this.adapter = adapter;
      this.wrapper = wrapper;
   }

   @Override
   public final void onClick(View view) {
      this.handleClick(view);
   }
}
