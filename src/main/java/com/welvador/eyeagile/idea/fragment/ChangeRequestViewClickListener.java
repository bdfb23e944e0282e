/*
 * Routes a view click to ChangeRequestViewFragment.confirmAction with an ActivitiActionStatus
 * fixed at construction, so each status gets its own listener instance while all of them share one
 * confirm path.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class ChangeRequestViewClickListener implements View.OnClickListener {

    private final ActivitiActionStatus status;
    private final ChangeRequestViewFragment fragment;

    public ChangeRequestViewClickListener(ChangeRequestViewFragment fragment, ActivitiActionStatus status) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public final void onClick(View it) {
        // The status is the one captured when this listener was built, not read at click time, and
        // the clicked view is passed second.
        fragment.confirmAction(this.status, it);
    }
}
