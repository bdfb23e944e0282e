/*
 * Runs a RequirementDetailFragment method when an AlertDialog is shown. It passes the captured
 * AlertDialog, the ActivitiActionStatus fixed at construction and the shown DialogInterface, in
 * that order, so work on the dialog waits until the dialog is displayed.
 */
package com.welvador.eyeagile.idea.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class RequirementDetailShowListener implements DialogInterface.OnShowListener {

    private final ActivitiActionStatus status;
    private final RequirementDetailFragment fragment;
    private final AlertDialog             dialog;

    public RequirementDetailShowListener(RequirementDetailFragment fragment, AlertDialog dialog, ActivitiActionStatus status) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.status = status;
    }

    @Override
    public final void onShow(DialogInterface it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_RequirementDetailFragment_lambda$2(this.dialog, this.status, it);
    }
}
