package com.welvador.eyeagile.idea.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class RequirementListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final RequirementListFragment fragment;

    public RequirementListRefreshListener(RequirementListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Same split as the other list screens: refresh $1, load more $2, runnable $3.
     */
    @Override
    public final void onRefresh() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_RequirementListFragment_lambda$1();
    }
}
