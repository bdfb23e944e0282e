package com.welvador.eyeagile.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import eyeagile.stub.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own login call (as LoginActivity makes it) against the stub server's seed users. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest {

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.startOnceForThisJvm();
    }

    /** The device's identity, which the host (here Robolectric) gives a real phone. */
    @Before
    public void device() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
    }

    /** Sends the login request and runs the main looper until the callback has answered. */
    static Object[] login(Context context, String customer, String user, String password) throws InterruptedException {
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
        long end = System.currentTimeMillis() + 30000;
        while (answer[1] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer;
    }

    @Test
    public void seedUserLogsInAndKeepsTheSessionCookie() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Object[] answer = login(context, "Acme", "alice", "alice123");
        assertEquals(Boolean.TRUE, answer[1]);
        assertTrue(answer[0].toString().contains("\"alice\""));
        String session = PreferenceManager.getDefaultSharedPreferences(context).getString("jSessionId", null);
        assertTrue(session != null && !session.isEmpty() && !session.equals("null"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Object[] answer = login(RuntimeEnvironment.getApplication(), "Acme", "alice", "wrong");
        assertEquals(Boolean.FALSE, answer[1]);
        assertEquals("Invalid Credentials, please try again", answer[0]);
    }
}
