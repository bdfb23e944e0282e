/*
 * Checks time sheets under Robolectric. Setup logs in and switches to the time-sheet screen, whose
 * view pager holds the user's own list and the team's list. The team test moves the pager to page
 * 1, opens the first team sheet and waits for its entries. It then approves the sheet and expects
 * the approval toast and the detail screen to finish.
 */
package com.welvador.eyeagile.trackers;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.trackers.activity.TimeSheetDetailActivity;
import com.welvador.eyeagile.trackers.fragments.MyTimeSheetGroupFragment;
import com.welvador.eyeagile.trackers.fragments.TimeSheetDetailFragment;
import com.welvador.eyeagile.trackers.fragments.TimeSheetGroupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Time sheets, from the drawer's "Time Sheet" entry: my list, the team's list, one week, approval. */
@RunWith(RobolectricTestRunner.class)
public class TimeSheetJobsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = TrackerScreens.loggedIn();
        // Switching here means every test starts on the time-sheet pager.
        main.changeFragment(main.getString(R.string.time_sheet));
    }

    private RecyclerView mine() {
        MyTimeSheetGroupFragment f = TrackerScreens.fragment(main, MyTimeSheetGroupFragment.class);
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.timesheetRecycler);
    }

    private RecyclerView team() {
        TimeSheetGroupFragment f = TrackerScreens.fragment(main, TimeSheetGroupFragment.class);
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.timesheetRecycler);
    }

    @Test
    public void listsMyTimeSheets() throws Exception {
        // The seed data gives exactly one sheet of the user's own.
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(mine()) == 1));
    }

    @Test
    public void viewsAndApprovesATeamTimeSheet() throws Exception {
        // team() returns null until its fragment has a view. This wait's result is not checked
        // before the pager moves to page 1.
        AppHost.runUntil(() -> team() != null);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(team()) > 0));
        TimeSheetDetailActivity detail = TrackerScreens.open(main, TrackerScreens.row(team(), 0), TimeSheetDetailActivity.class);
        // The detail must have its fragment and at least one entry row before approval is
        // attempted.
        assertTrue(AppHost.runUntil(() -> TrackerScreens.fragment(detail, TimeSheetDetailFragment.class) != null
                && TrackerScreens.rows(TrackerScreens.fragment(detail, TimeSheetDetailFragment.class).getView()
                .<RecyclerView>findViewById(R.id.timeSheetRecycler)) > 0));
        // Approval asks for confirmation, which the next line accepts with the positive button.
        detail.findViewById(R.id.approveBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.tm_approved))));
        assertTrue(detail.isFinishing());
    }
}
