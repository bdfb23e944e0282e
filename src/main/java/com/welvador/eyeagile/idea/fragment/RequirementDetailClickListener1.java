/*
 * Forwards a click to a RequirementDetailFragment method with an ActivitiActionStatus fixed at
 * construction, passed first, and the clicked view, passed second. One listener per status lets
 * several buttons share one handler, with the action fixed in advance.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class RequirementDetailClickListener1 implements View.OnClickListener {

    private final ActivitiActionStatus status;
    private final RequirementDetailFragment fragment;

    public RequirementDetailClickListener1(RequirementDetailFragment fragment, ActivitiActionStatus status) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_RequirementDetailFragment_lambda$1(this.status, it);
    }
}
