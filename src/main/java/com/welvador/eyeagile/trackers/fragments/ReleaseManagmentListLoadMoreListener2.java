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
        fragment.recyclerView.post(() -> fragment.loadMoreItems());
    }

    public ReleaseManagmentListLoadMoreListener2(ReleaseManagmentListFragment releasemanagmentlistfragment)
    {
        fragment = releasemanagmentlistfragment;
    }

    /**
     * Each onLoadMore is posted to the fragment with no deduplication, so repeated triggers
     * reach it repeatedly.
     */
    @Override
    public final void onLoadMore()
    {
        dispatch();
    }
}
