/*
 * Sends every click to the timesheet detail fragment's handleClick3 along with the clicked View.
 * It holds no state besides the fragment.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            TimeSheetDetailFragment

final class TimeSheetDetailClickListener3
    implements android.view.View.OnClickListener
{

    private final TimeSheetDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick3(view);
    }

    public TimeSheetDetailClickListener3(TimeSheetDetailFragment timesheetdetailfragment)
    {
        fragment = timesheetdetailfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
