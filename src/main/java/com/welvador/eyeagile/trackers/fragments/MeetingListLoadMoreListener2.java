/*
 * Adapts the meeting list's load-more callback to the fragment's handleLoadMore2. Each callback
 * makes one direct, synchronous call, with no guard against a load that is already pending.
 */
package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListLoadMoreListener2
    implements OnLoadMoreListener
{

    private final MeetingListFragment fragment;

    private final void dispatch()
    {
        fragment.handleLoadMore2();
    }

    public MeetingListLoadMoreListener2(MeetingListFragment meetinglistfragment)
    {
        fragment = meetinglistfragment;
    }

    @Override
    public final void onLoadMore()
    {
        dispatch();
    }
}
