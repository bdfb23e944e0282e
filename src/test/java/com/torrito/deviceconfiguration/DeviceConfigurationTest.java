/*
 * Robolectric tests of the device tasks fetched at login. Each test creates DeviceConfiguration
 * rows on the server for user 1 and the test IMEI, then logs in through the login screen.
 * Afterwards it checks the alerts shown, whether the main screen opens, what the server records
 * and what the library stores locally. The rows are deleted after each test.
 */
package com.torrito.deviceconfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrito.ServerRecords;
import com.torrito.deviceconfiguration.deviceconfigurationDb.DeviceConfigDbHelper;
import com.torrito.deviceconfiguration.deviceconfigurationModel.DeviceConfiguration;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;
import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.activity.MainActivity;

import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The device tasks the server sets for this user and device, fetched and run at login (LoginActivity.fetchSiteTypeList). */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigurationTest {
    private Application app;
    private ServerRecords server;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
        server = new ServerRecords("Acme", "alice", "alice123");
    }

    @After
    public void clean() throws Exception {
        server.deleteAll();
    }

    /** A task for alice (user 1) on this device, due today. */
    private long task(int typeId, String type, String name, String value) throws Exception {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        row.addProperty("isExecutedOnApp", false);
        JsonObject taskType = new JsonObject();
        taskType.addProperty("id", typeId);
        taskType.addProperty("type", type);
        row.add("deviceTaskType", taskType);
        // Scheduled at the start of today, computed with the library's own helper.
        row.addProperty("scheduledDate", DeviceConfigUtil.getStartOfDay(new Date()));
        JsonObject imei = new JsonObject();
        imei.addProperty("imei", "358240051111110");
        JsonObject user = new JsonObject();
        user.addProperty("userid", 1);
        imei.add("user", user);
        row.add("imeiInformation", imei);
        long id = server.create("DeviceConfiguration", row).get("id").getAsLong();
        Thread.sleep(5); // distinct modified times: the server sends the newest first
        return id;
    }

    private LoginActivity login() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCustomer)).setText("Acme");
        ((EditText) login.findViewById(R.id.editUserName)).setText("alice");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("alice123");
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    private static boolean mainOpened(LoginActivity login) {
        Intent next = shadowOf(login).peekNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /**
     * Returns null unless the latest dialog is a showing AlertDialog, so it serves both as a
     * polling condition and as a getter.
     */
    private static AlertDialog shownAlert() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    private boolean executed(long id) throws Exception {
        JsonArray rows = server.search("DeviceConfiguration", "id==" + id);
        // True only when exactly one row matches and isExecutedOnApp is now true for it on the
        // server.
        return rows.size() == 1 && rows.get(0).getAsJsonObject().get("isExecutedOnApp").getAsBoolean();
    }

    @Test
    public void notificationDatabaseAndMethodTasksRunAndAreAcknowledged() throws Exception {
        // The three tasks use type ids 2, 3 and 4; the method task names the method to call and
        // leaves the value empty.
        long message = task(2, "notification", "Maintenance", "Server <b>down</b> at 6 pm");
        long export = task(3, "database", "Export", "eyeAgile.db");
        long method = task(4, "method", "dummyMethod1", "");
        LoginActivity login = login();

        assertTrue(AppHost.runUntil(() -> shownAlert() != null));
        AlertDialog dialog = shownAlert();
        // The notification value is HTML, and the dialog shows its text with the tags removed.
        assertEquals("Server down at 6 pm", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Confirming the notification lets the remaining tasks and the login carry on.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(AppHost.runUntil(() -> mainOpened(login)));
        // The method task was run by its name, dummyMethod1, which shows this toast.
        assertTrue(ShadowToast.showedToast("Dummy method 1 executed..."));
        assertTrue(executed(message) && executed(export) && executed(method));
        JsonArray upload = server.search("Attachment", "entityName==DeviceConfiguration;entityId==" + export);
        assertEquals(1, upload.size());
        // The database task uploads the named database file, attached to the task's own row, and
        // the attachment size must equal the local file's length.
        assertEquals(app.getDatabasePath("eyeAgile.db").length(), upload.get(0).getAsJsonObject().get("size").getAsLong());
        // the tasks done are taken off the stored list, down to an empty one
        assertTrue(AppHost.runUntil(() -> DeviceConfigDbHelper.getInstance(app).getTaskConfigurationData("1").isEmpty()));
    }

    @Test
    public void trackTaskSendsTheDevicePositionAndTheLoginGoesOn() throws Exception {
        // Both location permissions are granted and a GPS fix is simulated, so the track task has
        // a position to send.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.405);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).simulateLocation(here);
        task(1, "basic", "Track", "Yes");
        LoginActivity login = login();

        assertTrue(AppHost.runUntil(() -> mainOpened(login)));
        // The track task writes the position to the device's ImeiInformation record, where
        // latitude and longitude are read back as strings.
        JsonObject device = server.search("ImeiInformation", "imei==358240051111110").get(0).getAsJsonObject();
        assertEquals("52.52", device.get("latitude").getAsString());
        assertEquals("13.405", device.get("longitude").getAsString());
    }

    @Test
    public void basicTasksAreStoredAndTooLittleMemoryStopsTheLogin() throws Exception {
        // The field is static, so it is reset first; the 640 checked below can then only come from
        // this test's Image Dimension task.
        PerformTaskExecution.imageWidth = 0;
        // Both rows are basic tasks of type id 1; the memory task asks for 2 GB.
        task(1, "basic", "Device Ram", "2GB");
        // The value is stored as sent, and the app parses it into a width and a height.
        long image = task(1, "basic", "Image Dimension", "640&#x2a;480");
        LoginActivity login = login();

        assertTrue(AppHost.runUntil(() -> shownAlert() != null));
        // The memory alert is what stops the login in this test.
        assertEquals("This application require atleast 2 GB of free memory to function properly.",
                ((TextView) shownAlert().findViewById(android.R.id.message)).getText().toString());
        assertEquals(640, PerformTaskExecution.imageWidth);
        assertEquals(480, PerformTaskExecution.imageHeight);
        List<DeviceConfiguration> stored = DeviceConfigDbHelper.getInstance(app).getTaskConfigurationData("1");
        assertEquals(2, stored.size());
        // The image task was created second, and the server sends the newest first, so it is the
        // first stored row.
        assertEquals(image, stored.get(0).getId());
        assertEquals("basic", stored.get(0).getDeviceTaskType().getType());
        assertEquals("640&#x2a;480", stored.get(0).getValue());

        // Confirming the alert closes it without opening the main screen.
        shownAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> shownAlert() == null));
        assertNull(shadowOf(login).getNextStartedActivity());
        // The static fields are reset so that later tests start from zero.
        PerformTaskExecution.imageWidth = PerformTaskExecution.imageHeight = 0;
    }
}
