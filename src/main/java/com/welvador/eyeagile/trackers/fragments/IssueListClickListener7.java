/*
 * Binds a button and an AlertDialog at construction and forwards every click to the issue list
 * fragment's handleClick7, passing both along with the clicked View.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListClickListener7
    implements android.view.View.OnClickListener
{

    /**
     * This field holds the AlertDialog itself, not a Builder, and keeps it referenced for as long
     * as the listener lives.
     */
    private final AlertDialog builder;
    private final Button button;
    private final IssueListFragment fragment;

    private final void dispatch(View view)
    {
        // The stored button and the clicked view are passed as separate arguments; nothing here
        // requires them to be the same object.
        fragment.handleClick7(button, builder, view);
    }

    public IssueListClickListener7(IssueListFragment issuelistfragment, Button button1, AlertDialog alertdialog)
    {
        fragment = issuelistfragment;
        button = button1;
        builder = alertdialog;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
