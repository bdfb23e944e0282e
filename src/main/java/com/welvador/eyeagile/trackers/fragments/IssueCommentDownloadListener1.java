/*
 * Receives the comment downloader's completion callback and hands the downloaded list to the issue
 * comment fragment's onCommentsChanged.
 */
package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueCommentFragment

final class IssueCommentDownloadListener1
    implements CommentDownloader.CommentDownload
{

    private final IssueCommentFragment fragment;

    /**
     * The raw List reference passes straight through, with no copy, type check or emptiness check,
     * so an empty or null list reaches the fragment as is.
     */
    private final void dispatch(List list)
    {
        fragment.onCommentsChanged(list);
    }

    public IssueCommentDownloadListener1(IssueCommentFragment issuecommentfragment)
    {
        fragment = issuecommentfragment;
    }

    @Override
    public final void commentDownloadDone(List list)
    {
        dispatch(list);
    }
}
