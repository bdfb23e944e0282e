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
        fragment.handleCommentDownload3(list);
    }

    public MeetingCommentDownloadListener3(MeetingCommentFragment meetingcommentfragment)
    {
        fragment = meetingcommentfragment;
    }

    /**
     * Forwards the downloaded list by reference, with no element typing or emptiness check. The
     * handler must cope with both.
     */
    @Override
    public final void commentDownloadDone(List list)
    {
        dispatch(list);
    }
}
