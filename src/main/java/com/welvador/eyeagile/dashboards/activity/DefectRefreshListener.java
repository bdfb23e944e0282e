/*
 * Forwards each swipe-to-refresh gesture to its owning DefectDashboard by calling refreshAllData.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class DefectRefreshListener implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Typed as Object and cast on each refresh, so any other owner type throws ClassCastException
     * on the first pull.
     */
    private final Object owner;

    private final void refresh() {
        ((DefectDashboard) owner).
                refreshAllData();
    }

    public DefectRefreshListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        this.refresh();
    }
}
