/*
 * Opens MainActivity's drawer from the start edge when the listened view is clicked. The clicked
 * view itself is ignored.
 */
package com.welvador.eyeagile.common.activity;

import android.view.View;

final class MainViewClickForwarder implements View.OnClickListener {
  private final Object target;

  /**
   * Reads mDrawerLayout at click time, so that field must be set before any click arrives.
   */
  private final void forward(View view) {
    ((MainActivity) target).mDrawerLayout.openDrawer(android.support.v4.view.GravityCompat.START);
  }

  public MainViewClickForwarder(Object target) {
    this.target = target;
  }

  @java.lang.Override
  public final void onClick(View view) {
    forward(view);
  }
}
