/*
 * Captures the dialog, a container and two lists while the dialog is being prepared. Once the
 * dialog reports that it is shown, it passes them, along with the DialogInterface, to the issue
 * list fragment's handleShow5.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import java.util.List;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListShowListener5
    implements android.content.DialogInterface.OnShowListener
{

    /**
     * This is the AlertDialog itself. onShow also supplies a DialogInterface, so if this listener
     * is set on the same dialog, the fragment receives that dialog twice.
     */
    private final AlertDialog builder;
    private final ViewGroup container;
    /**
     * Raw Lists kept in constructor order, list then list1. Swapping them at construction compiles
     * silently.
     */
    private final List firstList;
    private final List secondList;
    private final IssueListFragment fragment;

    private final void dispatch(DialogInterface dialoginterface)
    {
        fragment.handleShow5(builder, container, firstList, secondList, dialoginterface);
    }

    public IssueListShowListener5(IssueListFragment issuelistfragment, AlertDialog alertdialog, ViewGroup viewgroup, List list, List list1)
    {
        fragment = issuelistfragment;
        builder = alertdialog;
        container = viewgroup;
        firstList = list;
        secondList = list1;
    }

    @Override
    public final void onShow(DialogInterface dialoginterface)
    {
        dispatch(dialoginterface);
    }
}
