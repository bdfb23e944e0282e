package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingCommentFragment

final class MeetingCommentDownloadListener1
    implements CommentDownloader.CommentDownload
{

    private final MeetingCommentFragment fragment;

    private final void dispatch(List list)
    {
        fragment.refreshList();
    }

    public MeetingCommentDownloadListener1(MeetingCommentFragment meetingcommentfragment)
    {
        fragment = meetingcommentfragment;
    }

    /**
     * The list is neither copied nor inspected here. The fragment reloads its comments
     * instead.
     */
    @Override
    public final void commentDownloadDone(List list)
    {
        dispatch(list);
    }
}
