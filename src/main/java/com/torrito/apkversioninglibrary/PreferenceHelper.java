/*
 * Reads and writes boolean and string values in the app's default SharedPreferences through a
 * single editor created in the constructor.
 */
package com.torrito.apkversioninglibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    /**
     * Key names for values stored through this helper.
     */
    public static String IS_SQL_SCRIPT_EXECUTED = "isSqlFileExecuted";
    public static String CURRENT_APK_VERSION = "currentApkVersion";

    private SharedPreferences.Editor mEditor;
    private SharedPreferences sharedPreferences;

    /**
     * The lint check is suppressed because the editor is committed in each save method rather than
     * here.
     */
    @SuppressLint("CommitPrefEdits")
    public PreferenceHelper(Context context) {
        sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        mEditor = sharedPreferences.edit();
    }
    public boolean getBooleanPreference(String key) {
        // A missing key reads as false.
        return sharedPreferences.getBoolean(key, false);
    }

    public String getStringPreference(String key) {
        // A missing key reads as null.
        return sharedPreferences.getString(key, null);
    }

    public void saveBooleanPreference(String key, boolean value) {
        mEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread; its boolean result is not checked.
        mEditor.commit();
    }

    public void saveStringPreference(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }
}
