/*
 * Forwards each checked-state change of a CompoundButton to a DefectDetailFragment handler,
 * passing the button and its new state unchanged.
 */
package com.welvador.eyeagile.quality.fragment;

import android.widget.CompoundButton;

final class DefectDetailCheckedListener implements CompoundButton.OnCheckedChangeListener {
   private final Object fragment;

   /**
    * The fragment is cast on each call, so a wrong type fails at the first toggle, not in the
    * constructor.
    */
   private final void dispatch(CompoundButton button, boolean checked) {
      ((DefectDetailFragment)this.fragment)._lambda$_com_welvador_eyeagile_quality_fragment_DefectDetailFragment_lambda$3(button, checked);
   }

   public DefectDetailCheckedListener(Object fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onCheckedChanged(CompoundButton button, boolean checked) {
      this.dispatch(button, checked);
   }
}
