package com.welvador.eyeagile.trackers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.MainActivity;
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

/** Releases and the activity stream, from their drawer entries. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseAndActivityJobsTest {
    private MainActivity main;

    @Before
    public void loggedIn() throws Exception {
        main = TrackerScreens.loggedIn();
    }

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
        assertTrue(AppHost.runUntil(() -> TrackerScreens.firstAction(detail, R.id.multiple_actions_rm) != null));
        TrackerScreens.firstAction(detail, R.id.multiple_actions_rm).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.release_updated))));
    }
}
