/*
 * Logging facade in which v, d, e, w and i all have empty bodies, so every call, including each
 * one in ApkExceptionHandler, produces no output.
 */
package com.torrito.apkcrashreportlib;

public class Logs {
    private static final boolean DEBUG = false;

    public static void v(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }
}
