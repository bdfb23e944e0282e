/*
 * Passes each swipe-to-refresh gesture on the release management list to the fragment's
 * handleRefresh1. Each gesture produces one synchronous call, and nothing is kept here besides the
 * fragment.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ReleaseManagmentListFragment

final class ReleaseManagmentListRefreshListener1
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final ReleaseManagmentListFragment fragment;

    private final void dispatch()
    {
        fragment.handleRefresh1();
    }

    public ReleaseManagmentListRefreshListener1(ReleaseManagmentListFragment releasemanagmentlistfragment)
    {
        fragment = releasemanagmentlistfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
