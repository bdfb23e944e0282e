/*
 * Turns the meeting list's swipe-to-refresh gesture into one call to the fragment's
 * refreshMeetingsFromServer. The listener does nothing else and holds only the fragment.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListRefreshListener4
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final MeetingListFragment fragment;

    private final void dispatch()
    {
        fragment.refreshMeetingsFromServer();
    }

    public MeetingListRefreshListener4(MeetingListFragment meetinglistfragment)
    {
        fragment = meetinglistfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
