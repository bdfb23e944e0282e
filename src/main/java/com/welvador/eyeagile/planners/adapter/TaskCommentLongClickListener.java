package com.welvador.eyeagile.planners.adapter;

import android.view.View;

/**
 * Holds no state, so one instance can serve every view; the view alone is passed on.
 */
final class TaskCommentLongClickListener implements View.OnLongClickListener {
    public TaskCommentLongClickListener() {
    }

    private boolean dispatchLongClick(View view) {
        return TaskCommentAdapter._lambda$_com_welvador_eyeagile_planners_adapter_TaskCommentAdapter_lambda$1(view);
    }

    @Override
    public final boolean onLongClick(View view) {
        // Returning true tells Android the long click was consumed.
        return dispatchLongClick(view);
    }
}
