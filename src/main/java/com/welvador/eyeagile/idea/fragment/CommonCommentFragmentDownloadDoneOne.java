package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Pairs with CommonCommentFragmentDownloadDoneThree; each routes the same callback to a different
 * handler of the fragment.
 */
final class CommonCommentFragmentDownloadDoneOne implements CommentDownloader.CommentDownload {

    private final CommonCommentFragment fragment;

    public CommonCommentFragmentDownloadDoneOne(CommonCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void commentDownloadDone(List list) {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_CommonCommentFragment_lambda$1(list);
    }
}
