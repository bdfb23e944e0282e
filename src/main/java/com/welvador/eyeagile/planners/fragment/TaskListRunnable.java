/*
 * A Runnable that calls onLoadMore on the TaskListFragment it holds, synchronously on whatever
 * thread runs it.
 */
package com.welvador.eyeagile.planners.fragment;

final class TaskListRunnable implements Runnable {
    private final Object target;

    private void invokeTarget() {
        ((TaskListFragment) this.target).onLoadMore();
    }

    public TaskListRunnable(Object obj) {
        this.target = obj;
    }

    @Override
    public final void run() {
        invokeTarget();
    }
}
