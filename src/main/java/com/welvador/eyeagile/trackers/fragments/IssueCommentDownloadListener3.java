/*
 * Has the same callback shape as the other issue comment download listener but is routed to
 * onCommentsRefreshed. Which instance is given to the downloader decides which fragment method
 * sees the result.
 */
package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueCommentFragment

final class IssueCommentDownloadListener3
    implements CommentDownloader.CommentDownload
{

    private final IssueCommentFragment fragment;

    /**
     * The raw List goes through unchanged and unchecked; an empty or null list arrives at the
     * fragment exactly as the downloader produced it.
     */
    private final void dispatch(List list)
    {
        fragment.onCommentsRefreshed(list);
    }

    public IssueCommentDownloadListener3(IssueCommentFragment issuecommentfragment)
    {
        fragment = issuecommentfragment;
    }

    @Override
    public final void commentDownloadDone(List list)
    {
        dispatch(list);
    }
}
