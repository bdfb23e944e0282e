/*
 * Answers a popup menu choice by calling MeetingAdapter.onPopupItemClick with the captured Mom,
 * Status and row position plus the chosen MenuItem, and returns that result to PopupMenu, where
 * true marks the click handled. The Object fields are cast on each call, and position stays the
 * value given at construction.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.bean.Mom;

final class MeetingMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    private final int position;
    private final Object adapter;
    private final Object mom;
    private final Object status;

    private final boolean handleMenuItemClick(MenuItem menuItem) {
        return ((MeetingAdapter) this.adapter).onPopupItemClick((Mom) this.mom, (Status) this.status, this.position, menuItem);
    }

    public MeetingMenuItemClickListener(int position, Object adapter, Object mom, Object status) {
        this.position = position;
        this.adapter = adapter;
        this.mom = mom;
        this.status = status;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        return handleMenuItemClick(menuItem);
    }
}
