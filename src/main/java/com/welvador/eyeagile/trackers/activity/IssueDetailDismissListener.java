/*
 * Passes every dismiss event to the static IssueDetailActivity.onDialogDismiss, so the listener
 * holds no state and one instance can serve any dialog.
 */
package com.welvador.eyeagile.trackers.activity;

import android.content.DialogInterface;

final class IssueDetailDismissListener implements DialogInterface.OnDismissListener {
	private final void dispatch(DialogInterface dialog) {
		IssueDetailActivity.onDialogDismiss(dialog);
	}

	public IssueDetailDismissListener() {
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		dispatch(dialog);
	}
}
