/*
 * Uploads a crash log file through a shared Retrofit-based handler and reduces every outcome to
 * one string passed to a Callback. getInstance creates the singleton once and binds the underlying
 * handler to the base URL given on that first call. Each response is judged first by its HTTP code
 * and then by its body text, and only when both checks return "success" is the raw body forwarded;
 * otherwise the message from the failing check is sent. Transport failures are mapped to messages
 * by exception type, and a cancelled call produces no callback at all.
 */
package com.torrito.apkcrashreportlib.net;

import com.torrito.apkcrashreportlib.ApkCrashReportConstants;
import com.torrito.apkcrashreportlib.Callback;
import com.torrito.apkcrashreportlib.Logs;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import materialdesign.retrofitlibrary.ResponseCallback;
import materialdesign.retrofitlibrary.RetrofitSyncRequestHandler;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class RequestHandler implements Serializable {

    private static final String TAG = RequestHandler.class.getSimpleName();
    private static String mBaseUrl;
    private static RequestHandler _instance;
    /**
     * Shared by all callers and assigned only when getInstance creates a new instance.
     */
    public static RetrofitSyncRequestHandler retrofitSyncRequestHandler;

    private RequestHandler() {

    }


    /**
     * Later calls ignore baseUrl and return the existing instance. After setInstanceToNull, the
     * next call assigns both static fields again.
     */
    public static RequestHandler getInstance(String baseUrl) {
        if (_instance == null) {
            _instance = new RequestHandler();
            retrofitSyncRequestHandler = RetrofitSyncRequestHandler.getInstance(baseUrl);
            mBaseUrl = baseUrl;
        }
        return _instance;
    }

    /**
     * Method for checking server response data is valid or not
     *
     * @param serverResponseData - data received on server response
     * @return - return "success" if response data is valid
     * return error message if response data is invalid
     */
    private String isServerResponseDataValid(String serverResponseData) {
        // The order of checks decides the message. The login marker wins over everything else. A
        // body containing both "errorCode" and "Something went wrong" gets the generic fetch
        // message, because the errorMsg/errorCode test runs first.
        String isValid;

        // check server response is login.jsp or not
        if (!(serverResponseData.contains("This is login.jsp"))) {

            // check whether the response is an HTML page
            if (serverResponseData.contains("<!DOCTYPE HTML>") || serverResponseData.contains("<!DOCTYPE html>")) {
                isValid = "There is some problem in fetching data";
            } else if (serverResponseData == null || serverResponseData.isEmpty()) {
                isValid = "There is some problem in fetching data";
            } else if (serverResponseData.contains("errorMsg") || serverResponseData.contains("errorCode")) {
                isValid = "There is some problem in fetching data";
            }
            // check "Something went wrong" present in response data or not
            else if (!(serverResponseData.toLowerCase().contains("Something went wrong".toLowerCase()))) {
                // check "Error-404 Status Code" present in response data or not
                if (serverResponseData != null && serverResponseData.toLowerCase().contains("Error-404 Status Code".toLowerCase())) {
                    isValid = "File Not Found";
                } else {
                    isValid = "success";
                }
            } else {
                isValid = "Something went wrong";
            }
        } else {
            isValid = "Session Expired, Please login again!";
        }

        return isValid;
    }

    /**
     * Method for checking server response code is valid or not
     *
     * @param serverResponseCode - response code received from server
     * @return - return "success" if response code is valid
     * return error message if response code is invalid
     */
    public String isServerResponseCodeValid(int serverResponseCode) {
        // Callers compare the result with "success", ignoring case. Any code other than the five
        // listed constants falls to the generic message.
        String isValid = "";

        // check response code is valid
        switch (serverResponseCode) {
            // success
            case ApkCrashReportConstants.STATUS_OK:
                isValid = "success";
                break;
            // server has no data to send
            case ApkCrashReportConstants.STATUS_NO_CONTENT:
                isValid = "Server has no data to send";
                break;
            // Not found and server error give the same text as the default branch.
            case ApkCrashReportConstants.STATUS_NOT_FOUND:
                isValid = "There is some problem in fetching data";
                break;
            case ApkCrashReportConstants.STATUS_SERVER_ERROR:
                isValid = "There is some problem in fetching data";
                break;
            case ApkCrashReportConstants.STATUS_SERVICE_NOT_AVAILABLE:
                isValid = "Service Temporarily Unavailable";
                break;
            default:
                isValid = "There is some problem in fetching data";
                break;
        }

        return isValid;
    }

    /**
     * params and values are parallel arrays of form fields, and the file is attached under the
     * field name "filedata". The returned Call lets the caller cancel. Every callback made here
     * passes result code 0.
     */
    public Call<ResponseBody> sendUploadFileRequestForCrashLogs(String strRelativeUrl, HashMap<String, String> req_Http_Headers,
                                                                String[] params, String[] values,
                                                                File filePath,
                                                                final Callback callback) {
        Call<ResponseBody> call = retrofitSyncRequestHandler.uploadFileAsyncCall(strRelativeUrl, params, values, filePath, "filedata", req_Http_Headers, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logs.d(TAG, "UploadRequest onFailure ");
                Logs.e(TAG, "Error : " + t.getMessage());
                Logs.e(TAG, "call.isCanceled() : " + call.isCanceled());
                // A cancelled call is reported to nobody.
                if (!call.isCanceled()) {
                    // ConnectException extends SocketException, so it must be tested first to get
                    // the "Server is Down" text instead of the network error.
                    if (t instanceof ConnectException) {
                        // server not responding
                        callback.onResult("Server is Down, Please try later", 0);
                    } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                        // no network connection
                        callback.onResult("Network error, Please try again", 0);
                    } else if (t instanceof Exception) {
                        // Request timeout
                        callback.onResult("Request timed out, Please try again", 0);
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Logs.d(TAG, "Upload Request onResponse");
                if (!call.isCanceled()) {
                    String serverResponse;
                    int responseCode = response.code();
                    // Retrofit gives a null body for unsuccessful responses, so those produce an
                    // empty string. For example, an accepted code with a null body yields "",
                    // which the data check maps to the generic fetch message.
                    if (response.body() == null) {
                        serverResponse = "";
                    } else {
                        try {
                            // string() consumes the body once. A read failure is treated like an
                            // empty body.
                            serverResponse = response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            serverResponse = "";
                        }
                    }
                    Logs.d(TAG, "Upload Request Status Code : " + responseCode);
                    Logs.d(TAG, "Upload Request Response : " + serverResponse);
                    String isValidResponseCode = isServerResponseCodeValid(responseCode);
                    if (isValidResponseCode.equalsIgnoreCase("success")) {

                        String isValidResponse = isServerResponseDataValid(serverResponse);
                        if (isValidResponse.equalsIgnoreCase("success")) {

                            // send response to the caller
                            callback.onResult(serverResponse, 0);
                        } else {
                            // send response to the caller
                            callback.onResult(isValidResponse, 0);
                        }
                    } else {
                        // send response to the caller
                        callback.onResult(isValidResponseCode, 0);
                    }
                }
            }
        });
        return call;
    }

    /**
     * Clears only the singleton reference. The static Retrofit handler stays in place until the
     * next getInstance call creates a new instance.
     */
    public void setInstanceToNull() {
        _instance = null;
    }
}
