/*
 * Handles uncaught exceptions and reports only the first crash after construction. On that crash
 * it saves the chosen base URL and upload path to shared preferences, then turns the stack trace
 * into text. It packs that text, the app, module, version, user and device details and the upload
 * headers into a Bundle and starts UploadApkCrashReportService with it. Afterwards it always hands
 * the crash to the handler that was the default when it was built. Every constructor goes through
 * initializeVariables, which validates the arguments and fills the fields that uncaughtException
 * reads later; setters can replace several of those fields before a crash.
 */
package com.torrito.apkcrashreportlib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrito.apkcrashreportlib.services.UploadApkCrashReportService;
import com.torrito.apkcrashreportlib.wrapper.ErrorInfo;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;

public class ApkExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final String TAG = ApkExceptionHandler.class.getSimpleName();
    private String mAppName;
    public String mBaseUrl;
    private String mBaseUrlIP;
    private boolean mBypassRequestToIP;
    public Context mContext;
    /**
     * Holds the default handler as it was at construction, before this object could be installed,
     * so the final delegation reaches the previous handler rather than this one.
     */
    private Thread.UncaughtExceptionHandler mDefaultUEH;
    private String mDeviceImei;
    public String mDirPath;
    private HashMap<String, String> mHeadersForPostMultipartRequest;
    private String mModuleName;
    private String mUrlUploadCrashReport;
    private String mUsername;
    private String mVersionName;
    private PreferenceHelper preferenceHelper;
    /**
     * Static, so every instance shares it; each constructor sets it to true and the first reported
     * crash sets it to false, so at most one report is sent until another handler is constructed.
     */
    private static boolean sFirstException;

    /**
     * The overloads differ only in whether username, upload path and headers are supplied; each
     * missing one is passed to initializeVariables as null.
     */
    public ApkExceptionHandler(Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP, String appName, String moduleName,
            String versionName) {
        initializeVariables(null, context, baseUrl, baseUrlIP, isBypassRequestToIP, null, appName, moduleName, versionName, null);
    }

    public ApkExceptionHandler(Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP, String appName, String moduleName,
            String versionName, HashMap<String, String> headersForPostMultipartRequest) {
        initializeVariables(null, context, baseUrl, baseUrlIP, isBypassRequestToIP, null, appName, moduleName, versionName,
                headersForPostMultipartRequest);
    }

    public ApkExceptionHandler(Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP, String urlUploadCrashReport,
            String appName, String moduleName, String versionName, HashMap<String, String> headersForPostMultipartRequest) {
        initializeVariables(null, context, baseUrl, baseUrlIP, isBypassRequestToIP, urlUploadCrashReport, appName, moduleName, versionName,
                headersForPostMultipartRequest);
    }

    public ApkExceptionHandler(String username, Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP, String appName,
            String moduleName, String versionName, HashMap<String, String> headersForPostMultipartRequest) {
        initializeVariables(username, context, baseUrl, baseUrlIP, isBypassRequestToIP, null, appName, moduleName, versionName,
                headersForPostMultipartRequest);
    }

    public ApkExceptionHandler(String username, Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP,
            String urlUploadCrashReport, String appName, String moduleName, String versionName,
            HashMap<String, String> headersForPostMultipartRequest) {
        initializeVariables(username, context, baseUrl, baseUrlIP, isBypassRequestToIP, urlUploadCrashReport, appName, moduleName, versionName,
                headersForPostMultipartRequest);
    }

    private void initializeVariables(String username, Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP,
            String urlUploadCrashReport, String appName, String moduleName, String versionName,
            HashMap<String, String> headersForPostMultipartRequest) {
        this.mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        // Re-arms reporting for the newest handler, even if an earlier instance already sent a
        // report.
        sFirstException = true;
        Logs.i(this.TAG, "Inside initializeVariables");
        // Validation runs before any field is assigned, so a bad argument makes the constructor
        // throw IllegalArgumentException and no handler is built.
        validateValues(context, baseUrl, baseUrlIP, isBypassRequestToIP, appName, moduleName, versionName, headersForPostMultipartRequest);
        // A null upload path falls back to the relative default path, which saveUrlsInPreference
        // later stores next to the base URL.
        if (urlUploadCrashReport != null) {
            this.mUrlUploadCrashReport = urlUploadCrashReport;
        } else {
            this.mUrlUploadCrashReport = "rest/unauthorize/uploadDeviceCrashedLogs/";
        }
        // A null username is accepted and only logged, and Logs discards the message; the null is
        // later copied into ErrorInfo.
        if (username == null) {
            Logs.e(this.TAG, "Username is null");
        }
        this.mContext = context;
        this.mAppName = appName;
        this.mModuleName = moduleName;
        this.mVersionName = versionName;
        this.mUsername = username;
        this.mBaseUrl = baseUrl;
        this.mBaseUrlIP = baseUrlIP;
        this.mBypassRequestToIP = isBypassRequestToIP;
        this.mHeadersForPostMultipartRequest = headersForPostMultipartRequest;
        this.mDeviceImei = ApkCrashReportAppUtil.getDeviceIMEI(this.mContext);
        // Context is non-null after validation, but getExternalFilesDir(null) can return null when
        // external storage is unavailable, so the path falls back to an empty string.
        this.mDirPath = this.mContext == null ? "" : this.mContext.getExternalFilesDir(null) == null ? "" : this.mContext.getExternalFilesDir(null).toString();
        this.preferenceHelper = new PreferenceHelper(this.mContext);
    }

    /**
     * Writes this handler's details into the ErrorInfo singleton, overwriting anything set on it
     * before, then bundles it with the trace text, headers and log folder. For example, with
     * mDirPath "/a/files" and the Android separator "/", the folder entry is "/a/files/ErrorLogs".
     */
    private Bundle prepareBundleData(Writer stringWriter) {
        Logs.i(this.TAG, "Inside prepareBundleData");
        Bundle data = new Bundle();
        ErrorInfo.getInstance().setModuleName(this.mModuleName);
        ErrorInfo.getInstance().setDeviceIMEI(this.mDeviceImei);
        ErrorInfo.getInstance().setUserName(this.mUsername);
        ErrorInfo.getInstance().setVersionName(this.mVersionName);
        ErrorInfo.getInstance().setAppName(this.mAppName);
        data.putString(ApkCrashReportConstants.CRASH_REPORT_DIR_PATH,
                this.mDirPath + File.separator + ApkCrashReportConstants.ERROR_LOGS_DIR);
        data.putString(ApkCrashReportConstants.CRASH_LOGS, stringWriter.toString());
        data.putSerializable(ApkCrashReportConstants.ADDITIONAL_INFO, ErrorInfo.getInstance());
        data.putSerializable(ApkCrashReportConstants.FILE_UPLOAD_HEADERS, mHeadersForPostMultipartRequest);
        return data;
    }

    /**
     * Stores the IP base URL when bypass is on and the normal base URL otherwise; validation
     * ensured baseUrlIP is non-null whenever bypass was requested. Each save commits synchronously
     * before the service is started.
     */
    private void saveUrlsInPreference() {
        if (!this.mBypassRequestToIP) {
            this.preferenceHelper.saveStringPreference(PreferenceHelper.BASE_URL, this.mBaseUrl);
        } else {
            this.preferenceHelper.saveStringPreference(PreferenceHelper.BASE_URL, this.mBaseUrlIP);
        }
        this.preferenceHelper.saveStringPreference(PreferenceHelper.URL_UPLOAD_CRASH_REPORT, this.mUrlUploadCrashReport);
    }

    /**
     * Passes the bundle as intent extras and starts the service from the crashing thread, just
     * before the default handler runs.
     */
    private void startUploadApkCrashReportService(Bundle data) {
        Intent intent = new Intent(this.mContext, UploadApkCrashReportService.class);
        intent.putExtras(data);
        this.mContext.startService(intent);
    }

    /**
     * Checks the arguments in a fixed order and throws for the first null it finds. baseUrlIP is
     * required only when isBypassRequestToIP is true: bypass false with a null IP passes, while
     * bypass true with a null IP throws "Base URL IP is null".
     */
    private void validateValues(Context context, String baseUrl, String baseUrlIP, boolean isBypassRequestToIP, String appName, String moduleName,
            String versionName, HashMap<String, String> headersForPostMultipartRequest) {
        Logs.i(this.TAG, "Inside validateValues");
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        } else if (baseUrl == null) {
            throw new IllegalArgumentException("Base url is null");
        } else if (isBypassRequestToIP && baseUrlIP == null) {
            throw new IllegalArgumentException("Base URL IP is null");
        } else if (appName == null) {
            throw new IllegalArgumentException("App name is null");
        } else if (moduleName == null) {
            throw new IllegalArgumentException("App module name is null");
        } else if (versionName == null) {
            throw new IllegalArgumentException("App version name is null");
        } else if (headersForPostMultipartRequest == null) {
            throw new IllegalArgumentException("Http headers to upload crash report is null");
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Logs.i(this.TAG, "Is executing first time--->" + sFirstException);
        // Only the first crash is reported; the default handler always runs afterwards.
        if (sFirstException) {
            Logs.i(this.TAG, "Inside uncaughtException");
            saveUrlsInPreference();
            sFirstException = false;
            // Renders the stack trace into an in-memory string; closing the PrintWriter flushes it
            // before errors is read.
            StringWriter errors = new StringWriter();
            PrintWriter printWriter = new PrintWriter(errors);
            throwable.printStackTrace(printWriter);
            printWriter.close();
            startUploadApkCrashReportService(prepareBundleData(errors));
        }
        this.mDefaultUEH.uncaughtException(thread, throwable);
    }

    /**
     * Setters replace values that are read only when a crash is reported. setmContext does not
     * rebuild preferenceHelper or mDirPath, which keep the construction-time context.
     */
    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public void setmBaseUrl(String mBaseUrl) {
        this.mBaseUrl = mBaseUrl;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Replaces the IMEI that ApkCrashReportAppUtil returned at construction.
     */
    public void setmDeviceImei(String mDeviceImei) {
        this.mDeviceImei = mDeviceImei;
    }

    public void setmModuleName(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    public void setmUrlUploadCrashReport(String mUrlUploadCrashReport) {
        this.mUrlUploadCrashReport = mUrlUploadCrashReport;
    }

    public void setmUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public void setmVersionName(String mVersionName) {
        this.mVersionName = mVersionName;
    }
}
