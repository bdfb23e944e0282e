/*
 * Robolectric tests of the crash-report path. Setup installs a recording default handler before
 * logging in. crash then calls whichever default handler the login installed, checks that the
 * throwable reached the recording handler, and checks that the upload service was asked to start.
 * One test waits for the report to reach the server and disappear locally. The other cuts the
 * network, checks that the report stays on disk and the connectivity receiver gets enabled, then
 * restores the network, delivers the broadcast and waits for the upload and for the receiver to be
 * disabled.
 */
package com.torrito.apkcrashreportlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torrito.ServerRecords;
import com.torrito.apkcrashreportlib.receivers.ApkCrashReportConnectivityReceiver;
import com.torrito.apkcrashreportlib.services.UploadApkCrashReportService;
import com.welvador.eyeagile.AppHost;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A crash after login (the handler LoginActivity installs) is written to a report file and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private Application app;
    private Thread.UncaughtExceptionHandler before;
    /**
     * A one-element array lets the lambda handler store the throwable it receives; each later
     * crash overwrites it.
     */
    private final Throwable[] reachedSystem = new Throwable[1];
    /**
     * Saved before any test clears the network, so the offline test can put it back.
     */
    private NetworkInfo online;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
        // Saved so restore can reinstall it, which keeps this test's handler chain out of later
        // tests in the same JVM.
        before = Thread.getDefaultUncaughtExceptionHandler();
        // the runtime's own handler, which the library hands each crash on to
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reachedSystem[0] = e);
        online = connectivity().getActiveNetworkInfo();
        // Runs after the recording handler is set, so the handler the login installs finds that
        // one as the handler to pass crashes on to.
        AppHost.login("Acme", "alice", "alice123");
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(before);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private File[] reports() {
        // listFiles returns null while the folder does not exist; that case becomes an empty array
        // so counts still work before the first crash.
        File[] files = new File(app.getExternalFilesDir(null), "ErrorLogs").listFiles();
        return files == null ? new File[0] : files;
    }

    /** The app crashes; the host runs the service the handler starts, as the system would run it. */
    private void crash(String message) throws Exception {
        RuntimeException boom = new IllegalStateException(message);
        // Calls the handler directly on the test thread instead of throwing, so the test keeps
        // running after the crash.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertEquals(boom, reachedSystem[0]);
        // peek leaves the intent queued; only the target class name is checked here.
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals(UploadApkCrashReportService.class.getName(), start.getComponent().getClassName());
    }

    private JsonObject uploaded(ServerRecords server, String name) throws Exception {
        JsonArray found = server.search("Attachment", "entityName==CrashReport;displayname==" + name);
        // Returns null unless exactly one attachment matches, so a polling condition stays false
        // until the single upload appears.
        return found.size() == 1 ? found.get(0).getAsJsonObject() : null;
    }

    @Test
    public void crashIsStoredAndUploaded() throws Exception {
        ServerRecords server = new ServerRecords("Acme", "alice", "alice123");
        // The time is taken before the crash, so the createdTime=gt= filter matches only reports
        // that this test creates.
        String since = "entityName==CrashReport;createdTime=gt=" + System.currentTimeMillis();
        crash("board went away");
        final JsonArray[] sent = new JsonArray[1];
        // The lambda keeps the last search result in sent, so the matching row can be read after
        // the wait.
        assertTrue(AppHost.runUntil(() -> (sent[0] = server.search("Attachment", since)).size() == 1));
        JsonObject report = sent[0].get(0).getAsJsonObject();
        // The name must be CrashReport_ followed by two-digit fields, a four-digit year, more
        // two-digit fields, AM or PM, and the .stacktrace extension.
        assertTrue(report.get("displayname").getAsString()
                .matches("CrashReport_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d_[AP]M\\.stacktrace"));
        String text = server.get("rest/FileResource/getAttachment/" + report.get("id").getAsLong());
        // The report text must contain these header lines in this order, each ending in a single
        // newline.
        assertTrue(text, text.contains("User name : alice\nModule Name : EyeAgile\nApp Name : EyeAgile\nApp Version : 1.0.13"));
        assertTrue(text.contains("Device IMEI/Serial No : 358240051111110"));
        assertTrue(text.contains("java.lang.IllegalStateException: board went away"));
        // the report was written to the crash folder and deleted once the server took it
        assertTrue(AppHost.runUntil(() -> new File(app.getExternalFilesDir(null), "ErrorLogs").isDirectory() && reports().length == 0));
    }

    @Test
    public void offlineCrashIsUploadedWhenTheNetworkReturns() throws Exception {
        // With a null active network the device looks offline to the library.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        crash("no signal");
        ComponentName receiver = new ComponentName(app, ApkCrashReportConnectivityReceiver.class);
        PackageManager pm = app.getPackageManager();
        // The library enables the connectivity receiver when it cannot send the report, so this
        // wait shows the offline branch was taken.
        assertTrue(AppHost.runUntil(() -> pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED));
        assertEquals(1, reports().length);
        String name = reports()[0].getName();
        assertTrue(new String(Files.readAllBytes(reports()[0].toPath()), StandardCharsets.UTF_8).contains("no signal"));

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // The broadcast is delivered by calling onReceive directly with the action the receiver
        // handles.
        new ApkCrashReportConnectivityReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ServerRecords server = new ServerRecords("Acme", "alice", "alice123");
        assertTrue(AppHost.runUntil(() -> reports().length == 0 && uploaded(server, name) != null));
        // The receiver is disabled again once the pending report has been sent.
        assertTrue(AppHost.runUntil(() -> pm.getComponentEnabledSetting(receiver) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED));
        assertFalse(new File(app.getExternalFilesDir(null), "ErrorLogs/" + name).exists());
    }
}
