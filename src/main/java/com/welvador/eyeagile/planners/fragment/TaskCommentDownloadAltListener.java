package com.welvador.eyeagile.planners.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Passes the downloaded comment list to TaskCommentFragment through a different fragment method
 * than TaskCommentDownloadListener uses.
 */
final class TaskCommentDownloadAltListener implements CommentDownloader.CommentDownload {
    private final Object target;

    private void invokeTarget(List list) {
        ((TaskCommentFragment) this.target)._lambda$_com_welvador_eyeagile_planners_fragment_TaskCommentFragment_lambda$1(list);
    }

    public TaskCommentDownloadAltListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void commentDownloadDone(List list) {
        invokeTarget(list);
    }
}
