/*
 * Keeps an adapter, a view holder and an attachment from construction time, and on every click
 * hands the holder and attachment to the adapter's openOrDownloadFile, ignoring the clicked view.
 */
package com.welvador.eyeagile.quality.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

// Click listener forwarding to the attachment adapter's openOrDownloadFile.
final class DefectAttachmentFirstClickListener implements View.OnClickListener {
   /**
    * Typed as Object and cast only inside handleClick, so a value of the wrong type fails with
    * ClassCastException when the row is tapped, not when the listener is built.
    */
   private final Object adapter;
   private final Object holder;
   private final Object attachment;

   private final void handleClick(View view) {
      ((DefectAttachmentAdapter)this.adapter).openOrDownloadFile((DefectAttachmentAdapter.ViewHolder)this.holder, (Attachment)this.attachment);
   }

   public DefectAttachmentFirstClickListener(Object adapter, Object holder, Object attachment) {
      this.adapter = adapter;
      this.holder = holder;
      this.attachment = attachment;
   }

   @Override
   public final void onClick(View view) {
      this.handleClick(view);
   }
}
