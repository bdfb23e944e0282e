/*
 * Forwards each swipe-to-refresh gesture to the ChangeManagementDashboard that owns it by calling
 * one of that dashboard's methods.
 */
package com.welvador.eyeagile.dashboards.activity;

import android.support.v4.widget.SwipeRefreshLayout;

final class ChangeManagementRefreshListener implements
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Held as Object and cast on every refresh, so an owner of any other type fails only when the
     * user pulls to refresh.
     */
    private final Object owner;

    private final void refresh() {
        ((ChangeManagementDashboard) owner).
                _lambda$_com_welvador_eyeagile_dashboards_activity_ChangeManagementDashboard_lambda$1();
    }

    public ChangeManagementRefreshListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        refresh();
    }
}
