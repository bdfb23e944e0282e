package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

/**
 * Same captured values and IssueAttachmentAdapter method as the listener beside it, so one
 * attachment row can answer two distinct clicks.
 */
final class IssueAttachmentSecondClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    private final Object attachment;

    private final void handleClick(View view) {
        ((IssueAttachmentAdapter) this.adapter).openOrDownloadFile((IssueAttachmentAdapter.ViewHolder) this.holder, (Attachment) this.attachment);
    }

    public IssueAttachmentSecondClickListener(Object adapter, Object holder, Object attachment) {
        this.adapter = adapter;
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
