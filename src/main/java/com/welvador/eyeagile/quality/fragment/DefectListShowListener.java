/*
 * Captures an AlertDialog, a container, three lists each paired with a spinner and four further
 * spinners, then when the dialog is shown passes them all, plus the shown DialogInterface, to
 * DefectListFragment.onAddDialogShown. It holds the same list and spinner set as
 * DefectListButtonClickListener, without its button and with the dialog placed first instead of
 * last.
 */
package com.welvador.eyeagile.quality.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.List;

final class DefectListShowListener implements DialogInterface.OnShowListener {
   private final Object fragment;
   /**
    * Stored separately from the onShow argument so the handler receives the AlertDialog type
    * directly.
    */
   private final Object dialog;
   private final Object container;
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

   private final void dispatch(DialogInterface dialogInterface) {
      ((DefectListFragment)this.fragment).onAddDialogShown((AlertDialog)this.dialog, (ViewGroup)this.container, (List)this.list1, (MaterialSpinner)this.spinner1, (List)this.list2, (MaterialSpinner)this.spinner2, (List)this.list3, (MaterialSpinner)this.spinner3, (MaterialSpinner)this.spinner4, (MaterialSpinner)this.spinner5, (MaterialSpinner)this.spinner6, (MaterialSpinner)this.spinner7, dialogInterface);
   }

   /**
    * Thirteen Object parameters whose order must match the handler's; a swapped list or spinner
    * compiles and only fails, or feeds the wrong control, when the dialog appears.
    */
   public DefectListShowListener(Object fragment, Object dialog, Object container, Object list1, Object spinner1, Object list2, Object spinner2, Object list3, Object spinner3, Object spinner4, Object spinner5, Object spinner6, Object spinner7) {
      this.fragment = fragment;
      this.dialog = dialog;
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
   }

   @Override
   public final void onShow(DialogInterface dialogInterface) {
      this.dispatch(dialogInterface);
   }
}
