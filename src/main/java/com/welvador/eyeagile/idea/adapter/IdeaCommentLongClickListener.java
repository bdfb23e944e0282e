package com.welvador.eyeagile.idea.adapter;

import android.view.View;

/**
 * Returns false for long clicks, as IdeaCommentAdapter does. The returned boolean tells Android
 * whether the long click was consumed.
 */
final class IdeaCommentLongClickListener implements View.OnLongClickListener {
    private final boolean invoke(View view) {
        return false;
    }

    public IdeaCommentLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.invoke(view);
    }
}
