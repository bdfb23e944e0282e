/*
 * Each test resets the host through AppHost.start, then types into the three login fields and
 * clicks the button. It then drives the main looper with AppHost.runUntil until the outcome shows
 * on the main thread: a started activity, a toast or a dialog. The application is kept in a field
 * so a test can change the device identity before typing.
 */
package com.welvador.eyeagile.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the login screen, as the user does it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
    }

    /**
     * Does the same steps as AppHost.login, but returns the activity at once without waiting. Each
     * test then waits for the outcome it expects.
     */
    private LoginActivity typeAndLogin(String customer, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCustomer)).setText(customer);
        ((EditText) login.findViewById(R.id.editUserName)).setText(user);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        return login;
    }

    @Test
    public void seedUserReachesTheMainScreen() throws Exception {
        LoginActivity login = typeAndLogin("Acme", "Alice", "alice123");
        final Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it found.
        // getNextStartedActivity consumes the recorded start, so the intent is captured on the
        // very call that succeeds.
        assertTrue(AppHost.runUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // getIntExtra returns the default 0 when the extra is absent, so a positive value proves
        // the login supplied a user id.
        assertTrue(next[0].getIntExtra("user_id", 0) > 0);
        assertTrue(login.isFinishing());

        // The session is kept: the next start goes from the splash straight to the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The same 2100 ms advance as the start test. This time the session stored by the login
        // above is present when the splash decides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordStaysOnTheLoginScreen() throws Exception {
        LoginActivity login = typeAndLogin("Acme", "alice", "nope");
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        // The toast text is compared literally, so any change to that message in the app breaks
        // this check.
        assertEquals("Invalid Credentials, please try again", ShadowToast.getTextOfLatestToast());
        // A refused login records no activity start, so getNextStartedActivity gives null.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void blockedDeviceIsRefused() throws Exception {
        // a device the server's records list as blocked
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240059999990");
        // Both the TelephonyManager device id and the secure ANDROID_ID are overwritten, replacing
        // what AppHost.start set. The test does not depend on which one the app reads.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "358240059999990");
        LoginActivity login = typeAndLogin("Acme", "alice", "alice123");
        // The dialog text is read from the platform message view and compared with the app's
        // string resource. If the dialog shows some other message, the loop keeps running until
        // the 30 s limit and the assertion fails.
        assertTrue(AppHost.runUntil(() -> ShadowDialog.getLatestDialog() != null && app.getString(R.string.blocked_device).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
