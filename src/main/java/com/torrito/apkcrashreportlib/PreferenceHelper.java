/*
 * Thin wrapper over the default shared preferences that reads and writes boolean and string
 * values. The two key names are set once in the static block. One editor is created in the
 * constructor and reused for every save. A missing boolean reads as false and a missing string as
 * null.
 */
package com.torrito.apkcrashreportlib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    public static String URL_UPLOAD_CRASH_REPORT;
    public static String BASE_URL;
    private SharedPreferences.Editor mEditor;
    private SharedPreferences sharedPreferences;

    static {
        URL_UPLOAD_CRASH_REPORT = "urlUploadCrashReport";
        BASE_URL = "baseUrl";
    }

    /**
     * Creating the editor up front without committing is intentional, which is why the lint
     * warning is suppressed.
     */
    @SuppressLint({"CommitPrefEdits"})
    public PreferenceHelper(Context context) {
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.mEditor = this.sharedPreferences.edit();
    }

    public boolean getBooleanPreference(String name) {
        return this.sharedPreferences.getBoolean(name, false);
    }

    public String getStringPreference(String name) {
        return this.sharedPreferences.getString(name, null);
    }

    /**
     * commit() writes synchronously on the calling thread, so each value is persisted before the
     * method returns.
     */
    public void saveBooleanPreference(String key, boolean value) {
        this.mEditor.putBoolean(key, value);
        this.mEditor.commit();
    }

    public void saveStringPreference(String key, String value) {
        this.mEditor.putString(key, value);
        this.mEditor.commit();
    }
}
