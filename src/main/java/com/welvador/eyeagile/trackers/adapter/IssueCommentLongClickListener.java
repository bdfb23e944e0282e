/*
 * Long-click listener that never consumes the press: it always returns false, so other long-click
 * handling on the view can still run.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

final class IssueCommentLongClickListener implements View.OnLongClickListener {

    private final boolean handleLongClick(View view) {
        return false;
    }

    public IssueCommentLongClickListener() {
    }

    @Override
    public final boolean onLongClick(View view) {
        return handleLongClick(view);
    }
}
