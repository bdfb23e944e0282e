/*
 * Packages the issue list fragment's handleRun2 as a Runnable, so the call runs when and where the
 * Runnable is executed.
 */
package com.welvador.eyeagile.trackers.fragments;

// Referenced classes of package com.welvador.eyeagile.trackers.fragments:
//            IssueListFragment

final class IssueListRunnable2
    implements Runnable
{

    private final IssueListFragment fragment;

    private final void dispatch()
    {
        fragment.handleRun2();
    }

    public IssueListRunnable2(IssueListFragment issuelistfragment)
    {
        fragment = issuelistfragment;
    }

    @Override
    public final void run()
    {
        dispatch();
    }
}
