/*
 * Tests the main screen's session controls, each after AppHost.start and a real login against the
 * stub server. Workspace switching and logout are reached through the drawer after the
 * switch-workspace header control is clicked, which changes the drawer's groups. The stub server
 * keeps the chosen default workspace for the rest of the JVM. For that reason the After method
 * switches back to workspace 1 through the app's own request handler. The alarm test keeps the
 * ActivityController so it can destroy the activity and check that the alarm is gone.
 */
package com.welvador.eyeagile.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.service.LoginService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main screen's session: the drawer header (profile, workspaces, log out) and the keep-alive alarm. */
@RunWith(RobolectricTestRunner.class)
public class MainSessionTest {
    private Application app;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
        // the device's id as every context of the app reads it (the main screen's own context too)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
    }

    /** The seed user's default workspace is kept by the server: put it back for the other tests. */
    @After
    public void backToTheFirstWorkspace() throws Exception {
        // The flag is set by the callback whatever success it reports, so the cleanup does not
        // fail when the switch call fails.
        final boolean[] done = new boolean[1];
        RequestHandler.getInstance(app).sendPostRequestWithBodyAsync("rest/Workspace/switchWorkspace/1", "", new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                done[0] = true;
            }

            @Override
            public void progressCount(int i) {
            }
        });
        // The result is not checked. If no answer comes within 30 s, runUntil just returns false
        // and the next test starts anyway.
        AppHost.runUntil(() -> done[0]);
    }

    @Test
    public void switchingWorkspaceLogsInAgainInTheOtherOne() throws Exception {
        MainActivity main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        // After this click, group 0 of the drawer lists the workspaces and group 1 is logout.
        // Child 1 of group 0 is the second workspace.
        main.findViewById(R.id.switchWorkSpace).performClick();
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        ExpandableListAdapter groups = drawer.getExpandableListAdapter();
        assertEquals(main.getString(R.string.workspace), groups.getGroup(0).toString());
        assertEquals("Beta Project", groups.getChild(0, 1).toString());

        // performItemClick takes a flat list position, so the packed group/child position is
        // converted first. A null view is passed, since the test has no laid-out row to supply.
        drawer.performItemClick(null, drawer.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
        // The progress dialog is checked right after the click, before any network answer has been
        // run.
        assertEquals(main.getString(R.string.switching_workspace), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        Intent[] next = new Intent[1];
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The new login used the stored password, and what it stored still opens the saved session.
        Users user = new UserDB(app).getUserByUserId(next[0].getIntExtra("user_id", 0));
        // The user row stored by the second login carries the server's new default workspace, id
        // 2.
        assertEquals(2, user.getUserConfig().getDefaultWorkspace().getId().intValue());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Looks the user up by the same three stored preferences a saved session is read from. A
        // null result would mean the values stored by the second login no longer match the user
        // record.
        assertNotNull(new UserDB(app).getUser(prefs.getString("module", null), prefs.getString("name", null),
                prefs.getString("data", null)));
    }

    @Test
    public void logoutForgetsTheSavedCredentials() throws Exception {
        MainActivity main = AppHost.main(AppHost.login("Acme", "alice", "alice123"));
        main.findViewById(R.id.switchWorkSpace).performClick();
        ExpandableListView drawer = main.findViewById(R.id.drawerList);
        // Expanding group 1 opens the confirmation dialog, and idling the looper runs its show.
        assertEquals(main.getString(R.string.logout), drawer.getExpandableListAdapter().getGroup(1).toString());
        drawer.expandGroup(1);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();

        // The negative answer just closes the dialog, so no activity is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // expandGroup on a group that is already expanded changes nothing, so the group is
        // collapsed first to make the next expand open the dialog again.
        drawer.collapseGroup(1);
        drawer.expandGroup(1);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Logging out cleared the stored "data" preference, which held part of the saved
        // credentials.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app).getString("data", null));

        // The login screen no longer logs in by itself.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Running the looper gives any automatic login the chance to start, and none must appear.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void drawerHeaderShowsTheProfileAndItsPicture() throws Exception {
        // A different seed user, whose image path is looked up below under the id "3".
        MainActivity main = AppHost.main(AppHost.login("Acme", "carol", "carol123"));
        assertEquals("Carol Lead", ((TextView) main.findViewById(R.id.userName)).getText().toString());
        assertEquals("carol@acme.example", ((TextView) main.findViewById(R.id.userEmail)).getText().toString());
        ImageView picture = main.findViewById(R.id.userImage);
        // The picture arrives in the background. The test waits until the database records its
        // path, then checks that the file is not empty and that the view holds a bitmap.
        assertTrue(AppHost.runUntil(() -> new UserDB(app).getImagePath("3") != null));
        assertTrue(new File(new UserDB(app).getImagePath("3")).length() > 0);
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void keepAliveAlarmRunsWhileTheMainScreenIsOpen() throws Exception {
        Intent intent = AppHost.login("Acme", "alice", "alice123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The same wait as AppHost.main, done by hand because the controller is needed later to
        // destroy the activity.
        AppHost.runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()); // sync done
        ShadowAlarmManager alarms = shadowOf((AlarmManager) controller.get().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 900000 ms is a 15-minute repeat interval.
        assertEquals(900000L, alarm.getIntervalMs());
        // The alarm's PendingIntent wraps an intent for the LoginService receiver. Below it is
        // delivered by calling onReceive directly, as the alarm firing would.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LoginService.class.getName(), fired.getComponent().getClassName());

        new LoginService().onReceive(app, fired);
        ShadowLooper.idleMainLooper();

        // Destroying the activity must cancel the repeating alarm, so none is left scheduled.
        controller.destroy();
        assertNull(alarms.getNextScheduledAlarm());
    }
}
