/*
 * Static logging entry points that take a tag and a message; every method body is empty, so calls
 * produce no output.
 */
package materialdesign.retrofittribe;

public class AppLog {

    private static final boolean DEBUG = false;

    public static void v(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
