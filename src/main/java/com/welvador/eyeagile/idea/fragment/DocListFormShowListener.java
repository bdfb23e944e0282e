/*
 * Defers work on a DocListFragment form dialog until the dialog is shown. The constructor captures
 * the AlertDialog, its EditText and TextInputLayout, a Folder and a Resource, and onShow hands all
 * of them, plus the shown DialogInterface, to one fragment method.
 */
package com.welvador.eyeagile.idea.fragment;

import android.content.DialogInterface;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.welvador.eyeagile.idea.bean.Folder;
import com.welvador.eyeagile.idea.bean.Resource;

final class DocListFormShowListener implements DialogInterface.OnShowListener {

    private final Folder folder;
    private final Resource resource;
    private final TextInputLayout textInputLayout;
    private final EditText        editText;
    private final DocListFragment fragment;
    private final AlertDialog     dialog;

    public DocListFormShowListener(DocListFragment fragment, AlertDialog dialog, EditText editText, Folder folder, TextInputLayout textInputLayout, Resource resource) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.editText = editText;
        this.folder = folder;
        this.textInputLayout = textInputLayout;
        this.resource = resource;
    }

    @Override
    public final void onShow(DialogInterface it) {
        // The arguments go in a different order from the constructor's: dialog, editText, folder,
        // textInputLayout, resource, then the DialogInterface. Keep this order in step with the
        // fragment method's signature whenever either changes.
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_DocListFragment_lambda$3(this.dialog, this.editText, this.folder, this.textInputLayout, this.resource, it);
    }
}
