/*
 * Click handler that keeps its target adapter, row holder and attachment as plain Object fields
 * and casts them back to their real types each time a click arrives.
 */
package com.welvador.eyeagile.common.adapter;

import android.view.View;

import com.welvador.eyeagile.common.bean.AttachmentUpload;

/**
 * Forwards a click to AttachmentUploadAdapter.onUploadClicked, with the holder, position and
 * attachment captured when the listener was created.
 */
final class AttachmentUploadClickListener implements View.OnClickListener {


   private final Object adapter;

   private final Object holder;

   private final int position;

   private final Object attachment;

   /**
    * The casts run on each click, so a constructor argument of the wrong type only fails, with
    * ClassCastException, when the row is tapped.
    */
   private final void dispatchClick(View view) {
      ((AttachmentUploadAdapter) adapter).onUploadClicked((AttachmentUploadAdapter.ViewHolder) holder, position, (AttachmentUpload) attachment, view);
   }

   public AttachmentUploadClickListener(int position, Object adapter, Object holder, Object attachment) {
      this.position = position;
      this.adapter = adapter;
      this.holder = holder;
      this.attachment = attachment;

   }

   @Override
   public final void onClick(View view) {
     dispatchClick(view);
   }
}
