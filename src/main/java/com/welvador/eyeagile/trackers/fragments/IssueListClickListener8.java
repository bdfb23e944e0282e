/*
 * Forwards every click it receives to the issue list fragment's handleClick8, passing the clicked
 * View. It captures nothing but the fragment.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListClickListener8
    implements android.view.View.OnClickListener
{

    private final IssueListFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick8(view);
    }

    public IssueListClickListener8(IssueListFragment issuelistfragment)
    {
        fragment = issuelistfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
