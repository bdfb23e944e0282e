/*
 * Turns crash report details into an upload request. It packs the user name, module name, app
 * version and file name into four form fields, sends them through RequestHandler using the stored
 * base URL, and forwards the reply to the caller as a string. The singleton keeps the base URL
 * from the call that created it.
 */
package com.torrito.apkcrashreportlib.net;

import com.torrito.apkcrashreportlib.Callback;
import com.torrito.apkcrashreportlib.Logs;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class WebServiceCalls {

    private static final String TAG = WebServiceCalls.class.getSimpleName();
    private static String mBaseUrl;
    private static WebServiceCalls webServiceCalls;

    /**
     * The first baseUrl is kept until setInstanceToNull allows a new instance to be created.
     */
    public static WebServiceCalls getInstance(String baseUrl) {
        if (webServiceCalls == null) {
            webServiceCalls = new WebServiceCalls();
            mBaseUrl = baseUrl;
        }
        return webServiceCalls;
    }

    public void setInstanceToNull() {
        webServiceCalls = null;
    }

    public Call<ResponseBody> uploadCrashReportOnServer(String strRelativeUrl,
                                                        HashMap<String, String> req_Http_Headers,

                                                        String userName, String moduleName, String appVersion,
                                                        File filePath, String filename,
                                                        final Callback callback) {

        Logs.i(TAG, "uploadFileOnServer Url--->" + strRelativeUrl);
        Call<ResponseBody> call = RequestHandler
            .getInstance(mBaseUrl)
            .sendUploadFileRequestForCrashLogs(strRelativeUrl,
                req_Http_Headers,
                new String[]
                    {"username", "apkModuleName", "apkVersion", "filename"},
                new String[]
                    {userName, moduleName, appVersion, filename},
                filePath,
                new Callback() {
                    @Override
                    public void onResult(Object object, int resultCode) {
                        // A null result is passed on as the literal text "null", and the incoming
                        // result code is replaced by 0.
                        String strResult = object == null ? "null" : object.toString();
                        Logs.i(TAG, "uploadCrashReportOnServer Response ---> " + strResult);
                        callback.onResult(strResult, 0);
                    }
                });
        return call;
    }
}
