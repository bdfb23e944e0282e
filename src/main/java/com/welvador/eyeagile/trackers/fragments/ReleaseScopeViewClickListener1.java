/*
 * Binds an action status at construction. On each click, it passes that status and the clicked
 * View to the release scope fragment's handleClick1, so one fragment method can serve several
 * actions, one listener per status.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

import com.welvador.eyeagile.common.bean.ActivitiActionStatus;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            ReleaseScopeViewFragment

final class ReleaseScopeViewClickListener1
    implements android.view.View.OnClickListener
{

    private final ReleaseScopeViewFragment fragment;
    /**
     * Held by reference; a different status needs a different listener instance.
     */
    private final ActivitiActionStatus status;

    private final void dispatch(View view)
    {
        fragment.handleClick1(status, view);
    }

    public ReleaseScopeViewClickListener1(ReleaseScopeViewFragment releasescopeviewfragment, ActivitiActionStatus activitiactionstatus)
    {
        fragment = releasescopeviewfragment;
        status = activitiactionstatus;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
