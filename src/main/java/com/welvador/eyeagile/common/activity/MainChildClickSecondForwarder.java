/*
 * Relays child-item clicks from an ExpandableListView to MainActivity's instance method lambda$7.
 * It mirrors MainChildClickForwarder, so a second list can have its own child-click handling.
 */
package com.welvador.eyeagile.common.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class MainChildClickSecondForwarder implements ExpandableListView.OnChildClickListener {
  private final Object target;

  private final boolean forward(ExpandableListView parent,
      View view,
      int groupPosition,
      int childPosition,
      long id) {
    // The result is passed back unchanged, so MainActivity's return value tells the list whether
    // the click was consumed. A target that is not a MainActivity throws here.
    return ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$7(parent, view, groupPosition, childPosition, id);
  }

  public MainChildClickSecondForwarder(Object target) {
    this.target = target;
  }

  @Override
  public final boolean onChildClick(ExpandableListView parent,
      View view,
      int groupPosition,
      int childPosition,
      long id) {
    return forward(parent,view,groupPosition,childPosition,id);
  }
}
