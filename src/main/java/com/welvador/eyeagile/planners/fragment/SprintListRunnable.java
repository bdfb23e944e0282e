/*
 * A Runnable that calls loadMoreSprints on the SprintListFragment it holds each time it runs, on
 * whatever thread runs it.
 */
package com.welvador.eyeagile.planners.fragment;

final class SprintListRunnable implements Runnable {
    private final Object target;

    private void invokeTarget() {
        ((SprintListFragment) this.target).loadMoreSprints();
    }

    public SprintListRunnable(Object obj) {
        this.target = obj;
    }

    @Override
    public final void run() {
        invokeTarget();
    }
}
