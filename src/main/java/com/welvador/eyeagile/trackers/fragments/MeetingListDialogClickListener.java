package com.welvador.eyeagile.trackers.fragments;

import android.content.DialogInterface;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private final void dispatch(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    public MeetingListDialogClickListener()
    {
    }

    /**
     * i is either a negative DialogInterface.BUTTON_* constant or an item index from zero. It is
     * not used.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dispatch(dialoginterface, i);
    }
}
