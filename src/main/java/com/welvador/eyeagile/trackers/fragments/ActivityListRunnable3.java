/*
 * Wraps the activity list fragment's loadMoreItems as a Runnable so it can be posted or executed
 * later. Each run makes one call, on whichever thread runs it.
 */
package com.welvador.eyeagile.trackers.fragments;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ActivityListFragment

final class ActivityListRunnable3
    implements Runnable
{

    /**
     * Captured at construction; the call always targets this fragment instance.
     */
    private final ActivityListFragment fragment;

    private final void dispatch()
    {
        fragment.loadMoreItems();
    }

    public ActivityListRunnable3(ActivityListFragment activitylistfragment)
    {
        fragment = activitylistfragment;
    }

    @Override
    public final void run()
    {
        dispatch();
    }
}
