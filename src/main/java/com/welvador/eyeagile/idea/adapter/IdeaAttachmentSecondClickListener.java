/*
 * Forwards a click to IdeaAttachmentAdapter.onActionClick with the captured holder, the captured
 * attachment and the clicked view.
 */
package com.welvador.eyeagile.idea.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.Attachment;

final class IdeaAttachmentSecondClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    private final Object attachment;

    public IdeaAttachmentSecondClickListener(Object object, Object object2, Object object3) {
        this.adapter = object;
        this.holder = object2;
        this.attachment = object3;
    }

    /**
     * The three fields are cast on each click, so a wrong type given to the constructor fails only
     * here, with a ClassCastException.
     */
    private final void invoke(View view) {
        ((IdeaAttachmentAdapter)this.adapter).onActionClick((IdeaAttachmentAdapter.ViewHolder)this.holder, (Attachment)this.attachment, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
