/*
 * Captures the add-meeting dialog, a container, two MaterialSpinners, a Set and a List. Once the
 * dialog is shown, it passes them with the DialogInterface to the meeting list fragment's
 * onAddMeetingDialogShow, which gets its setup done only after the dialog is on screen.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;
import java.util.Set;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListShowListener5
    implements android.content.DialogInterface.OnShowListener
{

    /**
     * This is the AlertDialog instance. The DialogInterface given to onShow is passed separately
     * and last.
     */
    private final AlertDialog builder;
    private final ViewGroup container;
    private final MeetingListFragment fragment;
    /**
     * firstSpinner and spinner have the same type; the constructor takes materialspinner before
     * materialspinner1, and swapping them compiles silently.
     */
    private final MaterialSpinner firstSpinner;
    private final List list;
    /**
     * This is a Set, not a List, so it has no order or duplicates. It is shared by reference.
     */
    private final Set secondList;
    private final MaterialSpinner spinner;

    private final void dispatch(DialogInterface dialoginterface)
    {
        // The arguments follow the constructor order rather than the field order; keep them
        // matched to the parameters of onAddMeetingDialogShow when editing.
        fragment.onAddMeetingDialogShow(builder, container, firstSpinner, secondList, list, spinner, dialoginterface);
    }

    public MeetingListShowListener5(MeetingListFragment meetinglistfragment, AlertDialog alertdialog, ViewGroup viewgroup, MaterialSpinner materialspinner, Set set, List list1, MaterialSpinner materialspinner1)
    {
        fragment = meetinglistfragment;
        builder = alertdialog;
        container = viewgroup;
        firstSpinner = materialspinner;
        secondList = set;
        list = list1;
        spinner = materialspinner1;
    }

    @Override
    public final void onShow(DialogInterface dialoginterface)
    {
        dispatch(dialoginterface);
    }
}
