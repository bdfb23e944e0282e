/*
 * Offers tag-and-message logging entry points whose bodies are empty, so every call has no effect,
 * whatever its arguments.
 */
package com.welvador.eyeagile.tribe.Utils;

public class AppLogger {
    private static final boolean DEBUG = false;

    public static void d(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void v(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }
}
