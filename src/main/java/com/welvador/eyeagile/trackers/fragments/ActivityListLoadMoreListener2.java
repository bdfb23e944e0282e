/*
 * Turns each load-more callback into one direct call to the activity list fragment's
 * handleLoadMore2. The call runs synchronously on whatever thread fired onLoadMore, and the
 * fragment is the only state held here.
 */
package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ActivityListFragment

final class ActivityListLoadMoreListener2
    implements OnLoadMoreListener
{

    /**
     * Set once in the constructor and never replaced; a null fragment only fails when onLoadMore
     * first fires.
     */
    private final ActivityListFragment fragment;

    private final void dispatch()
    {
        fragment.handleLoadMore2();
    }

    public ActivityListLoadMoreListener2(ActivityListFragment activitylistfragment)
    {
        fragment = activitylistfragment;
    }

    @Override
    public final void onLoadMore()
    {
        dispatch();
    }
}
