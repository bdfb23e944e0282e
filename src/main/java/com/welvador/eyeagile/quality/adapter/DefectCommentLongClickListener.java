package com.welvador.eyeagile.quality.adapter;

import android.view.View;

// Long-click listener forwarding to the comment adapter's handler.
final class DefectCommentLongClickListener implements View.OnLongClickListener {
   /**
    * Holds no state. The handler's return value decides whether the long click is consumed.
    */
   private final boolean handleLongClick(View view) {
      return DefectCommentAdapter._lambda$_com_welvador_eyeagile_quality_adapter_DefectCommentAdapter_lambda$1(view);
   }

   public DefectCommentLongClickListener() {}

   @Override
   public final boolean onLongClick(View view) {
      return this.handleLongClick(view);
   }
}
