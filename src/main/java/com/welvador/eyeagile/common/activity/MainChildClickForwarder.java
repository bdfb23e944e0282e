/*
 * Relays child-item clicks from an ExpandableListView to MainActivity's instance method lambda$4.
 * The activity is held as an Object and cast on each click, and the list, row view, positions and
 * id are passed through unchanged.
 */
package com.welvador.eyeagile.common.activity;

import android.view.View;
import android.widget.ExpandableListView;

final class MainChildClickForwarder implements ExpandableListView.OnChildClickListener {
  private final Object target;

  private final boolean forward(ExpandableListView parent,
      View view,
      int groupPosition,
      int childPosition,
      long id) {
    // The boolean from MainActivity is returned as is, so that method decides whether the
    // ExpandableListView treats the child click as handled.
    return ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$4(parent, view, groupPosition, childPosition, id);
  }

  public MainChildClickForwarder(Object target) {
    this.target = target;
  }

  @java.lang.Override
  public final boolean onChildClick(ExpandableListView parent,
      View view,
      int groupPosition,
      int childPosition,
      long id) {
    return forward(parent,view,groupPosition,childPosition,id);
  }
}
