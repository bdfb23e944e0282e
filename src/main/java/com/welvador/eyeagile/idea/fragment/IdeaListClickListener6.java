/*
 * Forwards a click to an IdeaListFragment method with the dialog state captured at construction:
 * two Buttons, a ViewGroup container, a List, the AlertDialog and a Set. The List and Set are held
 * by reference, so they are the same objects that other listeners built with them see.
 */
package com.welvador.eyeagile.idea.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;
import java.util.Set;

final class IdeaListClickListener6 implements View.OnClickListener {

    private final Button      button;
    private final ViewGroup   container;
    private final Button      secondButton;
    private final List        list;
    private final AlertDialog    dialog;
    private final Set            set;
    private final IdeaListFragment fragment;

    public IdeaListClickListener6(IdeaListFragment fragment, Button button, ViewGroup container, Button secondButton, List list, AlertDialog dialog, Set set) {
        this.fragment = fragment;
        this.button = button;
        this.container = container;
        this.secondButton = secondButton;
        this.list = list;
        this.dialog = dialog;
        this.set = set;
    }

    @Override
    public final void onClick(View it) {
        // The argument order is button, container, secondButton, list, dialog, set, then the
        // clicked view; secondButton sits between container and list, unlike in
        // IdeaListClickListener5.
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$6(this.button, this.container, this.secondButton, this.list, this.dialog, this.set, it);
    }
}
