/*
 * Logs a debug message under the TimePicker tag when a dialog is cancelled. It holds no fragment
 * reference and does nothing else, so the cancel has no effect on meeting data.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.content.DialogInterface;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    /**
     * Cancel fires for the back key, a touch outside or a call to cancel(), not for a plain
     * dismiss(), so only those paths produce this log line.
     */
    private final void dispatch(DialogInterface dialoginterface)
    {
        com.welvador.eyeagile.utility.Logger.d("TimePicker", "Dialog was cancelled");
    }

    public MeetingDetailCancelListener()
    {
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        dispatch(dialoginterface);
    }
}
