/*
 * Forwards each SwipeRefreshLayout refresh gesture to downloadRequirementList on the
 * CommonReqListFragment passed in.
 */
package com.welvador.eyeagile.planners.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommonReqListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * The field is typed Object but cast on every call, so the cast, not the constructor, rejects
     * a wrong type.
     */
    private final Object target;

    private void invokeTarget() {
        ((CommonReqListFragment) this.target).downloadRequirementList();
    }

    public CommonReqListRefreshListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void onRefresh() {
        invokeTarget();
    }
}
