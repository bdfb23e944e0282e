package com.welvador.eyeagile.quality.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Finishes a later comment download. It is paired with DefectCommentDownloadFirstListener, which
 * goes to the fragment's first-download handler.
 */
final class DefectCommentDownloadDoneListener implements CommentDownloader.CommentDownload {
   private final Object fragment;

   /**
    * The list is passed through as received, the same reference with no check or copy.
    */
   private final void dispatch(List comments) {
      ((DefectCommentFragment)this.fragment).onCommentsRefreshed(comments);
   }

   public DefectCommentDownloadDoneListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void commentDownloadDone(List comments) {
      this.dispatch(comments);
   }
}
