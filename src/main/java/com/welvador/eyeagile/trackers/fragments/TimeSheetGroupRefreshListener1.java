/*
 * Turns a swipe-to-refresh gesture on the timesheet group screen into a call to the fragment's
 * downloadTimeSheet. Nothing here checks whether a download is already running.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            TimeSheetGroupFragment

final class TimeSheetGroupRefreshListener1
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final TimeSheetGroupFragment fragment;

    private final void dispatch()
    {
        fragment.downloadTimeSheet();
    }

    public TimeSheetGroupRefreshListener1(TimeSheetGroupFragment timesheetgroupfragment)
    {
        fragment = timesheetgroupfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
