/*
 * Wraps one IdeaListFragment method as a Runnable; each run makes one call to it with no
 * arguments.
 */
package com.welvador.eyeagile.idea.fragment;

final class IdeaListRunnable implements Runnable {

    private final IdeaListFragment fragment;

    public IdeaListRunnable(IdeaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_IdeaListFragment_lambda$3();
    }
}
