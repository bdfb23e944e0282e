/*
 * Turns a swipe-to-refresh gesture on the timesheet group screen into one call to the fragment's
 * refreshFromServer. The fragment is the only state held here.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MyTimeSheetGroupFragment

final class MyTimeSheetGroupRefreshListener3
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final MyTimeSheetGroupFragment fragment;

    private final void dispatch()
    {
        fragment.refreshFromServer();
    }

    public MyTimeSheetGroupRefreshListener3(MyTimeSheetGroupFragment mytimesheetgroupfragment)
    {
        fragment = mytimesheetgroupfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
