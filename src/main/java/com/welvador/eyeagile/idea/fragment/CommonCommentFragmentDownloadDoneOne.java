package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Pairs with CommonCommentFragmentDownloadDoneThree; both route the same callback to the fragment's
 * refreshList().
 */
final class CommonCommentFragmentDownloadDoneOne implements CommentDownloader.CommentDownload {

    private final CommonCommentFragment fragment;

    public CommonCommentFragmentDownloadDoneOne(CommonCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void commentDownloadDone(List list) {
        this.fragment.refreshList();
    }
}
