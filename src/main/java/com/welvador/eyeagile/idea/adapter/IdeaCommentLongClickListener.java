package com.welvador.eyeagile.idea.adapter;

import android.view.View;

/**
 * Forwards long clicks to a static IdeaCommentAdapter handler. The returned boolean tells Android
 * whether the long click was consumed.
 */
final class IdeaCommentLongClickListener implements View.OnLongClickListener {
    private final boolean invoke(View view) {
        return IdeaCommentAdapter._lambda$_com_welvador_eyeagile_idea_adapter_IdeaCommentAdapter_lambda$1(view);
    }

    public IdeaCommentLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.invoke(view);
    }
}
