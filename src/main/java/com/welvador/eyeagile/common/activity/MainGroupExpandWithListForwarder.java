/*
 * Relays group-expand events to MainActivity's instance method lambda$5. It also hands over a List
 * captured at construction, so the handler sees both the expanded position and that list.
 */
package com.welvador.eyeagile.common.activity;

import android.widget.ExpandableListView;

import java.util.List;

final class MainGroupExpandWithListForwarder implements ExpandableListView.OnGroupExpandListener {
  private final Object target;

  /**
   * Kept as Object and cast to a raw List on each call, and the same instance goes with every
   * expansion.
   */
  private final Object list;

  private final void forward(int groupPosition) {
    ((MainActivity) target)._lambda$_com_welvador_eyeagile_common_activity_MainActivity_lambda$5((List) list, groupPosition);
  }

  public MainGroupExpandWithListForwarder(Object target, Object list) {
    this.target = target;
    this.list = list;
  }

  @java.lang.Override
  public final void onGroupExpand(int groupPosition) {
    forward(groupPosition);
  }
}
