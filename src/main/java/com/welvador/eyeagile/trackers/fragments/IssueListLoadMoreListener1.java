/*
 * Adapts the load-more callback for the issue list: each onLoadMore calls the fragment's
 * loadMoreTickets once, directly, with no guard against a load already running.
 */
package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListLoadMoreListener1
    implements OnLoadMoreListener
{

    private final IssueListFragment fragment;

    private final void dispatch()
    {
        fragment.loadMoreTickets();
    }

    public IssueListLoadMoreListener1(IssueListFragment issuelistfragment)
    {
        fragment = issuelistfragment;
    }

    @Override
    public final void onLoadMore()
    {
        dispatch();
    }
}
