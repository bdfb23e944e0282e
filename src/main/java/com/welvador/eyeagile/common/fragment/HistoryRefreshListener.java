/*
 * Adapts a swipe-to-refresh gesture into a call on a fragment: each pull casts the stored object
 * to HistoryFragment and calls its refreshHistory.
 */
package com.welvador.eyeagile.common.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class HistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final Object fragment;

    private final void refresh() {
        ((HistoryFragment) this.fragment).refreshHistory();
    }

    public HistoryRefreshListener(Object obj) {
        this.fragment = obj;
    }

    @Override
    public final void onRefresh() {
        refresh();
    }
}
