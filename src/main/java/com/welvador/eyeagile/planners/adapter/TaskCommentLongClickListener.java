package com.welvador.eyeagile.planners.adapter;

import android.view.View;

/**
 * Holds no state, so one instance can serve every view; it returns false.
 */
final class TaskCommentLongClickListener implements View.OnLongClickListener {
    public TaskCommentLongClickListener() {
    }

    private boolean dispatchLongClick(View view) {
        return false;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true tells Android the long click was consumed.
        return dispatchLongClick(view);
    }
}
