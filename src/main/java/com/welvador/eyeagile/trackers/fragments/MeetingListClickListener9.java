/*
 * Forwards each click to the meeting list fragment's handleClick9, passing the clicked View along,
 * with no other state.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListClickListener9
    implements android.view.View.OnClickListener
{

    private final MeetingListFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick9(view);
    }

    public MeetingListClickListener9(MeetingListFragment meetinglistfragment)
    {
        fragment = meetinglistfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
