/*
 * Adapts the OnLoadMoreListener callback to ChangeReqListFragment: each onLoadMore call goes, with
 * no arguments, to one fragment method through the final field set by the constructor.
 */
package com.welvador.eyeagile.idea.fragment;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

final class ChangeReqListLoadMoreListener implements OnLoadMoreListener {

    private final ChangeReqListFragment fragment;

    public ChangeReqListLoadMoreListener(ChangeReqListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadMore() {
        this.fragment._lambda$_com_welvador_eyeagile_idea_fragment_ChangeReqListFragment_lambda$2();
    }
}
