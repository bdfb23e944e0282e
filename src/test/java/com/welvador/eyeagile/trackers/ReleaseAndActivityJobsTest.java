/*
 * Covers releases and the activity stream under Robolectric, starting from a logged-in main
 * screen. The tests list and open the single seeded release, show the two-row stream, run a
 * workflow action, and check pruning on refresh. The refresh test writes an extra release straight
 * into the local database and fires the list's refresh listener. It then reads the
 * release_management table through releaseRows to see the extra release removed. Both list helpers
 * look up the same recycler id, each inside its own fragment type.
 */
package com.welvador.eyeagile.trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.database.Cursor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.trackers.activity.ReleaseManagementActivity;
import com.welvador.eyeagile.trackers.fragments.ActivityListFragment;
import com.welvador.eyeagile.trackers.fragments.ReleaseManagmentListFragment;
import com.welvador.eyeagile.trackers.fragments.ReleaseScopeViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Releases and the activity stream, from their drawer entries. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseAndActivityJobsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = TrackerScreens.loggedIn();
    }

    /**
     * Returns null until the fragment has a view. TrackerScreens.rows turns that null into -1, so
     * the waits below fail instead of throwing.
     */
    private RecyclerView releases() {
        ReleaseManagmentListFragment f = TrackerScreens.fragment(main, ReleaseManagmentListFragment.class);
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.activityRecycler);
    }

    private RecyclerView stream() {
        ActivityListFragment f = TrackerScreens.fragment(main, ActivityListFragment.class);
        return f == null ? null : (RecyclerView) f.getView().findViewById(R.id.activityRecycler);
    }

    @Test
    public void listsReleasesAndOpensOne() throws Exception {
        main.changeFragment(main.getString(R.string.release));
        // Exactly one release is expected from the seed data.
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(releases()) == 1));
        ReleaseManagementActivity detail = TrackerScreens.open(main, TrackerScreens.row(releases(), 0), ReleaseManagementActivity.class);
        assertTrue(AppHost.runUntil(() -> TrackerScreens.fragment(detail, ReleaseScopeViewFragment.class) != null));
        ReleaseScopeViewFragment scope = TrackerScreens.fragment(detail, ReleaseScopeViewFragment.class);
        assertEquals("1.0", ((EditText) scope.getView().findViewById(R.id.releaseNumber)).getText().toString());
    }

    @Test
    public void showsTheActivityStream() throws Exception {
        main.changeFragment(main.getString(R.string.activity));
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(stream()) == 2));
    }

    @Test
    public void runsAWorkflowActionOnARelease() throws Exception {
        main.changeFragment(main.getString(R.string.release));
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(releases()) == 1));
        ReleaseManagementActivity detail = TrackerScreens.open(main, TrackerScreens.row(releases(), 0), ReleaseManagementActivity.class);
        // firstAction returns the first floating action button in the menu that carries a tag. The
        // wait gives the screen time to add its workflow buttons before one is clicked.
        assertTrue(AppHost.runUntil(() -> TrackerScreens.firstAction(detail, R.id.multiple_actions_rm) != null));
        TrackerScreens.firstAction(detail, R.id.multiple_actions_rm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.release_updated))));
    }

    /**
     * Counts the matching rows: the where clause is spliced into the SQL and the args are bound to
     * its placeholders. A cursor with no first row gives 0, and the finally block closes the
     * cursor even if reading fails.
     */
    private static int releaseRows(String where, String... args) {
        Cursor c = DBController.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select workspace_id from release_management where " + where, args);
        try {
            return c.moveToFirst() ? c.getCount() : 0;
        } finally {
            c.close();
        }
    }

    @Test
    public void aRefreshDropsAReleaseTheServerNoLongerHas() throws Exception {
        main.changeFragment(main.getString(R.string.release));
        assertTrue(AppHost.runUntil(() -> TrackerScreens.rows(releases()) == 1));
        // Takes the workspace id from the stored release, so the extra release lands in the same
        // workspace the list shows.
        Cursor c = DBController.getInstance(main).getReadableDatabase()
                .rawQuery("select workspace_id from release_management", null);
        c.moveToFirst();
        int wsId = c.getInt(0);
        c.close();
        // A release kept from an earlier sync that the server has since deleted.
        Workspace ws = new Workspace();
        ws.setId(wsId);
        ReleaseManagement gone = new ReleaseManagement();
        gone.setId(999);
        gone.setName("Gone");
        gone.setWorkspace(ws);
        // Id 999 is not among the server's releases, so the refresh is expected to delete this
        // row.
        new ReleaseManageDB(main, wsId).saveReleaseManagementDetails(gone);
        assertEquals(1, releaseRows("release_manage_id=?", "999"));

        SwipeRefreshLayout swipe = TrackerScreens.fragment(main, ReleaseManagmentListFragment.class)
                .getView().findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout keeps its listener in a private field. Reading it by reflection lets
        // the test call onRefresh directly without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppHost.runUntil(() -> releaseRows("release_manage_id=?", "999") == 0));
        // The list still shows one row, so only the stale local release was dropped.
        assertEquals(1, TrackerScreens.rows(releases()));
    }
}
