package com.welvador.eyeagile.planners.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Has TaskCommentFragment refresh its list once the download is done, like
 * TaskCommentDownloadListener. The downloaded list is not passed on.
 */
final class TaskCommentDownloadAltListener implements CommentDownloader.CommentDownload {
    private final Object target;

    private void invokeTarget(List list) {
        ((TaskCommentFragment) this.target).refreshList();
    }

    public TaskCommentDownloadAltListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void commentDownloadDone(List list) {
        invokeTarget(list);
    }
}
