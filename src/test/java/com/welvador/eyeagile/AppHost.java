package com.welvador.eyeagile;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.welvador.eyeagile.common.activity.LoginActivity;
import com.welvador.eyeagile.common.activity.MainActivity;

import eyeagile.stub.StubServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the host gives the app on a phone, for the tests: the stub server in place of the real one, the device's
 * identity, the permissions the user grants, and a main loop that runs while a background call answers.
 */
public final class AppHost {
    private AppHost() {
    }

    public static Application start() throws Exception {
        StubServer.startOnceForThisJvm();
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "358240051111110");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CAMERA);
        return app;
    }

    /**
     * Each test is a new start of the app, as a new process is on a phone: the app's singletons, which keep the
     * context, the database or the HTTP client of the previous test's application, are dropped, with its local
     * broadcast receivers; its background tasks and network calls end first, and what they posted to the main loop is
     * dropped too.
     */
    private static void freshProcess() throws Exception {
        for (long end = System.currentTimeMillis() + 30000; working() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper().getQueue()).reset();
        Path classes = Paths.get(System.getProperty("app.classes", "target/classes"));
        List<Path> files;
        try (Stream<Path> walk = Files.walk(classes)) {
            files = walk.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).collect(Collectors.toList());
        }
        for (Path file : files) {
            String name = classes.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
            if (!(name.startsWith("com.welvador.") || name.startsWith("com.torrito.") || name.startsWith("materialdesign.")
                    || name.equals("android.support.v4.content.LocalBroadcastManager"))) {
                continue;
            }
            Class<?> type = Class.forName(name, false, AppHost.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                Class<?> kind = field.getType();
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !kind.isPrimitive() && (kind == type
                        || Context.class.isAssignableFrom(kind) || SQLiteOpenHelper.class.isAssignableFrom(kind)
                        || SQLiteDatabase.class.isAssignableFrom(kind))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /**
     * Logs the seed user in through the login screen, as the user does, and returns the intent it starts the main
     * screen with.
     */
    public static Intent login(String customer, String user, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCustomer)).setText(customer);
        ((EditText) login.findViewById(R.id.editUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        final Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null)) {
            throw new AssertionError("login did not reach the main screen");
        }
        return next[0];
    }

    /** Opens the main screen as the login opens it, and waits until its master-data sync has answered. */
    public static MainActivity main(Intent intent) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** Runs the services the app started, as the phone's system runs them (Robolectric only records the Intent). */
    private static void runStartedServices() throws Exception {
        Intent start;
        while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(start.getComponent().getClassName()).asSubclass(Service.class);
            Robolectric.buildService(type, start).create().startCommand(0, 1);
        }
    }

    /** Whether a background task or a network call of the app is under way (OkHttp names its thread after the call). */
    private static boolean working() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) {
            return true;
        }
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("OkHttp http"));
    }

    /** Runs the main looper until the app's background tasks and network calls have ended and their answers have run. */
    public static boolean settle() throws Exception {
        return runUntil(() -> !working() && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (network answers arrive there), for at most 30 s. */
    public static boolean runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
