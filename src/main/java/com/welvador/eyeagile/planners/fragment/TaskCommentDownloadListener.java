package com.welvador.eyeagile.planners.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Passes the downloaded comment list to TaskCommentFragment unchanged. How an empty or null list
 * is handled is up to the fragment.
 */
final class TaskCommentDownloadListener implements CommentDownloader.CommentDownload {
    private final Object target;

    private void invokeTarget(List list) {
        ((TaskCommentFragment) this.target)._lambda$_com_welvador_eyeagile_planners_fragment_TaskCommentFragment_lambda$3(list);
    }

    public TaskCommentDownloadListener(Object obj) {
        this.target = obj;
    }

    @Override
    public final void commentDownloadDone(List list) {
        invokeTarget(list);
    }
}
