/*
 * Forwards a click to RequirementListAdapter.onItemClick with the captured row holder and the
 * clicked view.
 */
package com.welvador.eyeagile.idea.adapter;

import android.view.View;

final class RequirementClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;

    public RequirementClickListener(Object object, Object object2) {
        this.adapter = object;
        this.holder = object2;
    }

    /**
     * Both fields are cast on every click, so they must be a RequirementListAdapter and its
     * ViewHolder.
     */
    private final void invoke(View view) {
        ((RequirementListAdapter)this.adapter).onItemClick((RequirementListAdapter.ViewHolder)this.holder, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
