/*
 * Click listener that binds one FilterProcess to one Filter, both stored as Object. On each click
 * it casts both back and calls onFilterChipDeleteClick with that Filter and the clicked view; if
 * either object has the wrong type, the cast throws ClassCastException.
 */
package com.welvador.eyeagile.utility;

import android.view.View;

final class FilterProcessFilterClickListener implements View.OnClickListener {
    private final Object filterProcess;
    private final Object filter;

    public FilterProcessFilterClickListener(Object object, Object object2) {
        this.filterProcess = object;
        this.filter = object2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ((FilterProcess) this.filterProcess).onFilterChipDeleteClick((Filter) this.filter, view);
    }
}
