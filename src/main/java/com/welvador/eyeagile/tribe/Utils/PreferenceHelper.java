/*
 * Wraps the app's default SharedPreferences with typed save and read helpers, plus a notification
 * log kept as one delimited string. getInstance caches the first instance built. Each instance
 * reuses one Editor for every write, and each write is followed by a synchronous commit. Reads
 * fall back to false, 0 or null when a key is absent.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    public static String NOTIFICATION_MESSAGES = "notification";
    public static String TOKEN_OBJECT = "token";

    private static PreferenceHelper preferenceHelper = null;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Lint's CommitPrefEdits warning is suppressed because the editor is kept open for later
     * writes rather than committed here.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceHelper(Context ctx) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        this.mEditor = sharedPreferences.edit();
    }

    /**
     * Only the Context passed on the first call is used, and later contexts are ignored.
     */
    public static PreferenceHelper getInstance(Context ctx) {
        if (preferenceHelper == null)
            preferenceHelper = new PreferenceHelper(ctx);
        return preferenceHelper;
    }

    public void addNotification(String message) {
        String existMsg = getNotifications();
        if (existMsg != null) {
            // Messages are joined with "|": a stored "a" plus a new "b" becomes "a|b". The first
            // message, with nothing stored yet, is saved alone.
            message = existMsg + "|" + message;
        }
        mEditor.putString(NOTIFICATION_MESSAGES, message);
        // commit writes synchronously and returns a success flag, which is not checked here.
        mEditor.commit();
    }

    public boolean getBooleanPreference(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public long getINVENTORYIdPreferences(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public int getIntegerPreference(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public String getLoginDetailPreferences(String key) {
        return sharedPreferences.getString(key, null);
    }

    public boolean getLoginPreferences(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public String getNotifications() {
        return sharedPreferences.getString(NOTIFICATION_MESSAGES, null);
    }

    public String getStringPreference(String key) {
        return sharedPreferences.getString(key, null);
    }

    public void saveBooleanPreference(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void saveIntPreferences(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    public void savePreferences(String key, long value) {
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    public void savePreferences(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public void saveStringPreference(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }
}
