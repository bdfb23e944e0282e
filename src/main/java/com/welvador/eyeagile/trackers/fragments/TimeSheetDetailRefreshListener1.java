/*
 * Connects a swipe-to-refresh gesture on the timesheet detail screen to the fragment's
 * onSwipeRefresh. Each gesture makes one call, and nothing is filtered here.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            TimeSheetDetailFragment

final class TimeSheetDetailRefreshListener1
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final TimeSheetDetailFragment fragment;

    private final void dispatch()
    {
        fragment.onSwipeRefresh();
    }

    public TimeSheetDetailRefreshListener1(TimeSheetDetailFragment timesheetdetailfragment)
    {
        fragment = timesheetdetailfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
