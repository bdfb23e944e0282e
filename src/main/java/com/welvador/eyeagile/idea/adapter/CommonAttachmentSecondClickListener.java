package com.welvador.eyeagile.idea.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

/**
 * Passes the captured holder and attachment to CommonAttachmentAdapter.openOrDownloadFile. The
 * fields are cast on every click, so they must be a CommonAttachmentAdapter, its ViewHolder and an
 * Attachment.
 */
final class CommonAttachmentSecondClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    private final Object attachment;

    public CommonAttachmentSecondClickListener(Object object, Object object2, Object object3) {
        this.adapter = object;
        this.holder = object2;
        this.attachment = object3;
    }

    private final void invoke(View view) {
        ((CommonAttachmentAdapter)this.adapter).openOrDownloadFile((CommonAttachmentAdapter.ViewHolder)this.holder, (Attachment)this.attachment);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
