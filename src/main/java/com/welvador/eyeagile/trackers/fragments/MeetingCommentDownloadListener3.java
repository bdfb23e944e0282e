package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingCommentFragment

final class MeetingCommentDownloadListener3
    implements CommentDownloader.CommentDownload
{

    private final MeetingCommentFragment fragment;

    private final void dispatch(List list)
    {
        fragment.refreshList();
    }

    public MeetingCommentDownloadListener3(MeetingCommentFragment meetingcommentfragment)
    {
        fragment = meetingcommentfragment;
    }

    /**
     * The downloaded list is ignored. The fragment reloads its comments.
     */
    @Override
    public final void commentDownloadDone(List list)
    {
        dispatch(list);
    }
}
