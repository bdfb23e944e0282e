/*
 * Handles the end of a comment download for CommentFragment, but drops the list argument, so
 * nothing from the downloaded list reaches the fragment through this path.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Same as CommentFragmentDownloadDoneThree; both call the fragment's refreshList().
 */
final class CommentFragmentDownloadDoneOne implements CommentDownloader.CommentDownload {

    private final CommentFragment fragment;

    public CommentFragmentDownloadDoneOne(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void commentDownloadDone(List list) {
        this.fragment.refreshList();
    }
}
