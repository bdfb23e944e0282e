/*
 * Routes the timesheet group list's load-more callback to the fragment's postToRecycler, not
 * directly to loadMore. Each onLoadMore makes one synchronous call.
 */
package com.welvador.eyeagile.trackers.fragments;

import com.welvador.eyeagile.common.interfaces.OnLoadMoreListener;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MyTimeSheetGroupFragment

final class MyTimeSheetGroupLoadMoreListener1
    implements OnLoadMoreListener
{

    private final MyTimeSheetGroupFragment fragment;

    private final void dispatch()
    {
        fragment.postToRecycler();
    }

    public MyTimeSheetGroupLoadMoreListener1(MyTimeSheetGroupFragment mytimesheetgroupfragment)
    {
        fragment = mytimesheetgroupfragment;
    }

    @Override
    public final void onLoadMore()
    {
        dispatch();
    }
}
