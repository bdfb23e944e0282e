package com.welvador.eyeagile.idea.fragment;

/**
 * Can run more than once; each run repeats the fragment's $3 handler call.
 */
final class RequirementListRunnable implements Runnable {

    private final RequirementListFragment fragment;

    public RequirementListRunnable(RequirementListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_RequirementListFragment_lambda$3();
    }
}
