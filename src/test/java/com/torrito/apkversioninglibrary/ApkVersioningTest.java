/*
 * Robolectric tests of the update check that runs at login. Each test puts an ApkInformation
 * record on the server through ServerRecords, logs in through the real login screen, and waits for
 * the dialog, fragment or activity that the offered version should lead to. The tests treat 1.0.13
 * as the installed version: 1.0.14 is offered as a newer release and 1.0.13 as the same one. The
 * records a test makes are deleted after it, so one test's offer never reaches the next.
 */
package com.torrito.apkversioninglibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrito.ServerRecords;
import com.torrito.apkversioninglibrary.release_note.fragment.ReleaseNoteDialogFragment;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.activity.MainActivity;
import com.welvador.eyeagile.common.db.DBController;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The update check the login runs (LoginActivity.checkApkUpdate -> ApkVersioning) against a version the server offers. */
@RunWith(RobolectricTestRunner.class)
public class ApkVersioningTest {
    private Application app;
    private ServerRecords server;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
        // A separate session, used only to create and remove records; the app logs in with the
        // same account through the UI.
        server = new ServerRecords("Acme", "alice", "alice123");
    }

    @After
    public void clean() throws Exception {
        server.deleteAll();
    }

    /**
     * Builds an optional update for the module, with a notification date of 0 and an expiry 30
     * days ahead. Each key in extra then replaces or adds a field before the record is created.
     */
    private void offer(String version, JsonObject extra) throws Exception {
        JsonObject apk = new JsonObject();
        JsonObject module = new JsonObject();
        module.addProperty("name", "EyeAgile");
        apk.add("apkModule", module);
        apk.addProperty("version", version);
        apk.addProperty("type", "Optional");
        apk.addProperty("filePath", "/files/EyeAgile-" + version + ".apk");
        apk.addProperty("notificationDate", 0L);
        // The 30L keeps the arithmetic in long: 30 * 86400000 is 2592000000 ms, which is more than
        // an int can hold.
        apk.addProperty("expiryDate", System.currentTimeMillis() + 30L * 86400000L);
        // JsonObject.add replaces an existing key, which is how the mandatory test overrides type
        // and expiryDate.
        for (String key : extra.keySet()) {
            apk.add(key, extra.get(key));
        }
        server.create("ApkInformation", apk);
    }

    private LoginActivity login() {
        // setup takes the activity through create, start and resume before the fields are filled
        // and the login button is clicked.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCustomer)).setText("Acme");
        ((EditText) login.findViewById(R.id.editUserName)).setText("alice");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("alice123");
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    private static boolean mainOpened(LoginActivity login) {
        // peek leaves the intent queued, so the check can be polled again and again.
        Intent next = shadowOf(login).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    @Test
    public void newerVersionAsksToDownloadAndOpensTheStore() throws Exception {
        offer("1.0.14", new JsonObject());
        LoginActivity login = login();
        // Waits for a showing AlertDialog; any other kind of dialog does not satisfy the
        // condition.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("A new version of the application is available. Do you want to download it?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Not now", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        // Choosing to download starts an activity for the store's market URI of the app package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is true at once, used only to let queued work run before the started
        // activities are read.
        AppHost.runUntil(() -> true);
        Intent store = shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=com.welvador.eyeagile", store.getDataString());
        // getNextStartedActivity already consumed the store intent, so null here means no other
        // activity, the main screen included, was started.
        assertEquals(null, shadowOf(login).getNextStartedActivity()); // the user stays on the login screen
    }

    @Test
    public void mandatoryUpdateNotNowWarnsOfTheExpiryThenGoesOn() throws Exception {
        // The same value is stored on the server and formatted below, so the expected text matches
        // the date the app shows.
        long expiry = System.currentTimeMillis() + 5L * 86400000L;
        JsonObject extra = new JsonObject();
        extra.addProperty("type", "Mandatory");
        extra.addProperty("expiryDate", expiry);
        offer("1.0.14", extra);
        LoginActivity login = login();
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        // For a mandatory update the first dialog only states the news; unlike the optional case,
        // it asks no question.
        assertEquals("A new version of the application is available.",
                ((TextView) update.findViewById(android.R.id.message)).getText().toString());
        // Declining a mandatory update does not go straight on: a second dialog warns of the
        // expiry date.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // Comparing with update ensures the wait ends on a new dialog, not on the one just
        // dismissed.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != update && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog expires = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("This version of the application will expire on " + new SimpleDateFormat("dd/MM/yyyy").format(new Date(expiry))
                + ". Do you want to download it?", ((TextView) expires.findViewById(android.R.id.message)).getText().toString());
        // Declining a second time lets the login continue to the main screen.
        expires.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(AppHost.runUntil(() -> mainOpened(login)));
    }

    @Test
    public void sameVersionGoesOnToTheMainScreen() throws Exception {
        offer("1.0.13", new JsonObject());
        LoginActivity login = login();
        // An offer equal to the installed version raises no update prompt, and the login goes
        // straight on.
        assertTrue(AppHost.runUntil(() -> mainOpened(login)));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Some other dialog may still be the latest one, so only an AlertDialog would count as an
        // update prompt.
        assertTrue(shown == null || !(shown instanceof AlertDialog));
    }

    @Test
    public void releaseNotesAreShownAndNotNowGoesOn() throws Exception {
        // The features text is HTML and each defect carries a moduleType; one FIXED and one OPEN
        // defect are expected to land in separate lists.
        JsonObject notes = new JsonObject();
        notes.addProperty("features", "<p>Offline&nbsp;boards</p>");
        JsonArray defects = new JsonArray();
        for (String type : new String[] {"FIXED", "OPEN"}) {
            JsonObject d = new JsonObject();
            d.addProperty("defectId", "D-" + type);
            d.addProperty("description", "Crash on " + type);
            d.addProperty("moduleType", type);
            defects.add(d);
        }
        notes.add("defects", defects);
        JsonObject extra = new JsonObject();
        extra.add("releaseNotes", notes);
        offer("1.0.14", extra);

        LoginActivity login = login();
        final ReleaseNoteDialogFragment[] shown = new ReleaseNoteDialogFragment[1];
        // The release notes appear as a dialog fragment found by its tag; the wait also requires
        // its view to exist.
        assertTrue(AppHost.runUntil(() -> (shown[0] = (ReleaseNoteDialogFragment) login.getSupportFragmentManager()
                .findFragmentByTag("ReleaseNoteDialogFragment")) != null && shown[0].getView() != null));
        // Gives the pager's pages a turn to create their views before they are read.
        AppHost.runUntil(() -> true);
        assertEquals("About (v1.0.14)", ((TextView) shown[0].getView().findViewById(R.id.tvReleaseNoteHeading)).getText().toString());
        // -1 marks a list that was not found on any page, which makes the assertions below fail.
        int fixedRows = -1;
        int openRows = -1;
        // Every page is searched for both lists, so the test does not depend on which page holds
        // which list.
        for (Fragment page : shown[0].getChildFragmentManager().getFragments()) {
            RecyclerView fixed = page.getView().findViewById(R.id.rvReleaseNoteDefects);
            RecyclerView open = page.getView().findViewById(R.id.rvReleaseNoteLimitations);
            if (fixed != null) {
                fixedRows = fixed.getAdapter().getItemCount();
            }
            if (open != null) {
                openRows = open.getAdapter().getItemCount();
            }
        }
        // One row in each list shows that the defects were split by moduleType.
        assertEquals(1, fixedRows);
        assertEquals(1, openRows);

        shown[0].getView().findViewById(R.id.btnNotNow).performClick();
        assertTrue(AppHost.runUntil(() -> mainOpened(login)));
    }

    @Test
    public void postUpdateSqlScriptRunsOnTheAppDatabase() throws Exception {
        // The script is uploaded as an attachment, and the returned download path is what the
        // offer points to. The INSERT spans two lines, so the script also covers a statement that
        // does not end at a line break.
        String script = server.upload("update.sql",
                "CREATE TABLE IF NOT EXISTS avl_probe (note TEXT);\nINSERT INTO avl_probe\nVALUES ('after 1.0.13');\n");
        JsonObject extra = new JsonObject();
        extra.addProperty("scriptFilePath", script);
        // The offer matches the installed version, so the script runs even though no update is
        // offered.
        offer("1.0.13", extra);

        LoginActivity login = login();
        assertTrue(AppHost.runUntil(() -> mainOpened(login)));
        // Reads the app's own database through its controller; exactly one row shows that the
        // script's insert ran once.
        try (Cursor c = DBController.getInstance(app).getReadableDatabase().rawQuery("SELECT note FROM avl_probe", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("after 1.0.13", c.getString(0));
            assertEquals(1, c.getCount());
        }
    }
}
