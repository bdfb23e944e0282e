/*
 * Sends GET, POST-with-body and file-upload requests through a shared RetrofitSyncRequestHandler
 * and reduces each reply to one string passed to a Callback. Each onResponse first maps the HTTP
 * status with isServerResponseCodeValid and, only on 200, screens the body text with
 * isServerResponseDataValid. The callback then gets either the raw body or a user-facing message.
 * onFailure instead turns transport exceptions into network messages. getInstance must run before
 * any send method, because it is what sets the static retrofitRequestHandler they all call.
 */
package com.torrito.deviceconfiguration.deviceconfiguarationNet;

import com.torrito.deviceconfiguration.deviceconfigurationConstants.DeviceConfigAppConstant;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;

import java.io.File;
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

public class DeviceConfigRequestHandler implements Serializable {
    private static final String TAG = DeviceConfigRequestHandler.class.getSimpleName();
    /**
     * Static and public, so every instance shares it; it is assigned only when getInstance creates
     * a new instance.
     */
    public static RetrofitSyncRequestHandler retrofitRequestHandler;
    private static DeviceConfigRequestHandler _instance = null;
    private static String mBaseUrl;

    private DeviceConfigRequestHandler() {

    }

    /**
     * The base URL is used only when no instance exists. Later calls return the existing instance
     * and ignore their argument, so a different URL takes effect only after setInstanceToNull.
     */
    public static DeviceConfigRequestHandler getInstance(String baseUrl) {
        if (_instance == null) {
            _instance = new DeviceConfigRequestHandler();
            retrofitRequestHandler = RetrofitSyncRequestHandler.getInstance(baseUrl);
            mBaseUrl = baseUrl;
        }

        return _instance;
    }

    /**
     * Checks run in order and the first match wins, so a login page that also contains a DOCTYPE
     * is reported as an expired session. An empty body counts as a failure: a 200 reply with no
     * body leaves res as "" and yields the generic fetch message. Only the "Something went wrong"
     * and 404 checks ignore case. Only a body that passes every check returns "success".
     */
    private String isServerResponseDataValid(String res) {
        if (res.contains("This is login.jsp"))
            return "Session Expired, Please login again!";
        else if (res != null && (res.contains("<!DOCTYPE HTML>") || res.contains("<!DOCTYPE html>"))
                || res == null || res.isEmpty() || (res.contains("errorMsg") || res.contains("errorCode")))
            return "There is some problem in fetching data";
        else if (res.toLowerCase().contains(("Something went wrong").toLowerCase()))
            return "Something went wrong";
        else if (res != null && res.toLowerCase().contains((DeviceConfigAppConstant.ERROR_DASH_404_STATUS_CODE).toLowerCase()))
            return "File Not Found";
        else
            return "success";
    }

    /**
     * Reads the Set-Cookie header value and keeps the text between its first '=' and its first
     * ';', then appends ';'. For "JSESSIONID=abc123; Path=/" that is "abc123;", and only its
     * length, 7, is logged.
     */
    private void manageCookie(Response<ResponseBody> response) {
        String sessionID;
        if (response != null && response.headers() != null && response.headers().get("Set-Cookie") != null) {
            String cookie = response.headers().get("Set-Cookie").toString();
            // A cookie without attributes has no ';'
            int end = cookie.indexOf(";") >= 0 ? cookie.indexOf(";") : cookie.length();
            // With no '=', indexOf returns -1, so the substring starts at index 0.
            sessionID = cookie.substring(cookie.indexOf("=") + 1, end) + ";";
            // The session id itself is not written to the log
            DeviceConfigLogs.i(TAG, "Session ID---> received (" + sessionID.length() + " chars)");
        }
    }

    /**
     * Only 200 maps to "success". 204 and 503 get their own messages. 404, 500 and every other
     * code, including 401 and other 2xx codes, fall to the generic fetch message.
     */
    public String isServerResponseCodeValid(int statusCode) {
        switch (statusCode) {
            case DeviceConfigAppConstant.STATUS_OK:
                return "success";
            case DeviceConfigAppConstant.STATUS_NO_CONTENT:
                return "Server has no data to send";
            case DeviceConfigAppConstant.STATUS_NOT_FOUND:
                return "There is some problem in fetching data";
            case DeviceConfigAppConstant.STATUS_SERVER_ERROR:
                return "There is some problem in fetching data";
            case DeviceConfigAppConstant.STATUS_SERVICE_NOT_AVAILABLE:
                return "Service Temporarily Unavailable";
            default:
                return "There is some problem in fetching data";
        }
    }

    /**
     * The callback fires at most once per call and never for a canceled call. If reading the body
     * throws, the exception is printed and the callback gets the generic fetch message.
     */
    public Call<ResponseBody> sendGetRequest(final HashMap<String, String> params, final String url, final Callback callback) {

        // Sends the map as request parameters through the library's async GET; the returned Call
        // is what a caller cancels.
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(url, null, null, params, new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DeviceConfigLogs.d(TAG, "Get Request onResponse");
                // Starting from "" means a null body reaches the data check as empty and is
                // reported as the generic fetch message instead of being passed through.
                String res = "";
                int code = 0;
                // Stays null until the status is mapped; the catch block uses this to tell whether
                // onResult may already have been reached.
                String errorMessage = null;

                try {
                    if (!call.isCanceled()) {
                        code = response.code();
                        if (response.body() != null) {
                            // string() reads the whole body and can throw an IOException, which
                            // lands in the catch while errorMessage is still null.
                            res = response.body().string();
                        }
                        DeviceConfigLogs.d(TAG, "Get Request Status Code : " + code);
                        DeviceConfigLogs.d(TAG, "Get Request Response : " + res);
                        manageCookie(response);
                        errorMessage = isServerResponseCodeValid(code);
                        // The body is screened only for a 200, so a 204 reports its own message
                        // even if a body came back.
                        if (errorMessage.equalsIgnoreCase("success")) {
                            errorMessage = isServerResponseDataValid(res);
                            if (errorMessage.equalsIgnoreCase("success"))
                                callback.onResult(res, DeviceConfigAppConstant.ZERO);
                            else
                                callback.onResult(errorMessage, DeviceConfigAppConstant.ZERO);
                        } else {
                            callback.onResult(errorMessage, DeviceConfigAppConstant.ZERO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // After errorMessage is set, the remaining steps cannot fail before onResult
                    // runs, so an exception at that point means the callback was already invoked;
                    // the null check keeps it from being called twice.
                    if (errorMessage == null)
                        callback.onResult("There is some problem in fetching data", DeviceConfigAppConstant.ZERO);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DeviceConfigLogs.d(TAG, "GetRequest onFailure ");
                DeviceConfigLogs.e(TAG, "Error : " + t.getMessage());
                DeviceConfigLogs.e(TAG, "call.isCanceled() : " + call.isCanceled());

                if (!call.isCanceled()) {
                    // ConnectException is a subclass of SocketException, so it must be tested
                    // first, or refused connections would be reported as network errors.
                    if (t instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", DeviceConfigAppConstant.ZERO);
                    } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", DeviceConfigAppConstant.ZERO);
                    } else if (t instanceof Exception) {

                        // Any other Exception gets this message, not only timeouts; a Throwable
                        // that is not an Exception, such as an Error, produces no callback at all.
                        callback.onResult("Request timed out, Please try again", DeviceConfigAppConstant.ZERO);
                    }
                }
            }
        });
    }

    /**
     * Same status and body handling as sendGetRequest; the body object and the header map go to
     * the library's async POST call.
     */
    public Call<ResponseBody> sendPostRequestWithBody(final String url, final HashMap<String, String> header, final Object body,
                                                      final Callback callback) {
        return retrofitRequestHandler.sendRetrofitPostAsyncCall(url, null, null, body, header, new ResponseCallback() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DeviceConfigLogs.d(TAG, "Post With Body Request onResponse");
                String res = "";
                int code = 0;
                String errorMessage = null;

                try {
                    if (!call.isCanceled()) {
                        code = response.code();
                        if (response.body() != null) {
                            res = response.body().string();
                        }
                        DeviceConfigLogs.d(TAG, "Post With Body Request Status Code : " + code);
                        DeviceConfigLogs.d(TAG, "Post With Body Request Response : " + res);
                        manageCookie(response);
                        errorMessage = isServerResponseCodeValid(code);
                        if (errorMessage.equalsIgnoreCase("success")) {
                            errorMessage = isServerResponseDataValid(res);
                            if (errorMessage.equalsIgnoreCase("success"))
                                callback.onResult(res, DeviceConfigAppConstant.ZERO);
                            else
                                callback.onResult(errorMessage, DeviceConfigAppConstant.ZERO);
                        } else {
                            callback.onResult(errorMessage, DeviceConfigAppConstant.ZERO);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // As in the GET handler, a null errorMessage means the failure came before any
                    // callback could run.
                    if (errorMessage == null)
                        callback.onResult("There is some problem in fetching data", DeviceConfigAppConstant.ZERO);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DeviceConfigLogs.d(TAG, "Post With Body Request onFailure ");
                DeviceConfigLogs.e(TAG, "Error : " + t.getMessage());
                DeviceConfigLogs.e(TAG, "call.isCanceled() : " + call.isCanceled());

                if (!call.isCanceled()) {
                    // Tested before the SocketException branch for the same subclass reason as in
                    // the GET handler.
                    if (t instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", DeviceConfigAppConstant.ZERO);
                    } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", DeviceConfigAppConstant.ZERO);
                    } else if (t instanceof Exception) {
                        callback.onResult("Request timed out, Please try again", DeviceConfigAppConstant.ZERO);
                    }
                }
            }
        });
    }

    /**
     * Same result handling as the other requests. The file, the parameter name and value arrays
     * and the header map go to the library's upload call, together with the name "filedata".
     */
    public Call<ResponseBody> sendUploadFileRequest(String url, HashMap<String, String> headersMap, String[] postParamNames, String[] postParamValues, File attach, final Callback callback) {

        return retrofitRequestHandler.uploadFileAsyncCall(url, postParamNames, postParamValues,
                attach, "filedata", headersMap, new ResponseCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        DeviceConfigLogs.d(TAG, "Upload Request onResponse");
                        String res = "";
                        int code = 0;
                        String errorMessage = null;

                        try {
                            if (!call.isCanceled()) {
                                code = response.code();
                                if (response.body() != null) {
                                    res = response.body().string();
                                }
                                DeviceConfigLogs.d(TAG, "Upload Request Status Code : " + code);
                                DeviceConfigLogs.d(TAG, "Upload Request Response : " + res);

                                manageCookie(response);

                                errorMessage = isServerResponseCodeValid(code);
                                if (errorMessage.equalsIgnoreCase("success")) {
                                    errorMessage = isServerResponseDataValid(res);
                                    if (errorMessage.equalsIgnoreCase("success"))
                                        callback.onResult(res, DeviceConfigAppConstant.ZERO);
                                    else
                                        callback.onResult(errorMessage, DeviceConfigAppConstant.ZERO);
                                } else {
                                    callback.onResult(errorMessage, DeviceConfigAppConstant.ZERO);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Same at-most-once guard as in the other handlers.
                            if (errorMessage == null)
                                callback.onResult("There is some problem in fetching data", DeviceConfigAppConstant.ZERO);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DeviceConfigLogs.d(TAG, "UploadRequest onFailure ");
                        DeviceConfigLogs.e(TAG, "Error : " + t.getMessage());
                        DeviceConfigLogs.e(TAG, "call.isCanceled() : " + call.isCanceled());

                        if (!call.isCanceled()) {
                            // Tested before the SocketException branch because ConnectException is
                            // a subclass of it.
                            if (t instanceof ConnectException) {
                                callback.onResult("Server is Down, Please try later", DeviceConfigAppConstant.ZERO);
                            } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                                callback.onResult("Network error, Please try again", DeviceConfigAppConstant.ZERO);
                            } else if (t instanceof Exception) {
                                callback.onResult("Request timed out, Please try again", DeviceConfigAppConstant.ZERO);
                            }
                        }
                    }
                });
    }

    /**
     * Clears only the instance reference. retrofitRequestHandler and mBaseUrl keep their values
     * until the next getInstance creates a new instance and replaces them with its URL. Because
     * those fields are static, an old instance still held elsewhere then uses the new handler.
     */
    public void setInstanceToNull() {
        _instance = null;
    }
}
