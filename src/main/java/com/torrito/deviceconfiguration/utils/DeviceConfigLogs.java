package com.torrito.deviceconfiguration.utils;

import android.util.Log;

public class DeviceConfigLogs {
    /**
     * DEBUG is a compile-time false, so every method here is a no-op; callers still build their
     * message strings.
     */
    private static final boolean DEBUG = false;

    public static void d(String tag, String text) {
        if (DEBUG)
            Log.d(tag, text);
    }

    public static void i(String tag, String text) {
        if (DEBUG)
            Log.i(tag, text);
    }

    public static void e(String tag, String text) {
        if (DEBUG)
            Log.e(tag, text);
    }

}
