/*
 * Passes the meeting comments screen's swipe-to-refresh gesture to the fragment's handleRefresh2.
 * Each onRefresh makes one call, and the listener holds no state besides the fragment.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingCommentFragment

final class MeetingCommentRefreshListener2
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final MeetingCommentFragment fragment;

    private final void dispatch()
    {
        fragment.handleRefresh2();
    }

    public MeetingCommentRefreshListener2(MeetingCommentFragment meetingcommentfragment)
    {
        fragment = meetingcommentfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
