/*
 * Delegates each click to the meeting detail fragment's handleClick4 with the clicked View. The
 * fragment is its only state and is fixed once built.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailClickListener4
    implements android.view.View.OnClickListener
{

    private final MeetingDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick4(view);
    }

    public MeetingDetailClickListener4(MeetingDetailFragment meetingdetailfragment)
    {
        fragment = meetingdetailfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
