/*
 * Hands a task-row click to CommonTaskListAdapter's
 * _lambda$_com_welvador_eyeagile_planners_adapter_CommonTaskListAdapter_lambda$1 with the stored
 * holder, the Task captured at construction, and the clicked view.
 */
package com.welvador.eyeagile.planners.adapter;

import android.view.View;

import com.welvador.eyeagile.trackers.bean.Task;

final class CommonTaskClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object holder;
    /**
     * Cast to Task on each click; the object captured at construction is passed, not one looked up
     * from the holder.
     */
    private final Object task;

    public CommonTaskClickListener(Object adapter, Object holder, Object task) {
        this.adapter = adapter;
        this.holder = holder;
        this.task = task;
    }

    private void dispatchClick(View view) {
        ((CommonTaskListAdapter) adapter)
                ._lambda$_com_welvador_eyeagile_planners_adapter_CommonTaskListAdapter_lambda$1((CommonTaskListAdapter.ViewHolder) holder,
                (Task) task, view);
    }

    @Override
    public final void onClick(View view) {
        dispatchClick(view);
    }
}
