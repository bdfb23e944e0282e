package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ReleaseManagmentListFragment

final class ReleaseManagmentListLoadMoreListener2
    implements OnLoadMoreListener
{

    private final ReleaseManagmentListFragment fragment;

    private final void dispatch()
    {
        fragment.handleLoadMore2();
    }

    public ReleaseManagmentListLoadMoreListener2(ReleaseManagmentListFragment releasemanagmentlistfragment)
    {
        fragment = releasemanagmentlistfragment;
    }

    /**
     * Each onLoadMore goes straight to the fragment with no deduplication, so repeated triggers
     * reach it repeatedly.
     */
    @Override
    public final void onLoadMore()
    {
        dispatch();
    }
}
