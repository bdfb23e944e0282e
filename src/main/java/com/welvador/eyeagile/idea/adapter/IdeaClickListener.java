/*
 * Forwards a click to IdeaAdapter.onItemClick with the captured IdeaWrapper and the clicked view.
 */
package com.welvador.eyeagile.idea.adapter;

import android.view.View;

import com.welvador.eyeagile.idea.bean.IdeaWrapper;

final class IdeaClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object idea;

    public IdeaClickListener(Object object, Object object2) {
        this.adapter = object;
        this.idea = object2;
    }

    /**
     * The casts run on each click, so the constructor's arguments must be an IdeaAdapter and an
     * IdeaWrapper.
     */
    private final void invoke(View view) {
        ((IdeaAdapter)this.adapter).onItemClick((IdeaWrapper)this.idea, view);
    }

    @Override
    public final void onClick(View view) {
        this.invoke(view);
    }
}
