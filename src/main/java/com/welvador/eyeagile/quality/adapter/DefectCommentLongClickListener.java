package com.welvador.eyeagile.quality.adapter;

import android.view.View;

// Long-click listener returning false, as the comment adapter's handler does.
final class DefectCommentLongClickListener implements View.OnLongClickListener {
   /**
    * Holds no state. Returning false leaves the long click unconsumed.
    */
   private final boolean handleLongClick(View view) {
      return false;
   }

   public DefectCommentLongClickListener() {}

   @Override
   public final boolean onLongClick(View view) {
      return this.handleLongClick(view);
   }
}
