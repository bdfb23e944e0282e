/*
 * Routes a click to MeetingAdapter.onMeetingClick with the Mom captured at construction and the
 * clicked view; both captured values are stored as Object and cast back on every click.
 */
package com.welvador.eyeagile.trackers.adapter;

import android.view.View;

import com.welvador.eyeagile.trackers.bean.Mom;

final class MeetingClickListener implements View.OnClickListener {
    private final Object adapter;
    private final Object mom;

    private final void handleClick(View view) {
        ((MeetingAdapter) this.adapter).onMeetingClick((Mom) this.mom, view);
    }

    public MeetingClickListener(Object adapter, Object mom) {
        this.adapter = adapter;
        this.mom = mom;
    }

    @Override
    public final void onClick(View view) {
        handleClick(view);
    }
}
