/*
 * Passes a finished comment download to IdeaCommentFragment.onCommentsLoaded with the list
 * unchanged, unlike the CommentFragment callbacks, which drop the list.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

final class IdeaCommentFragmentDownloadDoneOne implements CommentDownloader.CommentDownload {

    private final IdeaCommentFragment fragment;

    public IdeaCommentFragmentDownloadDoneOne(IdeaCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void commentDownloadDone(List list) {
        this.fragment.onCommentsLoaded(list);
    }
}
