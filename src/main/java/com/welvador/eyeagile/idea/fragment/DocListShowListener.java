/*
 * Runs a DocListFragment method when an AlertDialog is shown. It passes the AlertDialog captured
 * at construction, which keeps its AlertDialog type, first, and the plain DialogInterface that
 * fired onShow second.
 */
package com.welvador.eyeagile.idea.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class DocListShowListener implements DialogInterface.OnShowListener {

    private final DocListFragment fragment;
    private final AlertDialog      dialog;

    public DocListShowListener(DocListFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_DocListFragment_lambda$5(this.dialog, it);
    }
}
