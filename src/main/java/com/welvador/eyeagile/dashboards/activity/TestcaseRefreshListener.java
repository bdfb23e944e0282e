/*
 * Relays each swipe-to-refresh gesture to refreshData on its owning TestcaseDashboard.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class TestcaseRefreshListener implements
        SwipeRefreshLayout.OnRefreshListener {
    private final Object owner;

    private final void refresh() {
        ((TestcaseDashboard) owner).
                refreshData();
    }

    /**
     * The owner must be a TestcaseDashboard, but nothing checks it here; a mismatch fails at the
     * cast in refresh.
     */
    public TestcaseRefreshListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        refresh();
    }
}
