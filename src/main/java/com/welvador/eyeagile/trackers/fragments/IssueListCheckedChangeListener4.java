/*
 * Forwards checked-change events from a radio group on the issue list screen to the fragment's
 * handleCheckedChange4, passing the group and id unchanged.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.widget.RadioGroup;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListCheckedChangeListener4
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    private final IssueListFragment fragment;

    /**
     * The id i is the newly checked button's id, or -1 after the selection is cleared, per the
     * Android listener contract.
     */
    private final void dispatch(RadioGroup radiogroup, int i)
    {
        fragment.handleCheckedChange4(radiogroup, i);
    }

    public IssueListCheckedChangeListener4(IssueListFragment issuelistfragment)
    {
        fragment = issuelistfragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        dispatch(radiogroup, i);
    }
}
