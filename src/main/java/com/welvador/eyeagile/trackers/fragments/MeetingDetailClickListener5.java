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
        // The stored anchor and the clicked view are both View types, so passing the clicked view
        // instead compiles silently. The ImageView's tag goes first.
        fragment.deleteActionItems(Integer.valueOf(imageView.getTag().toString()), anchor);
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
