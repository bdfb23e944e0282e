/*
 * On a dialog cancel, calls MeetingListFragment's static handleDialogCancel with the cancelled
 * DialogInterface. Because that method is static, no fragment instance is needed, and the listener
 * holds no state.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.content.DialogInterface;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    private final void dispatch(DialogInterface dialoginterface)
    {
        MeetingListFragment.handleDialogCancel(dialoginterface);
    }

    public MeetingListCancelListener()
    {
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        dispatch(dialoginterface);
    }
}
