/*
 * Forwards a click on an attachment row to IssueAttachmentAdapter.openOrDownloadFile, passing the
 * adapter, view holder and Attachment captured at construction. All three are stored as Object and
 * cast back on each click, so a wrong type fails only then, with ClassCastException.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

final class IssueAttachmentFirstClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    private final Object attachment;

    private final void handleClick(View view) {
        ((IssueAttachmentAdapter) this.adapter).openOrDownloadFile((IssueAttachmentAdapter.ViewHolder) this.holder, (Attachment) this.attachment);
    }

    public IssueAttachmentFirstClickListener(Object adapter, Object holder, Object attachment) {
        this.adapter = adapter;
        this.holder = holder;
        this.attachment = attachment;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
