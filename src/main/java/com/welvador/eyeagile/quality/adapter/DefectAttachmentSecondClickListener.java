package com.welvador.eyeagile.quality.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

// Click listener forwarding to the attachment adapter's second handler.
final class DefectAttachmentSecondClickListener implements View.OnClickListener {
   /**
    * Same captures as the first attachment listener, but this one calls the adapter's handler
    * ending in lambda$2 instead of lambda$1.
    */
   private final Object adapter;
   private final Object holder;
   private final Object attachment;

   private final void handleClick(View view) {
      ((DefectAttachmentAdapter)this.adapter)._lambda$_com_welvador_eyeagile_quality_adapter_DefectAttachmentAdapter_lambda$2((DefectAttachmentAdapter.ViewHolder)this.holder, (Attachment)this.attachment, view);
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
