/*
 * Binds a DefectDetailFragment to an ActivitiActionStatus and a FloatingActionMenu, so a click
 * hands all three, plus the clicked view, to one fragment handler.
 */
package com.welvador.eyeagile.quality.fragment;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class DefectDetailMenuClickListener implements View.OnClickListener {
   private final Object fragment;
   /**
    * Fixed at construction, so every click passes the same status and menu references; a new
    * status needs a new listener.
    */
   private final Object status;
   private final Object menu;

   private final void dispatch(View view) {
      ((DefectDetailFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectDetailFragment_lambda$4((ActivitiActionStatus)this.status, (FloatingActionMenu)this.menu, view);
   }

   public DefectDetailMenuClickListener(Object fragment, Object status, Object menu) {
      this.fragment = fragment;
      this.status = status;
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
