/*
 * Forwards selection changes in a radio group on the issue edit screen to the fragment's
 * onUserGroupChanged, passing the group and the checked id through unchanged.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.widget.RadioGroup;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueEditFragment

final class IssueEditCheckedChangeListener3
    implements android.widget.RadioGroup.OnCheckedChangeListener
{

    private final IssueEditFragment fragment;

    /**
     * Under the Android contract, i is the id of the newly checked button, or -1 when the group's
     * selection is cleared. A value of -1 is passed on to the fragment unfiltered.
     */
    private final void dispatch(RadioGroup radiogroup, int i)
    {
        fragment.onUserGroupChanged(radiogroup, i);
    }

    public IssueEditCheckedChangeListener3(IssueEditFragment issueeditfragment)
    {
        fragment = issueeditfragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radiogroup, int i)
    {
        dispatch(radiogroup, i);
    }
}
