/*
 * Sends each click it receives to the meeting detail fragment's handleClick2, passing the clicked
 * View. It keeps no state besides the fragment.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailClickListener2
    implements android.view.View.OnClickListener
{

    private final MeetingDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick2(view);
    }

    public MeetingDetailClickListener2(MeetingDetailFragment meetingdetailfragment)
    {
        fragment = meetingdetailfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
