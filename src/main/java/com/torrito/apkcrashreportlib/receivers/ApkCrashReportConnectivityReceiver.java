/*
 * Broadcast receiver that, on each broadcast, looks for crash reports in an "ErrorLogs" folder
 * under the app's external files directory and uploads every file while a network is connected or
 * connecting. Both URLs come from PreferenceHelper. Before each upload, the per-file fields are
 * parsed from the report text into instance fields. A file is deleted once the server reply
 * contains "file uploaded successfully". The receiver disables its own component through
 * PackageManager when the folder is missing or empty.
 */
package com.torrito.apkcrashreportlib.receivers;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torrito.apkcrashreportlib.Callback;
import com.torrito.apkcrashreportlib.Logs;
import com.torrito.apkcrashreportlib.PreferenceHelper;
import com.torrito.apkcrashreportlib.net.WebServiceCalls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public class ApkCrashReportConnectivityReceiver extends BroadcastReceiver {
    private String TAG = ApkCrashReportConnectivityReceiver.class.getSimpleName();
    private String mUrlUploadCrashReport;
    private String mUserName;
    private String mApkVersion;
    private File mDirPath;
    private String mModuleName;
    private String mDeviceImei;
    private Context mContext;
    private String mBaseUrl;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept for unRegisterReceiver, which also runs later from upload callbacks.
        this.mContext = context;
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        mBaseUrl = preferenceHelper.getStringPreference(PreferenceHelper.BASE_URL);
        mUrlUploadCrashReport = preferenceHelper.getStringPreference(PreferenceHelper.URL_UPLOAD_CRASH_REPORT);
        // With no external files directory, the prefix is empty and the path becomes "/ErrorLogs".
        String externalFilesDir = mContext.getExternalFilesDir(null) == null ? "" :
                                  mContext.getExternalFilesDir(null).toString();
        mDirPath = new File(externalFilesDir + File.separator + "ErrorLogs");
        Logs.d(TAG, "Crash Reports Dir Path" + mDirPath);
        boolean isInternetPresent = false;
        // A missing or empty folder disables the receiver. With files present but no network, the
        // receiver only logs and stays enabled, so a later broadcast can retry.
        if (mDirPath.exists() && mDirPath.listFiles().length > 0) {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isInternetPresent = activeNetwork != null &&
                                activeNetwork.isConnectedOrConnecting();

            if (!isInternetPresent) {
                Logs.d(TAG, "Network is not available");
            } else {
                File[] files = mDirPath.listFiles();
                if (files != null && files.length > 0) {
                    // Uploads are started one after another without waiting for replies.
                    for (int i = 0; i < files.length; i++) {
                        File crashReportFile = files[i];
                        uploadCrashReport(crashReportFile);
                    }
                }
            }
        } else {
            Logs.i(TAG, "No crash report to upload");
            unRegisterReceiver();
        }
    }

    private void unRegisterReceiver() {
        ComponentName receiver = new ComponentName(mContext, ApkCrashReportConnectivityReceiver.class);
        PackageManager pm = mContext.getPackageManager();
        int statusReceiver = mContext.getPackageManager().getComponentEnabledSetting(receiver);
        Logs.d(TAG, "receiver status --->" + statusReceiver);
        // 0 and 1 are PackageManager's DEFAULT and ENABLED states. The DISABLED state persists,
        // and DONT_KILL_APP keeps the app process running.
        if (statusReceiver == 0 || statusReceiver == 1) {
            Logs.d(TAG, "receiver is enabled");
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        }
        statusReceiver = mContext.getPackageManager().getComponentEnabledSetting(receiver);
        Logs.d(TAG, "receiver status --->" + statusReceiver);
    }

    private void uploadCrashReport(final File crashReportFile) {
        // This path is captured by the callback, so each reply deletes its own file even though
        // the parsed fields are overwritten for the next file.
        final String crashReportFilePath = mDirPath + File.separator + crashReportFile.getName();
        prepareValuesFromCrashReportFile(crashReportFilePath);
        // The arguments are evaluated right away, so each request carries the fields parsed from
        // its own file. The relative URL is the upload URL with the device value appended:
        // "upload/" and "A1" give "upload/A1", and a null value appends the text "null".
        WebServiceCalls.getInstance(mBaseUrl)
                       .uploadCrashReportOnServer(mUrlUploadCrashReport + mDeviceImei, getHttpHeader(mUrlUploadCrashReport, mDeviceImei, mApkVersion), mUserName, mModuleName, mApkVersion, new File(crashReportFilePath), crashReportFile.getName(), new Callback() {
                           @Override
                           public void onResult(Object object, int resultCode) {
                               Logs.i(TAG, "uploadCrashReportOnServer onResult" + object.toString());
                               try {
                                   // The match is a case-insensitive substring test. Any other
                                   // reply keeps the file for the next broadcast.
                                   if (object != null && object.toString().toLowerCase().contains("file uploaded successfully")) {
                                       deleteCrashReportFileFromDirectory(crashReportFilePath);
                                   }
                                   // This runs after every reply, success or not, so the receiver
                                   // disables itself once the last file has been deleted.
                                   if (mDirPath != null && mDirPath.listFiles().length == 0) {
                                       unRegisterReceiver();
                                   }
                               } catch (Exception e) {
                                   e.printStackTrace();
                               }
                           }
                       });

    }

    /**
     * The four fields are reset first, so values from the previous file cannot carry over. Each
     * field takes the first line that contains its label, and the value is the trimmed text after
     * the first colon: "App Version : 2.1" gives "2.1". A line with no colon gives the whole
     * trimmed line, because indexOf returns -1 and start becomes 0. Reading stops once all four
     * fields are found. A read error leaves any unfound fields null.
     */
    private void prepareValuesFromCrashReportFile(String crashReportFilePath) {
        mUserName = null;
        mApkVersion = null;
        mDeviceImei = null;
        mModuleName = null;
        FileReader fileReader = null;
        BufferedReader br = null;
        try {
            fileReader = new FileReader(crashReportFilePath);
            br = new BufferedReader(fileReader);
            String sCurrentLine;
            while ((sCurrentLine = br.readLine()) != null) {
                if (mUserName == null)
                    if (sCurrentLine.toLowerCase().contains("user name")) {
                        mUserName = sCurrentLine.substring(sCurrentLine.indexOf(":") + 1, sCurrentLine.length()).trim();
                    }
                if (mApkVersion == null)
                    if (sCurrentLine.toLowerCase().contains("app version")) {
                        mApkVersion = sCurrentLine.substring(sCurrentLine.indexOf(":") + 1, sCurrentLine.length()).trim();
                    }

                if (mDeviceImei == null)
                    if (sCurrentLine.toLowerCase().contains("device imei/serial no")) {
                        mDeviceImei = sCurrentLine.substring(sCurrentLine.indexOf(":") + 1, sCurrentLine.length()).trim();
                    }

                if (mModuleName == null)
                    if (sCurrentLine.toLowerCase().contains("module name")) {
                        mModuleName = sCurrentLine.substring(sCurrentLine.indexOf(":") + 1, sCurrentLine.length()).trim();
                    }

                if (mUserName != null && mModuleName != null && mDeviceImei != null && mApkVersion != null) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (br != null)
                    br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            try {
                if (fileReader != null) fileReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Null inputs become empty strings, so the map never holds a null value.
     */
    public static HashMap<String, String> getHttpHeader(String urlUploadCrashReport, String deviceImei, String mApkVersion) {
        HashMap<String, String> headerValues = new HashMap<>();
        headerValues.put("Referer", urlUploadCrashReport == null ? "" : urlUploadCrashReport);
        headerValues.put("imei", deviceImei == null ? "" : deviceImei);
        headerValues.put("versionname", mApkVersion == null ? "" : mApkVersion);
        return headerValues;
    }

    private void deleteCrashReportFileFromDirectory(String path) {
        // A null or blank path is ignored. A path that no longer exists is only logged.
        if (path != null && !path.trim().isEmpty()) {
            File crashReportFileToDelete = new File(path);
            Logs.i(TAG, "Delete Crash Report File At Path--->" + crashReportFileToDelete.getAbsolutePath());
            if (crashReportFileToDelete.exists()) {
                crashReportFileToDelete.delete();
                Logs.i(TAG, "Crash Report File Deleted");
            } else {
                Logs.i(TAG, "Crash Report File Not Deleted");
            }
        }
    }
}
