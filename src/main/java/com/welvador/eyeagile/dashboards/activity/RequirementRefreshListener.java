/*
 * Relays each swipe-to-refresh gesture to onRefreshData on its owning RequirementDashboard.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class RequirementRefreshListener implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Cast to RequirementDashboard on every refresh, so a wrong owner type shows up only on the
     * first pull.
     */
    private final Object owner;

    private final void refresh() {
        ((RequirementDashboard) owner).
                onRefreshData();
    }

    public RequirementRefreshListener(Object owner) {
        this.owner = owner;
    }


    @Override
    public final void onRefresh() {
        refresh();
    }
}
