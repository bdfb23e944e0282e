/*
 * Captures a button, a container, three lists each paired with a spinner, four further spinners
 * and an AlertDialog, then on click passes all of them plus the clicked view to
 * DefectListFragment.onSaveDefectClicked. Every field is stored as Object and cast only inside
 * dispatch, so a misplaced constructor argument compiles and fails only at click time.
 */
package com.welvador.eyeagile.quality.fragment;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

final class DefectListButtonClickListener implements View.OnClickListener {
   private final Object fragment;
   private final Object button;
   private final Object container;
   /**
    * Each list field is passed right before its spinner, keeping the pairs list1/spinner1,
    * list2/spinner2 and list3/spinner3 in that order.
    */
   private final Object list1;
   private final Object spinner1;
   private final Object list2;
   private final Object spinner2;
   private final Object list3;
   private final Object spinner3;
   private final Object spinner4;
   private final Object spinner5;
   private final Object spinner6;
   private final Object spinner7;
   private final Object dialog;

   private final void dispatch(View view) {
      ((DefectListFragment)this.fragment).onSaveDefectClicked((Button)this.button, (ViewGroup)this.container, (List)this.list1, (MaterialSpinner)this.spinner1, (List)this.list2, (MaterialSpinner)this.spinner2, (List)this.list3, (MaterialSpinner)this.spinner3, (MaterialSpinner)this.spinner4, (MaterialSpinner)this.spinner5, (MaterialSpinner)this.spinner6, (MaterialSpinner)this.spinner7, (AlertDialog)this.dialog, view);
   }

   /**
    * Fourteen Object parameters in the same order as the handler's arguments; swapping two
    * spinners or two lists is not caught by the compiler.
    */
   public DefectListButtonClickListener(Object fragment, Object button, Object container, Object list1, Object spinner1, Object list2, Object spinner2, Object list3, Object spinner3, Object spinner4, Object spinner5, Object spinner6, Object spinner7, Object dialog) {
      this.fragment = fragment;
      this.button = button;
      this.container = container;
      this.list1 = list1;
      this.spinner1 = spinner1;
      this.list2 = list2;
      this.spinner2 = spinner2;
      this.list3 = list3;
      this.spinner3 = spinner3;
      this.spinner4 = spinner4;
      this.spinner5 = spinner5;
      this.spinner6 = spinner6;
      this.spinner7 = spinner7;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      this.dispatch(view);
   }
}
