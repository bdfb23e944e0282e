/*
 * Forwards a click to IssueDetailActivity.onDownloadAttachmentClick with the stored dialog,
 * casting both stored objects only when the click arrives.
 */
package com.welvador.eyeagile.trackers.activity;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class IssueDetailDialogClickListener implements View.OnClickListener {
	/**
	 * Kept as Object, so a wrong type shows up as a ClassCastException only on click.
	 */
	private final Object activity;
	private final Object dialog;

	private final void dispatch(View view) {
		((IssueDetailActivity) activity).onDownloadAttachmentClick(
				(AlertDialog) dialog, view);
	}

	public IssueDetailDialogClickListener(Object activity, Object dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dispatch(view);
	}
}
