package com.welvador.eyeagile.idea.fragment;

/**
 * Can run more than once; each run repeats the fragment's onLoadMore() call.
 */
final class RequirementListRunnable implements Runnable {

    private final RequirementListFragment fragment;

    public RequirementListRunnable(RequirementListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.onLoadMore();
    }
}
