/*
 * Turns the issue list's swipe-to-refresh gesture into one call to refreshIssuesFromServer on the
 * fragment, with nothing else done here.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListRefreshListener3
    implements SwipeRefreshLayout.OnRefreshListener
{

    private final IssueListFragment fragment;

    private final void dispatch()
    {
        fragment.refreshIssuesFromServer();
    }

    public IssueListRefreshListener3(IssueListFragment issuelistfragment)
    {
        fragment = issuelistfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
