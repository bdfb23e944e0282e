/*
 * Forwards a click to DocListFragment together with a TextView captured at construction. The
 * fragment receives that TextView first and the clicked view second, so one fragment method can
 * serve several text views.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;
import android.widget.TextView;

final class DocListTextClickListener implements View.OnClickListener {

    private final TextView        textView;
    private final DocListFragment fragment;

    public DocListTextClickListener(DocListFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_DocListFragment_lambda$2(textView, it);
    }
}
