/*
 * Forwards a view click to an IssueDetailActivity method, casting the stored object only at click
 * time, so passing any other type fails on the first click.
 */
package com.welvador.eyeagile.trackers.activity;

import android.view.View;

final class IssueDetailFirstClickListener implements View.OnClickListener {
	private final Object activity;

	private final void dispatch(View view) {
		((IssueDetailActivity) activity)._lambda$_com_welvador_eyeagile_trackers_activity_IssueDetailActivity_lambda$1(view);
	}

	public IssueDetailFirstClickListener(Object activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		dispatch(view);
	}
}
