/*
 * Exposes the release management fragment's loadMoreItems as a Runnable, so the load can run after
 * being posted rather than inline.
 */
package com.welvador.eyeagile.trackers.fragments;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ReleaseManagmentListFragment

final class ReleaseManagmentListRunnable3
    implements Runnable
{

    private final ReleaseManagmentListFragment fragment;

    private final void dispatch()
    {
        fragment.loadMoreItems();
    }

    public ReleaseManagmentListRunnable3(ReleaseManagmentListFragment releasemanagmentlistfragment)
    {
        fragment = releasemanagmentlistfragment;
    }

    @Override
    public final void run()
    {
        dispatch();
    }
}
