package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

/**
 * Same captured values as the listener beside it, but routed to a different IssueAttachmentAdapter
 * method, so one attachment row can answer two distinct clicks.
 */
final class IssueAttachmentSecondClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    private final Object attachment;

    private final void handleClick(View view) {
        ((IssueAttachmentAdapter) this.adapter)._lambda$_com_welvador_eyeagile_trackers_adapter_IssueAttachmentAdapter_lambda$2((IssueAttachmentAdapter.ViewHolder) this.holder, (Attachment) this.attachment, view);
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
