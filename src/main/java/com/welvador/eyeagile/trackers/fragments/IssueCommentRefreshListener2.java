/*
 * Turns the comments screen's swipe-to-refresh gesture into a call to the fragment's
 * downloadComments. Each gesture starts one call, and there is no check here for a download
 * already in progress.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueCommentFragment

final class IssueCommentRefreshListener2
    implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Set once; the listener holds only this reference.
     */
    private final IssueCommentFragment fragment;

    private final void dispatch()
    {
        fragment.downloadComments();
    }

    public IssueCommentRefreshListener2(IssueCommentFragment issuecommentfragment)
    {
        fragment = issuecommentfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
