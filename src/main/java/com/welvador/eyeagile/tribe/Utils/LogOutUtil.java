/*
 * Sends the user back to the login screen: logOut starts LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP and then finishes the calling activity.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.activity.LoginActivity;

public class LogOutUtil {

    private static LogOutUtil logOutUtil = null;
    private static String TAG = "LogOutUtil";

    private LogOutUtil() {
    }

    public static LogOutUtil getInstance() {
        if (logOutUtil == null)
            logOutUtil = new LogOutUtil();
        return logOutUtil;
    }

    public void logOut(Context context) {
        AppLogger.d(TAG, "Going to logout from application");
        // A null context fails here, before any navigation starts.
        if (context == null)
            throw new NullPointerException("Context is null");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The cast below requires an Activity context. With any other Context, the login screen
        // has already been launched by the time the cast throws.
        context.startActivity(intent);
        ((Activity)context).finish();
    }
}
