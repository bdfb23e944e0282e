/*
 * Wraps android.util.Log behind one static switch: each method passes tag and message to the
 * matching Log level only when DEBUG is true, so with it false every call does nothing.
 */
package materialdesign.retrofitlibrary;

import android.util.Log;

public class AppLog {

    /**
     * A compile-time constant; it must be set to true for any of the five methods to reach Log.
     */
    private static final boolean DEBUG = false;

    public static void v(String tag, String message) {
        if (DEBUG) {
            Log.v(tag, message);
        }
    }

    public static void e(String tag, String message) {
        if (DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void w(String tag, String message) {
        if (DEBUG) {
            Log.w(tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (DEBUG) {
            Log.i(tag, message);
        }
    }

    public static void d(String tag, String message) {
        if (DEBUG) {
            Log.d(tag, message);
        }
    }
}
