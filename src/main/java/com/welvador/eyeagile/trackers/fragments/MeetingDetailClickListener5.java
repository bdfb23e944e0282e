package com.welvador.eyeagile.trackers.fragments;

import android.view.View;
import android.widget.ImageView;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingDetailFragment

final class MeetingDetailClickListener5
    implements android.view.View.OnClickListener
{

    private final View anchor;
    private final ImageView imageView;
    private final MeetingDetailFragment fragment;

    private final void dispatch(View view)
    {
        // The stored anchor and the clicked view are both View types, so swapping them in this
        // call compiles silently. The ImageView goes first.
        fragment.handleClick5(imageView, anchor, view);
    }

    public MeetingDetailClickListener5(MeetingDetailFragment meetingdetailfragment, ImageView imageview, View view)
    {
        fragment = meetingdetailfragment;
        imageView = imageview;
        anchor = view;
    }

    @Override
    public final void onClick(View view)
    {
        dispatch(view);
    }
}
