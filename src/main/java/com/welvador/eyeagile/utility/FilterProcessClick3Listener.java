/*
 * Click listener that keeps a FilterProcess typed as Object and, on every click, casts it back and
 * passes the clicked view to its _lambda$_com_welvador_eyeagile_utility_FilterProcess_lambda$3
 * method.
 */
package com.welvador.eyeagile.utility;

import android.view.View;

final class FilterProcessClick3Listener implements View.OnClickListener {
    private final Object filterProcess;

    public FilterProcessClick3Listener(Object object) {
        this.filterProcess = object;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ((FilterProcess) this.filterProcess)._lambda$_com_welvador_eyeagile_utility_FilterProcess_lambda$3(view);
    }
}
