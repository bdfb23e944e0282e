/*
 * Forwards each click to the meeting list fragment's handleClick10, passing the clicked View. The
 * fragment is the only captured state.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListClickListener10
    implements android.view.View.OnClickListener
{

    private final MeetingListFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick10(view);
    }

    public MeetingListClickListener10(MeetingListFragment meetinglistfragment)
    {
        fragment = meetinglistfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
