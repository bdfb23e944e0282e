/*
 * Forwards clicks to the meeting detail fragment's handleClick1 with the clicked View. The
 * listener captures only the fragment, so all behaviour lives in that method.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.view.View;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailClickListener1
    implements android.view.View.OnClickListener
{

    private final MeetingDetailFragment fragment;

    private final void dispatch(View view)
    {
        fragment.handleClick1(view);
    }

    public MeetingDetailClickListener1(MeetingDetailFragment meetingdetailfragment)
    {
        fragment = meetingdetailfragment;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
