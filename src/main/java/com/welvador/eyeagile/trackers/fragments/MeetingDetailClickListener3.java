/*
 * Routes every click to the meeting detail fragment's handleClick3, along with the clicked View.
 * It holds only the fragment reference, set at construction.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailClickListener3
    implements android.view.View.OnClickListener
{

    private final MeetingDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick3(view);
    }

    public MeetingDetailClickListener3(MeetingDetailFragment meetingdetailfragment)
    {
        fragment = meetingdetailfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
