/*
 * Thin wrappers around android.util.Log. Because DEBUG is a compile-time false, every call does
 * nothing, though its arguments are still evaluated. Setting DEBUG to true sends all levels to
 * Log.
 */
package com.welvador.eyeagile.utility;

public class Logger {

	private static final boolean DEBUG = false;

	public static void d(String tag, String message) {
		if (DEBUG) {
			android.util.Log.d(tag, message);
		}
	}

	public static void e(String tag, String message) {
		if (DEBUG) {
			android.util.Log.e(tag, message);
		}
	}

	public static void e(String tag, String message, Throwable cause) {
		if (DEBUG) {
			android.util.Log.e(tag, message, cause);
		}
	}

	public static void w(String tag, String message) {
		if (DEBUG) {
			android.util.Log.w(tag, message);
		}
	}

	public static void i(String tag, String message) {
		if (DEBUG) {
			android.util.Log.i(tag, message);
		}
	}

	public static void v(String tag, String message) {
		if (DEBUG) {
			android.util.Log.v(tag, message);
		}
	}
}
