package com.welvador.eyeagile.trackers.fragments;

import android.view.View;
import android.widget.EditText;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailClickListener6
    implements android.view.View.OnClickListener
{

    /**
     * The EditText is fixed when the listener is built and is passed instead of the clicked view.
     * Targeting another field takes another listener instance.
     */
    private final EditText editText;
    private final MeetingDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.openDateDialogForAction(editText);
    }

    public MeetingDetailClickListener6(MeetingDetailFragment meetingdetailfragment, EditText edittext)
    {
        fragment = meetingdetailfragment;
        editText = edittext;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
