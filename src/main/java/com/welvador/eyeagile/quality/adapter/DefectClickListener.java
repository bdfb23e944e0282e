/*
 * Keeps a position, a defect adapter and its view holder, and on each click passes the holder, the
 * position and the clicked view to the adapter's handler method.
 */
package com.welvador.eyeagile.quality.adapter;

import android.view.View;

// Click listener forwarding to the defect adapter's handler.
final class DefectClickListener implements View.OnClickListener {
   /**
    * Fixed at construction, so the handler receives the position the row had when this listener
    * was built, not one read at click time.
    */
   private final int position;
   private final Object adapter;
   private final Object holder;

   private final void handleClick(View view) {
      ((DefectAdapter)this.adapter)._lambda$_com_welvador_eyeagile_quality_adapter_DefectAdapter_lambda$1((DefectAdapter.ViewHolder)this.holder, this.position, view);
   }

   public DefectClickListener(int position, Object adapter, Object holder) {
      this.position = position;
      this.adapter = adapter;
      this.holder = holder;
   }

   @Override
   public final void onClick(View view) {
      this.handleClick(view);
   }
}
