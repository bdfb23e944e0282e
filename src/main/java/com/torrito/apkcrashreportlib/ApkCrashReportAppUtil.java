package com.torrito.apkcrashreportlib;

import android.content.Context;

import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;

/**
 * Device and network helpers of the crash report library; both hand on to ApkVersionUtil.
 */
public class ApkCrashReportAppUtil {

    public static String getDeviceIMEI(Context context) {
        return ApkVersionUtil.getDeviceIMEI(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return ApkVersionUtil.isNetworkAvailable(context);
    }
}
