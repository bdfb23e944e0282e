package com.torrito.apkversioninglibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for version comparison, file cleanup, device and network queries, JSON checks and
 * date formatting.
 */
public class ApkVersionUtil {

    /**
     * Use this constant if the current version is either equal to new version
     */
    public static final int APK_VERSION_EQUALS = 0;
    /**
     * Use this constant if the new version is lower than the current version
     */
    public static final int APK_VERSION_LOWER = -1;
    /**
     * Use this constant if the new version is greater than the current version
     */
    public static final int APK_VERSION_GREATER = 1;
    private static final String TAG = ApkVersionUtil.class.getSimpleName();

    /**
     * Method to check whether the new version is available or not by comparing the current version with new version
     *
     * @param current Current APK Version
     * @param newApk  Check new APK version
     * @return One of this constants {@value APK_VERSION_GREATER}, {@value APK_VERSION_EQUALS} or {@value APK_VERSION_LOWER}
     */
    public static int checkNewVersionAvailability(String current, String newApk) {
        // A null version counts as "0.0", so two nulls compare as equal.
        String currentVersion = current != null ? current : "0.0";
        String apkVersion = newApk != null ? newApk : "0.0";
        // A bare number gains ".0", so "3" is compared as "3.0".
        if (!currentVersion.contains("."))
            currentVersion += ".0";
        if (!apkVersion.contains("."))
            apkVersion += ".0";
        String[] oldArr = null, newArr = null;
        // Both sides are brought to the longer part count; missing parts become "0", so "1.2" and
        // "1.2.0" compare as equal.
        int len = currentVersion.split("\\.").length <= apkVersion.split("\\.").length ? apkVersion
                .split("\\.").length : currentVersion.split("\\.").length;
        oldArr = new String[len];
        newArr = new String[len];
        for (int index = 0; index < oldArr.length; index++) {
            try {
                // Reading past the end of the split throws, and the catch fills that slot with
                // "0".
                oldArr[index] = currentVersion.split("\\.")[index];
            } catch (ArrayIndexOutOfBoundsException e) {
                oldArr[index] = "0";
            }
        }
        for (int index = 0; index < newArr.length; index++) {
            try {
                newArr[index] = apkVersion.split("\\.")[index];
            } catch (ArrayIndexOutOfBoundsException e) {
                newArr[index] = "0";
            }
        }
        for (int index = 0; index < newArr.length; index++) {
            // Each part must parse as a decimal int; a part such as "beta", or an empty one from
            // "1..2", makes parseInt throw NumberFormatException out of this method.
            if (Integer.parseInt(oldArr[index]) != Integer.parseInt(newArr[index])) {
                // The first differing part decides, numerically: current "1.9" against new "1.10"
                // compares 9 with 10 and returns GREATER.
                if (Integer.parseInt(oldArr[index]) >= Integer.parseInt(newArr[index]))
                    return APK_VERSION_LOWER;
                else
                    return APK_VERSION_GREATER;
            }
        }
        return APK_VERSION_EQUALS;
    }

    /**
     * Method to delete the recursive folder from mobile
     *
     * @param fileOrDirectory which requires to be deleted
     */
    public static void deleteRecursively(File fileOrDirectory) {
        // A missing path is only logged; nothing is deleted and no error reaches the caller.
        if (!fileOrDirectory.exists()) {
            Logs.i(TAG, "File does not exist");
            return;
        }
        // Children go first because File.delete() does not remove a directory that still has
        // entries.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        Logs.i(TAG, "Folder deleted successfully");
        fileOrDirectory.delete();
    }

    /**
     * Method to read HTML text from the string as it is
     *
     * @param source The string where HTML text is available
     */
    @SuppressWarnings("deprecation")
    public static String fromHtml(String source) {
        // Tags are dropped and entities decoded, so "a&amp;b" becomes "a&b".
        return Html.fromHtml(source).toString();
    }

    /**
     * Method to get the current apk version of the app given by the context
     *
     * @param context Context of the app you usually doing actions
     * @return Current app version name following Manifest file
     */
    public static String getApkVersionName(Context context) {
        String currentVersion = null;
        try {
            // Stays null when the package lookup fails; the failure is only logged.
            currentVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logs.e(TAG, "getApkVersionName --->" + e.getMessage());
        }
        Logs.d(TAG, "Current Apk Version Name -->" + currentVersion);
        return currentVersion;
    }

    /**
     * Method to get the device IMEI number if unable to get it will use ANDROID_ID
     *
     * @param context Context of the app which the user wants to display
     * @return Gets the device id number from system else ANDROID_ID
     */
    public static String getDeviceIMEI(Context context) {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        // getDeviceId needs the READ_PHONE_STATE permission; a SecurityException from it, or a
        // null or empty id, falls back to ANDROID_ID.
        String imeiNumber = null;
        try {
            imeiNumber = telephonyManager == null ? null : telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            Logs.e(TAG, "getDeviceIMEI --->" + e.getMessage());
        }
        if (imeiNumber == null || imeiNumber.length() == 0)
            imeiNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return imeiNumber;
    }

    /**
     * @param filePath File where the downloaded file will be available
     * @return The downloaded file name where it is available after downloaded
     */
    public static String getFileNameFromDownloadPath(String filePath) {
        String title = fromHtml(filePath);
        // The index is taken from the raw path and applied to the raw path
        int index = filePath.lastIndexOf("/") + 1;
        // With no "/" the index is 0 and the whole path is returned; "/sdcard/app.apk" gives
        // "app.apk".
        return filePath.substring(index);
    }

    /**
     * Method to get the network availability
     *
     * @param context Context of the app you usually doing actions
     * @return boolean based on availability of network if available <b>true</b> else <b>false</b>
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context reports no network instead of throwing.
        if (context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Method to check whether given input is JSON Object or JSONArray
     *
     * @param inputData The String which to be parsed to JSONObject or JSONArray
     * @return <b>true</b> if the input parses as JSONObject or JSONArray else <b>false</b>
     */
    public static boolean isProperJsonObject(String inputData) {
        try {
            // An object is tried first and an array second; either one parsing is enough for true.
            new JSONObject(inputData);
        } catch (JSONException exception) {
            try {
                new JSONArray(inputData);
            } catch (JSONException exception1) {
                Logs.i(TAG, "Exception in isProperJsonObject");
                exception.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Method to format the date from milliseconds from long
     *
     * @param timeMillis The time in milliseconds which user wants to format
     * @param dateFormat The pattern used to format the date
     * @return The given long time format to the format given by user
     */
    @SuppressLint("SimpleDateFormat")
    public static String longToString(long timeMillis, String dateFormat) {
        Date date = new Date(timeMillis);
        // Builds a new formatter on each call, using the default locale and time zone; an invalid
        // pattern throws IllegalArgumentException.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        return simpleDateFormat.format(date);
    }

}
