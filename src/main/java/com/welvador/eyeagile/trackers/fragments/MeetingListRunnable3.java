/*
 * Exposes the meeting list fragment's loadMoreMeetings as a Runnable, so the load can be posted
 * and run later.
 */
package com.welvador.eyeagile.trackers.fragments;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListRunnable3
    implements Runnable
{

    private final MeetingListFragment fragment;

    private final void dispatch()
    {
        fragment.loadMoreMeetings();
    }

    public MeetingListRunnable3(MeetingListFragment meetinglistfragment)
    {
        fragment = meetinglistfragment;
    }

    @Override
    public final void run()
    {
        dispatch();
    }
}
