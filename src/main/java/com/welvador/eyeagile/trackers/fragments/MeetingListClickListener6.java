/*
 * Captures a button, a container, two MaterialSpinners, a Set, a List and an AlertDialog from the
 * meeting list dialog setup. On each click, it passes all of them plus the clicked View to the
 * fragment's handleClick6, so the dialog's widgets reach the fragment without being stored there.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;
import java.util.Set;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListClickListener6
    implements android.view.View.OnClickListener
{

    /**
     * This is the built AlertDialog, not a Builder.
     */
    private final AlertDialog builder;
    private final Button button;
    private final ViewGroup container;
    private final List list;
    private final MeetingListFragment fragment;
    /**
     * firstSpinner and spinner share a type, and the constructor takes them as materialspinner and
     * then materialspinner1; swapping them compiles silently.
     */
    private final MaterialSpinner firstSpinner;
    /**
     * Despite the name, this is a Set, so it carries no order or index. It is shared by reference,
     * not copied.
     */
    private final Set secondList;
    private final MaterialSpinner spinner;

    private final void dispatch(View view)
    {
        // The argument order here follows the constructor order, not the field declaration order.
        // When editing, keep each position aligned with the parameters of handleClick6.
        fragment.handleClick6(button, container, firstSpinner, secondList, list, spinner, builder, view);
    }

    public MeetingListClickListener6(MeetingListFragment meetinglistfragment, Button button1, ViewGroup viewgroup, MaterialSpinner materialspinner, Set set, List list1, MaterialSpinner materialspinner1, AlertDialog alertdialog)
    {
        fragment = meetinglistfragment;
        button = button1;
        container = viewgroup;
        firstSpinner = materialspinner;
        secondList = set;
        list = list1;
        spinner = materialspinner1;
        builder = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
