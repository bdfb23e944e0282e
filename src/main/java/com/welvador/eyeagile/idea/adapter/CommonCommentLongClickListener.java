package com.welvador.eyeagile.idea.adapter;

import android.view.View;

/**
 * Forwards long clicks to a static CommonCommentAdapter handler. The returned boolean tells
 * Android whether the long click was consumed.
 */
final class CommonCommentLongClickListener implements View.OnLongClickListener {
    private final boolean invoke(View view) {
        return CommonCommentAdapter._lambda$_com_welvador_eyeagile_idea_adapter_CommonCommentAdapter_lambda$1(view);
    }

    public CommonCommentLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return this.invoke(view);
    }
}
