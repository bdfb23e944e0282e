package com.welvador.eyeagile.idea.adapter;

import android.view.View;

/**
 * Forwards long clicks to a static CommentAdapter handler. The returned boolean tells Android
 * whether the long click was consumed.
 */
final class CommentLongClickListener implements View.OnLongClickListener {
    private final boolean invoke(View view) {
        return CommentAdapter._lambda$_com_welvador_eyeagile_idea_adapter_CommentAdapter_lambda$1(view);
    }

    public CommentLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.invoke(view);
    }
}
