/*
 * Forwards each click to the timesheet detail fragment's handleClick2, passing the clicked View.
 * The fragment is the only captured state.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            TimeSheetDetailFragment

final class TimeSheetDetailClickListener2
    implements android.view.View.OnClickListener
{

    private final TimeSheetDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick2(view);
    }

    public TimeSheetDetailClickListener2(TimeSheetDetailFragment timesheetdetailfragment)
    {
        fragment = timesheetdetailfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
