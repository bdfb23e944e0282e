/*
 * Forwards a click to ChangeReqAdapter.onItemClick with the captured row holder and the clicked
 * view.
 */
package com.welvador.eyeagile.idea.adapter;

import android.view.View;

final class ChangeReqClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    public ChangeReqClickListener(Object object, Object object2) {
        this.adapter = object;
        this.holder = object2;
    }

    /**
     * Both fields are cast on every click, so they must be a ChangeReqAdapter and its ViewHolder.
     */
    private final void invoke(View view) {
        ((ChangeReqAdapter)this.adapter).onItemClick((ChangeReqAdapter.ViewHolder)this.holder, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
