package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

final class CommonCommentFragmentDownloadDoneThree implements CommentDownloader.CommentDownload {

    private final CommonCommentFragment fragment;

    public CommonCommentFragmentDownloadDoneThree(CommonCommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs whenever the downloader reports completion; the list is ignored and the fragment's
     * refreshList() runs.
     */
    @Override
    public final void commentDownloadDone(List list) {
        this.fragment.refreshList();
    }
}
