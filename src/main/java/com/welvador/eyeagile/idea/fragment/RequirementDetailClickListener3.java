/*
 * Forwards a click to a RequirementDetailFragment method, passing the ActivitiActionStatus stored
 * by the constructor first and the clicked view second. It is built like
 * RequirementDetailClickListener1 but calls a different fragment method.
 */
package com.welvador.eyeagile.idea.fragment;

import android.view.View;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

final class RequirementDetailClickListener3 implements View.OnClickListener {

    private final ActivitiActionStatus status;
    private final RequirementDetailFragment fragment;

    public RequirementDetailClickListener3(RequirementDetailFragment fragment, ActivitiActionStatus status) {
        this.fragment = fragment;
        this.status = status;
    }

    @Override
    public final void onClick(View it) {
        fragment._lambda$_com_welvador_eyeagile_idea_fragment_RequirementDetailFragment_lambda$3(this.status, it);
    }
}
