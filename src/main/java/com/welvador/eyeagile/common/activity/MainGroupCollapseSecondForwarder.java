/*
 * Relays group-collapse events from an ExpandableListView to MainActivity's instance method
 * lambda$6. It mirrors MainGroupCollapseForwarder, so a second list can have its own collapse
 * handling.
 */
package com.welvador.eyeagile.common.activity;

import android.widget.ExpandableListView;

final class MainGroupCollapseSecondForwarder implements ExpandableListView.OnGroupCollapseListener {
  private final Object target;

  /**
   * Only the group position reaches MainActivity, not the list that collapsed it.
   */
  private final void forward(int groupPosition) {
    ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$6(groupPosition);
  }

  public MainGroupCollapseSecondForwarder(Object target) {
    this.target = target;
  }

  @java.lang.Override
  public final void onGroupCollapse(int groupPosition) {
    forward(groupPosition);
  }
}
