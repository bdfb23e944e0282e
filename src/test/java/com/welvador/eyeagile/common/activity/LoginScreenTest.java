/*
 * Tests the login screen's branches besides a plain online login, each after AppHost.start. Some
 * tests first log in once through AppHost.login to leave stored credentials and a stored user
 * behind. They then build a fresh login screen that reads those values. Other tests drive the
 * forgot-password and trial views directly. Network loss is faked by clearing the active network
 * of the shadow ConnectivityManager.
 */
package com.welvador.eyeagile.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welvador.eyeagile.AppHost;
import com.welvador.eyeagile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The login screen's other ways in: saved credentials, offline login, forgotten password, trial text. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    private Application app;

    @Before
    public void host() throws Exception {
        app = AppHost.start();
    }

    private void offline() {
        // A null active network is what Android's connectivity check reports as no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private static void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Returns null if no start is recorded within the 30 s runUntil limit. The callers'
     * getComponent then fails with a NullPointerException instead of an assertion message.
     */
    private static Intent nextScreen(LoginActivity login) throws Exception {
        final Intent[] next = new Intent[1];
        AppHost.runUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void savedCredentialsLogInByThemselves() throws Exception {
        // This first login stores the credentials. The fresh screen below must show the stored
        // password and reach the main screen with no click at all.
        AppHost.login("Acme", "alice", "alice123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("alice123", ((EditText) login.findViewById(R.id.edtPassword)).getText().toString());
        Intent next = nextScreen(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void offlineLoginUsesTheStoredUser() throws Exception {
        AppHost.login("Acme", "Alice", "alice123");
        // Removing the "name" preference stops the automatic login seen in the previous test. The
        // user record stored by the online login is left in place for the offline check.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("name").commit(); // no auto-login
        offline();

        LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Customer and user are typed in a different case than at the online login, so the offline
        // match is expected to ignore case. In this first attempt only the password differs.
        type(wrong, R.id.edtCustomer, "acme");
        type(wrong, R.id.editUserName, "ALICE");
        type(wrong, R.id.edtPassword, "other");
        wrong.findViewById(R.id.buttonLogin).performClick();
        // The offline refusal is checked right after the click with no looper run, so its toast
        // appears during the click itself.
        assertEquals(app.getString(R.string.please_connect_to_internet), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        // A new activity is built instead of retyping into the refused one, so it starts without
        // state left by that failure.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtCustomer, "acme");
        type(login, R.id.editUserName, "ALICE");
        type(login, R.id.edtPassword, "alice123");
        login.findViewById(R.id.buttonLogin).performClick();
        Intent next = nextScreen(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgotPassword).performClick();
        // The visibility is read right after the click, so the reset panel is shown by the click
        // handler itself.
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgotPasswordLL).getVisibility());

        type(login, R.id.forgotCustomerName, "Acme");
        type(login, R.id.forgotUserName, "nobody");
        login.findViewById(R.id.resetButton).performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Invalid Credentials, please try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.forgotPasswordLL).getVisibility());

        type(login, R.id.forgotUserName, "bob");
        login.findViewById(R.id.resetButton).performClick();
        // The first wait stopped at any toast, and getTextOfLatestToast already returns the
        // failure text. This wait therefore counts toasts until a second one appears.
        assertTrue(AppHost.runUntil(() -> ShadowToast.shownToastCount() == 2));
        assertEquals("Reset Password Email has been Sent to your registered email", ShadowToast.getTextOfLatestToast());
        // After a successful reset the panel hides and the login panel is shown again.
        assertEquals(View.GONE, login.findViewById(R.id.forgotPasswordLL).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginPageLL).getVisibility());
    }

    @Test
    public void trialTextOpensInADialog() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.trialTv).performClick();
        // Runs what the click posted to the main looper before the latest dialog is read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.text)).getText().toString().contains("14-days free trial"));
        // The positive button exists but is hidden, so the negative button is the only way to
        // close the dialog.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(!dialog.isShowing());
    }
}
