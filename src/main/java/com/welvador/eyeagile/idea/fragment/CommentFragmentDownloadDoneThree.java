/*
 * Implements the CommentDownloader completion callback for CommentFragment and holds the fragment
 * in a final field set once by the constructor. Its behaviour matches
 * CommentFragmentDownloadDoneOne, so either one can be registered where a download-done callback
 * is needed.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

final class CommentFragmentDownloadDoneThree implements CommentDownloader.CommentDownload {

    private final CommentFragment fragment;

    public CommentFragmentDownloadDoneThree(CommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The downloaded list is ignored; the fragment reloads through refreshList().
     */
    @Override
    public final void commentDownloadDone(List list) {
        this.fragment.refreshList();
    }
}
