package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Differs from CommentFragmentDownloadDoneThree only in calling the $1 handler instead of the $3
 * one.
 */
final class CommentFragmentDownloadDoneOne implements CommentDownloader.CommentDownload {

    private final CommentFragment fragment;

    public CommentFragmentDownloadDoneOne(CommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void commentDownloadDone(List list) {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommentFragment_lambda$1(list);
    }
}
