package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

final class CommentFragmentDownloadDoneThree implements CommentDownloader.CommentDownload {

    private final CommentFragment fragment;

    public CommentFragmentDownloadDoneThree(CommentFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The downloaded list is passed on untouched, as a raw List, so element types go unchecked.
     */
    @Override
    public final void commentDownloadDone(List list) {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommentFragment_lambda$3(list);
    }
}
