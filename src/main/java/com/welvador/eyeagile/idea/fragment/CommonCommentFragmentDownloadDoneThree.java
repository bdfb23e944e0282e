package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

final class CommonCommentFragmentDownloadDoneThree implements CommentDownloader.CommentDownload {

    private final CommonCommentFragment fragment;

    public CommonCommentFragmentDownloadDoneThree(CommonCommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Runs whenever the downloader reports completion; the list reaches the fragment's $3 handler
     * exactly as received.
     */
    @Override
    public final void commentDownloadDone(List list) {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommonCommentFragment_lambda$3(list);
    }
}
