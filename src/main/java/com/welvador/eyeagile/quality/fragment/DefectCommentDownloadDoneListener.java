package com.welvador.eyeagile.quality.fragment;

import com.welvador.eyeagile.common.service.CommentDownloader;

import java.util.List;

/**
 * Finishes a later comment download. It is paired with DefectCommentDownloadFirstListener, which
 * goes to a different fragment handler, so swapping them changes the behavior.
 */
final class DefectCommentDownloadDoneListener implements CommentDownloader.CommentDownload {
   private final Object fragment;

   /**
    * The list is passed through as received, the same reference with no check or copy.
    */
   private final void dispatch(List comments) {
      ((DefectCommentFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectCommentFragment_lambda$3(comments);
   }

   public DefectCommentDownloadDoneListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void commentDownloadDone(List comments) {
      this.dispatch(comments);
   }
}
