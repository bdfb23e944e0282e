/*
 * Captures a user, an action status and a floating action menu when it is built. On each click, it
 * passes those three, plus the clicked View, to the issue edit fragment's showUpdateConfirmation.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

import com.github.clans.fab.FloatingActionMenu;
import com.welvador.eyeagile.common.bean.ActivitiActionStatus;
import com.welvador.eyeagile.common.bean.Users;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueEditFragment

final class IssueEditClickListener2
    implements android.view.View.OnClickListener
{

    /**
     * These three are held by reference from construction. A later change inside one of these
     * objects is seen at click time, but using a different user, status or menu needs a new
     * listener.
     */
    private final FloatingActionMenu menu;
    private final ActivitiActionStatus status;
    private final Users user;
    private final IssueEditFragment fragment;

    private final void dispatch(View view)
    {
        // The clicked view is passed last and separately from the captured menu, so the fragment
        // gets both the source of the click and the menu bound at setup.
        fragment.showUpdateConfirmation(user, status, menu, view);
    }

    public IssueEditClickListener2(IssueEditFragment issueeditfragment, Users users, ActivitiActionStatus activitiactionstatus, FloatingActionMenu floatingactionmenu)
    {
        fragment = issueeditfragment;
        user = users;
        status = activitiactionstatus;
        menu = floatingactionmenu;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
