/*
 * Forwards a click to an IdeaListFragment method with the dialog state captured at construction: a
 * Button, a ViewGroup container, a List, the AlertDialog and a Set. The List and Set are stored by
 * reference, not copied, so whatever the fragment changes in them is seen by every other holder of
 * the same objects.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;
import java.util.Set;

final class IdeaListClickListener5 implements View.OnClickListener {

    private final Button      button;
    private final ViewGroup   container;
    private final List        list;
    private final AlertDialog    dialog;
    private final Set            set;
    private final IdeaListFragment fragment;

    public IdeaListClickListener5(IdeaListFragment fragment, Button button, ViewGroup container, List list, AlertDialog dialog, Set set) {
        this.fragment = fragment;
        this.button = button;
        this.container = container;
        this.list = list;
        this.dialog = dialog;
        this.set = set;
    }

    @Override
    public final void onClick(View it) {
        // The clicked view comes last, after the five captured values, in the order button,
        // container, list, dialog, set, which differs from the constructor's order.
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$5(this.button, this.container, this.list, this.dialog, this.set, it);
    }
}
