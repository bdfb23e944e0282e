/*
 * Wraps applyFilterToList of a MeetingListFragment.GetFilterData instance as a Runnable, so the
 * filter is applied whenever, and on whatever thread, the Runnable is executed.
 */
package com.welvador.eyeagile.trackers.fragments;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            MeetingListFragment

final class MeetingListGetFilterDataRunnable1
    implements Runnable
{

    /**
     * Holds the nested GetFilterData object rather than the fragment itself.
     */
    private final MeetingListFragment.GetFilterData getFilterData;

    private final void dispatch()
    {
        getFilterData.applyFilterToList();
    }

    public MeetingListGetFilterDataRunnable1(MeetingListFragment.GetFilterData getfilterdata)
    {
        getFilterData = getfilterdata;
    }

    @Override
    public final void run()
    {
        dispatch();
    }
}
