/*
 * Forwards each SwipeRefreshLayout refresh gesture to a method of the TaskCommentFragment given at
 * construction.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class TaskCommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cast on every refresh, so a wrong type throws ClassCastException only then.
     */
    private final Object target;

    private void invokeTarget() {
        ((TaskCommentFragment) this.target)._lambda$_com_welvador_eyeagile_planners_fragment_TaskCommentFragment_lambda$2();
    }

    public TaskCommentRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
