/*
 * A Runnable that calls fetchRequirementList on the CommonReqListFragment it was built with,
 * synchronously on whatever thread runs it.
 */
package com.welvador.eyeagile.planners.fragment;

final class CommonReqListRunnable implements Runnable {
    private final Object target;

    private void invokeTarget() {
        ((CommonReqListFragment) this.target).fetchRequirementList();
    }

    public CommonReqListRunnable(Object obj) {
        this.target = obj;
    }

    @Override
    public final void run() {
        invokeTarget();
    }
}
