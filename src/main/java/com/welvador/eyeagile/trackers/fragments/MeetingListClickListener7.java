package com.welvador.eyeagile.trackers.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListClickListener7
    implements android.view.View.OnClickListener
{

    private final AlertDialog builder;
    private final Button button;
    private final MeetingListFragment fragment;

    private final void dispatch(View view)
    {
        // Dialog, then button, then clicked view. Both captured
        // objects are held by reference and are not null-checked.
        fragment.onCancelClick(builder, button, view);
    }

    public MeetingListClickListener7(MeetingListFragment meetinglistfragment, Button button1, AlertDialog alertdialog)
    {
        fragment = meetinglistfragment;
        button = button1;
        builder = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
