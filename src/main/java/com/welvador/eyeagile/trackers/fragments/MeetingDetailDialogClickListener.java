package com.welvador.eyeagile.trackers.fragments;

import android.content.DialogInterface;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{

    private final void dispatch(DialogInterface dialoginterface, int i)
    {
        dialoginterface.dismiss();
    }

    public MeetingDetailDialogClickListener()
    {
    }

    /**
     * i is the clicked button's negative constant or a list item position from zero. It is not
     * used.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dispatch(dialoginterface, i);
    }
}
