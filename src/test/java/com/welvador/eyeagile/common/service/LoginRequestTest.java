/*
 * Runs the app's login request against the server's seed users and checks both outcomes. On
 * success, the reply names the user and a real session id is stored in the default shared
 * preferences. A wrong password yields success false and the refusal message as the result. Each
 * test starts the host itself and does its own login.
 */
package com.welvador.eyeagile.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welvador.eyeagile.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own login call (as LoginActivity makes it) against the stub server's seed users. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @Before
    public void host() throws Exception {
        // Only the host is started here; no one is logged in before the tests.
        AppHost.start();
    }

    /** Sends the login request and runs the main looper until the callback has answered. */
    static Object[] login(Context context, String customer, String user, String password) throws Exception {
        // Slot 0 takes the result and slot 1 the success flag.
        final Object[] answer = new Object[2];
        RequestHandler.getInstance(context).sendLoginRequest("rest/unauthorize/mobileAuthentication/", customer, user, password,
                "000000000000000", new Callback() {
                    @Override
                    public void onResult(Object result, boolean success) {
                        answer[0] = result;
                        answer[1] = success;
                    }

                    @Override
                    public void progressCount(int i) {
                    }
                });
        // The wait's result is ignored; if the callback never runs, both slots stay null and the
        // callers' equality checks fail.
        AppHost.runUntil(() -> answer[1] != null);
        return answer;
    }

    @Test
    public void seedUserLogsInAndKeepsTheSessionCookie() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] answer = login(context, "Acme", "alice", "alice123");
        assertEquals(Boolean.TRUE, answer[1]);
        assertTrue(answer[0].toString().contains("\"alice\""));
        String session = PreferenceManager.getDefaultSharedPreferences(context).getString("jSessionId", null);
        // The stored id must be present, non-empty and not the text "null".
        assertTrue(session != null && !session.isEmpty() && !session.equals("null"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Object[] answer = login(RuntimeEnvironment.getApplication(), "Acme", "alice", "wrong");
        assertEquals(Boolean.FALSE, answer[1]);
        // On refusal the result is the server's message as a plain string.
        assertEquals("Invalid Credentials, please try again", answer[0]);
    }
}
