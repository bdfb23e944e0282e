/*
 * Forwards a task click to TaskListAdapter's
 * _lambda$_com_welvador_eyeagile_planners_adapter_TaskListAdapter_lambda$1 with the Task captured
 * at construction and the clicked view; no view holder is involved.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

import com.welvador.eyeagile.trackers.bean.Task;

final class TaskClickListener implements View.OnClickListener {
    private final Object adapter;
    /**
     * Stored as Object and cast to Task only at click time.
     */
    private final Object task;

    public TaskClickListener(Object adapter, Object task) {
        this.adapter = adapter;
        this.task = task;
    }

    private void dispatchClick(View view) {
        ((TaskListAdapter) adapter)._lambda$_com_welvador_eyeagile_planners_adapter_TaskListAdapter_lambda$1((Task) task, view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
