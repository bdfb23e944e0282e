/*
 * Hands a click to IssueAdapter's
 * _lambda$_com_welvador_eyeagile_trackers_adapter_IssueAdapter_lambda$1 with the captured
 * TicketWrapper and the clicked view; adapter and ticket are held as Object and cast on each
 * click.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;

final class IssueClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object ticket;

    private final void handleClick(View view) {
        ((IssueAdapter) this.adapter)._lambda$_com_welvador_eyeagile_trackers_adapter_IssueAdapter_lambda$1((TicketWrapper) this.ticket, view);
    }

    public IssueClickListener(Object adapter, Object ticket) {
        this.adapter = adapter;
        this.ticket = ticket;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
