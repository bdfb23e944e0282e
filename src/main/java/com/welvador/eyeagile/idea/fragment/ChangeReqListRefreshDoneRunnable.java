/*
 * Wraps one ChangeReqListFragment method as a Runnable so it can be handed to anything that
 * accepts a Runnable; each run makes one call with no arguments.
 */
package com.welvador.eyeagile.idea.fragment;

final class ChangeReqListRefreshDoneRunnable implements Runnable {

    private final ChangeReqListFragment fragment;

    public ChangeReqListRefreshDoneRunnable(ChangeReqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_ChangeReqListFragment_lambda$3();
    }
}
