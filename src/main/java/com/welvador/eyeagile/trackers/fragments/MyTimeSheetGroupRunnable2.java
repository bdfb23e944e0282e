/*
 * Wraps the timesheet group fragment's loadMore as a Runnable, so the load runs whenever and
 * wherever the Runnable is executed.
 */
package com.welvador.eyeagile.trackers.fragments;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MyTimeSheetGroupFragment

final class MyTimeSheetGroupRunnable2
    implements Runnable
{

    private final MyTimeSheetGroupFragment fragment;

    private final void dispatch()
    {
        fragment.loadMore();
    }

    public MyTimeSheetGroupRunnable2(MyTimeSheetGroupFragment mytimesheetgroupfragment)
    {
        fragment = mytimesheetgroupfragment;
    }

    @Override
    public final void run()
    {
        dispatch();
    }
}
