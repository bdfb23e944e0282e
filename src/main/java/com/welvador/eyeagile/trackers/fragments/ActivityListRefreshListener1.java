/*
 * Connects a swipe-to-refresh gesture to the activity list fragment. Each onRefresh becomes
 * exactly one call to the fragment's onSwipeRefresh, and nothing is cached, filtered or throttled
 * on the way.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ActivityListFragment

final class ActivityListRefreshListener1
    implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * The only state held, so this listener keeps the fragment reachable while the layout still
     * references it.
     */
    private final ActivityListFragment fragment;

    private final void dispatch()
    {
        fragment.onSwipeRefresh();
    }

    public ActivityListRefreshListener1(ActivityListFragment activitylistfragment)
    {
        fragment = activitylistfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
