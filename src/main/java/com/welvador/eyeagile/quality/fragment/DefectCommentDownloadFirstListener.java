package com.welvador.eyeagile.quality.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Finishes the first comment download. It is paired with DefectCommentDownloadDoneListener, which
 * goes to the fragment's refresh handler.
 */
final class DefectCommentDownloadFirstListener implements CommentDownloader.CommentDownload {
   private final Object fragment;

   /**
    * The list is passed through as received, the same reference with no check or copy.
    */
   private final void dispatch(List comments) {
      ((DefectCommentFragment)this.fragment).onCommentsDownloaded(comments);
   }

   public DefectCommentDownloadFirstListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void commentDownloadDone(List comments) {
      this.dispatch(comments);
   }
}
