/*
 * Starts an APK download as soon as it is constructed. It holds a partial wake lock so the CPU
 * stays awake until the result comes back. The request goes through the WebServiceCalls singleton,
 * and its Call is kept so that setInstanceToNull can cancel it, release the lock and drop the
 * listener. After that, a later result is not forwarded to DownloadCallback.
 */
package com.torrito.apkversioninglibrary.net;

import android.content.Context;
import android.os.PowerManager;
import android.text.Html;

import com.torrito.apkversioninglibrary.utils.Logs;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class DownloadNewApk {

    private static final String TAG = DownloadNewApk.class.getSimpleName();
    private Context mContext;
    private String mApkDownloadUrl;
    private String mBaseUrl;
    private String mApkDirectoryPath;
    private DownloadCallback mDownloadCallback;
    private HashMap<String, String> mHeaders;
    private PowerManager.WakeLock mWakeLock;
    public Call<ResponseBody> callForDownloadApk;

    public DownloadNewApk(Context context, String baseUrl, String apkDownloadUrl,
                          String apkDirectoryPath, HashMap<String, String> headers, DownloadCallback downloadCallback) {
        this.mContext = context;
        // Unescapes HTML entities in the URL, so a link passed with &amp; between query parameters
        // is requested with a plain &.
        this.mApkDownloadUrl = Html.fromHtml(apkDownloadUrl).toString();
        this.mBaseUrl = baseUrl;
        this.mDownloadCallback = downloadCallback;
        this.mApkDirectoryPath = apkDirectoryPath;
        this.mHeaders = headers;
        startDownloading();

    }

    private void startDownloading() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        mWakeLock.acquire();

        // The Call is stored only after downloadApk returns. The guard in onResult also drops
        // results once setInstanceToNull has set it to null.
        callForDownloadApk = WebServiceCalls.getInstance(mBaseUrl).downloadApk(mHeaders, mApkDirectoryPath, mApkDownloadUrl, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                // The lock is released first, so it is let go whether or not the result is
                // forwarded.
                mWakeLock.release();
                if (callForDownloadApk != null && !callForDownloadApk.isCanceled()) {
                    if (mDownloadCallback == null) {
                        Logs.i(TAG, "mDownloadCallback is null");
                    } else {
                        mDownloadCallback.onDownloadComplete(result);
                    }

                }

            }
        });
    }

    public interface DownloadCallback {
        void onDownloadComplete(Object res);
    }


    public void setInstanceToNull() {
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
        if (callForDownloadApk != null) {
            callForDownloadApk.cancel();
        }
        callForDownloadApk = null;
        mDownloadCallback = null;
    }
}
