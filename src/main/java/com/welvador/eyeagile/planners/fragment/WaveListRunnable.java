/*
 * A Runnable that calls a method of the WaveListFragment it holds each time it runs, on whatever
 * thread runs it.
 */
package com.welvador.eyeagile.planners.fragment;

final class WaveListRunnable implements Runnable {
    private final Object target;

    private void invokeTarget() {
        ((WaveListFragment) this.target)._lambda$_com_welvador_eyeagile_planners_fragment_WaveListFragment_lambda$2();
    }

    public WaveListRunnable(Object obj) {
        this.target = obj;
    }

    @Override
    public final void run() {
        invokeTarget();
    }
}
