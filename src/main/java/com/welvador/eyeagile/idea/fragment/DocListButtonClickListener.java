/*
 * Forwards a click to DocListFragment together with a Button captured at construction. The
 * fragment method receives that Button first and the clicked view second, and the clicked view can
 * be a different view.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;
import android.widget.Button;

final class DocListButtonClickListener implements View.OnClickListener {

    private final Button button;
    private final DocListFragment fragment;

    public DocListButtonClickListener(DocListFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_DocListFragment_lambda$6(button, it);
    }
}
