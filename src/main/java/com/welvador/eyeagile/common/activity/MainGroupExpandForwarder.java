/*
 * Relays group-expand events from an ExpandableListView to MainActivity's instance method
 * lambda$2. The expanded group's position is passed through, and the activity is held as an
 * Object.
 */
package com.welvador.eyeagile.common.activity;

import android.widget.ExpandableListView;

final class MainGroupExpandForwarder implements ExpandableListView.OnGroupExpandListener {
  private final Object target;

  /**
   * The target is cast to MainActivity on every expansion, so a wrong object throws only when a
   * group opens.
   */
  private final void forward(int groupPosition) {
    ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$2(groupPosition);
  }

  public MainGroupExpandForwarder(Object target) {
    this.target = target;
  }

  @java.lang.Override
  public final void onGroupExpand(int groupPosition) {
    forward(groupPosition);
  }
}
