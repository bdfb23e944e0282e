/*
 * Keeps an adapter, a holder and an attachment, and on each click calls the adapter's
 * openOrDownloadFile with the holder and attachment; the clicked view is not used.
 */
package com.welvador.eyeagile.quality.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

// Click listener forwarding to the attachment adapter's openOrDownloadFile.
final class DefectAttachmentSecondClickListener implements View.OnClickListener {
   /**
    * Same captures and call as the first attachment listener.
    */
   private final Object adapter;
   /**
    * The casts run on every click in handleClick, so an object of the wrong type only fails, with
    * ClassCastException, once the row is tapped rather than at construction.
    */
   private final Object holder;
   private final Object attachment;

   private final void handleClick(View view) {
      ((DefectAttachmentAdapter)this.adapter).openOrDownloadFile((DefectAttachmentAdapter.ViewHolder)this.holder, (Attachment)this.attachment);
   }

   public DefectAttachmentSecondClickListener(Object adapter, Object holder, Object attachment) {
      this.adapter = adapter;
      this.holder = holder;
      this.attachment = attachment;
   }

   @Override
   public final void onClick(View view) {
      this.handleClick(view);
   }
}
