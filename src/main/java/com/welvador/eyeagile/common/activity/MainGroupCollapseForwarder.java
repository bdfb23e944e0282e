/*
 * Relays group-collapse events from an ExpandableListView to MainActivity's instance method
 * lambda$3. The collapsed group's position is passed through, and the activity is held as an
 * Object.
 */
package com.welvador.eyeagile.common.activity;

import android.widget.ExpandableListView;

final class MainGroupCollapseForwarder implements ExpandableListView.OnGroupCollapseListener {
  private final Object target;

  /**
   * The cast to MainActivity happens on each collapse, so a wrong target fails only then.
   */
  private final void forward(int groupPosition) {
    ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$3(groupPosition);
  }

  public MainGroupCollapseForwarder(Object target) {
    this.target = target;
  }

  @java.lang.Override
  public final void onGroupCollapse(int groupPosition) {
    forward(groupPosition);
  }
}
