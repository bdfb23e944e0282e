/*
 * Holds a button, a container, two lists and an AlertDialog, all captured when a dialog is set up.
 * On each click it hands all of them, plus the clicked View, to the issue list fragment's
 * handleClick6, so the fragment can work on the dialog's state without fields of its own.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.util.List;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListClickListener6
    implements android.view.View.OnClickListener
{

    /**
     * Despite the name, this holds the built AlertDialog instance, not an AlertDialog.Builder.
     */
    private final AlertDialog builder;
    private final Button button;
    private final ViewGroup container;
    /**
     * Both lists are raw List references in constructor order, list then list1. Swapping them at
     * construction compiles without warning, and the lists are shared rather than copied.
     */
    private final List firstList;
    private final IssueListFragment fragment;
    private final List secondList;

    private final void dispatch(View view)
    {
        fragment.handleClick6(button, container, firstList, secondList, builder, view);
    }

    public IssueListClickListener6(IssueListFragment issuelistfragment, Button button1, ViewGroup viewgroup, List list, List list1, AlertDialog alertdialog)
    {
        fragment = issuelistfragment;
        button = button1;
        container = viewgroup;
        firstList = list;
        secondList = list1;
        builder = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
