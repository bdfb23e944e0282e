/*
 * Runs an IdeaListFragment method when a dialog is shown. The AlertDialog, a ViewGroup container,
 * a List and a Set are all captured at construction. The List and Set are stored by reference, so
 * the fragment sees the same collections that the dialog's click listeners may also hold.
 */
package com.welvador.eyeagile.idea.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import java.util.List;
import java.util.Set;

final class IdeaListShowListener implements DialogInterface.OnShowListener {

    private final ViewGroup container;
    private final List               list;
    private final AlertDialog        dialog;
    private final Set                set;
    private final IdeaListFragment   fragment;

    public IdeaListShowListener(IdeaListFragment fragment, AlertDialog dialog, ViewGroup container, List list, Set set) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.container = container;
        this.list = list;
        this.set = set;
    }

    @Override
    public final void onShow(DialogInterface it) {
        // The order passed is dialog, container, list, set, then the shown DialogInterface, so the
        // AlertDialog reaches the fragment with its AlertDialog type.
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$4(this.dialog, this.container, this.list, this.set, it);
    }
}
