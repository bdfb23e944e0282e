/*
 * Routes clicks on a view of the issue edit screen to the fragment's onUpdateClicked, along with
 * the clicked View. There is no debouncing, so each tap becomes a separate call.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueEditFragment

final class IssueEditClickListener1
    implements android.view.View.OnClickListener
{

    /**
     * The single target; it is set once in the constructor.
     */
    private final IssueEditFragment fragment;

    private final void dispatch(View view)
    {
        fragment.onUpdateClicked(view);
    }

    public IssueEditClickListener1(IssueEditFragment issueeditfragment)
    {
        fragment = issueeditfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
