/*
 * Implements the same CommentDownloader callback as IdeaCommentFragmentDownloadDoneOne, but sends
 * the received list to IdeaCommentFragment.onCommentsChanged instead. Registering the wrong one
 * therefore sends the result down the other fragment path.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

final class IdeaCommentFragmentDownloadDoneThree implements CommentDownloader.CommentDownload {

    private final IdeaCommentFragment fragment;

    public IdeaCommentFragmentDownloadDoneThree(IdeaCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void commentDownloadDone(List list) {
        this.fragment.onCommentsChanged(list);
    }
}
