/*
 * Links a swipe-to-refresh gesture to the attachment fragment: every onRefresh calls
 * loadWorkspaceAndDownload once. This listener never touches the refresh indicator itself.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueAttachmentFragment

final class IssueAttachmentRefreshListener1
    implements SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Fixed at construction; a new fragment instance needs a new listener.
     */
    private final IssueAttachmentFragment fragment;

    private final void dispatch()
    {
        fragment.loadWorkspaceAndDownload();
    }

    public IssueAttachmentRefreshListener1(IssueAttachmentFragment issueattachmentfragment)
    {
        fragment = issueattachmentfragment;
    }

    @Override
    public final void onRefresh()
    {
        dispatch();
    }
}
