/*
 * Issues asynchronous GET requests through a shared RetrofitSyncRequestHandler and turns each
 * outcome into either a payload or a user-facing message string, which it passes to Callback.
 * sendGetRequest reads the body into a string, DownloadApkRequest hands back the live Response,
 * and downloadFileToSDCard writes the body to a local file and returns its path. All three check
 * the HTTP status with isServerResponseCodeValid, log any session cookie, map transport failures
 * to the same three messages, and stay silent once their call is cancelled. getInstance must run
 * before any request, because it sets the shared handler and base URL.
 */
package com.torrito.apkversioninglibrary.net;

import com.torrito.apkversioninglibrary.utils.Logs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

    /**
     * Single shared instance; the base URL and the retrofit handler are bound only when it is
     * created.
     */
    private static RequestHandler _instance;
    public static RetrofitSyncRequestHandler retrofitSyncRequestHandler;
    private static String mBaseUrl;
    private static final String TAG = RequestHandler.class.getSimpleName();

    private RequestHandler() {

    }

    /**
     * The baseUrl argument is used only when no instance exists. After getInstance("A"), a call to
     * getInstance("B") still sends requests under A until setInstanceToNull clears the instance.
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
     * Checks run in order and the first match wins, so a body containing both the login marker and
     * a doctype reports the session message. The string must not be null, because the first check
     * calls contains on it. sendGetRequest passes at least an empty string, which lands in the
     * third branch and yields the fetch-problem message.
     */
    private String isServerResponseDataValid(String response) {
        if (response.contains("This is login.jsp")) {
            return "Session Expired, Please login again!";
        } else if (response.contains("<!DOCTYPE HTML>") || response.contains("<!DOCTYPE html>")) {
            return "There is some problem in fetching data";
        } else if (response == null || response.isEmpty() || response.contains("errorMsg")||response.contains("errorCode")) {
            return "There is some problem in fetching data";
        } else if (response.toLowerCase().contains("Something went wrong".toLowerCase())) {
            return "Something went wrong";
        } else if (response == null || response.toLowerCase().contains("Error-404 Status Code".toLowerCase())) {
            return "File Not Found";
        } else {
            return "success";
        }
    }

    /**
     * Only 200 counts as success. Codes 204 and 503 get their own text, and every other code,
     * including other 2xx codes such as 201, falls to the generic fetch-problem message.
     */
    public String isServerResponseCodeValid(int statusCode) {
        String error;

        switch (statusCode) {
            case 200:
                error = "success";
                break;
            case 204:
                error = "Server has no data to send";
                break;
            case 500:
                error = "There is some problem in fetching data";
                break;
            case 503:
                error = "Service Temporarily Unavailable";
                break;
            case 404:
                error = "There is some problem in fetching data";
                break;
            default:
                error = "There is some problem in fetching data";
                break;
        }
        return error;
    }

    private void manageCookie(Response<ResponseBody> response) {
        // Logs the session id taken from the Set-Cookie header
        if (response != null && response.headers() != null && response.headers().get("Set-Cookie") != null) {
            String cookie = response.headers().get("Set-Cookie").toString();
            // Takes the value between the first '=' and the first ';', or up to the end when there
            // is no ';'. For "sid=abc; Path=/" the '=' is at index 3 and the ';' at 7, so
            // substring(4, 7) gives "abc" and the log shows "abc;".
            int end = cookie.indexOf(";") < 0 ? cookie.length() : cookie.indexOf(";");
            String session_id = cookie.substring(cookie.indexOf("=") + 1, end) + ";";
            Logs.i(TAG, "Session ID--->" + session_id);
        }
    }

    /**
     * Drops the first character of downloadUrl before appending it to the base URL, so a base
     * ending in '/' and a path starting with '/' do not double the slash: base "B/" with
     * "/apk/app.apk" requests "B/apk/app.apk". An empty downloadUrl makes substring throw. On
     * status 200 the callback gets the Response itself with its body still unread; otherwise it
     * gets a message string.
     */
    public Call<ResponseBody> DownloadApkRequest(HashMap<String, String> headers, String downloadUrl, Callback callback) {
        Call<ResponseBody> call = retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(mBaseUrl + downloadUrl.substring(1, downloadUrl.length()), null, null,
                headers, new ResponseCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Logs.d(TAG, "Get Download Request Response");

                        // A cancelled call produces no callback at all, so the caller must not
                        // wait for one after cancelling.
                        if (call.isCanceled()) {
                            return;
                        }

                        int statusCode = response.code();
                        Logs.d(TAG, "Get Request Status Code : " + statusCode);

                        // The cookie is logged before the status check, so it is seen even on
                        // error responses.
                        manageCookie(response);
                        String status = isServerResponseCodeValid(statusCode);
                        if (!status.equalsIgnoreCase("success")) {
                            callback.onResult(status, 0);
                            return;
                        }
                        callback.onResult(response, 0);

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logs.d(TAG, "Get Request onFailure ");
                        Logs.e(TAG, "Error : " + t.getMessage());
                        Logs.e(TAG, "call.isCanceled() : " + call.isCanceled());

                        if (call.isCanceled()) {
                            return;
                        }
                        // ConnectException is a subclass of SocketException, so it must be tested
                        // first or a refused connection would be reported as a network error.
                        // Everything else that is an Exception, including socket timeouts, gets
                        // the timeout message. A Throwable that is not an Exception gets no
                        // callback.
                        if (t instanceof ConnectException) {
                            callback.onResult("Server is Down, Please try later", 0);
                            return;
                        } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                            callback.onResult("Network error, Please try again", 0);
                            return;
                        } else if (t instanceof Exception) {
                            callback.onResult("Request timed out, Please try again", 0);
                            return;
                        }
                    }
                });
        return call;
    }

    /**
     * Unlike DownloadApkRequest, this appends filePath to the base URL unchanged. The file name is
     * everything after the last '/', so "/db/update.sql" is saved as dirPath/update.sql, and that
     * path is passed to the callback on success.
     */
    public Call<ResponseBody> downloadFileToSDCard(String dirPath, HashMap<String, String> headers, String filePath, Callback callback) {
        Logs.i(TAG, "downloadFileToSDCard URL ---> " + filePath);
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        return retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(mBaseUrl + filePath, null, null,
                headers, new ResponseCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        Logs.d(TAG, "Download Form Attachment To SDCard --->  onResponse");
                        if (call.isCanceled()) {
                            return;
                        }
                        int statusCode = response.code();
                        File file = null;
                        FileOutputStream fOs = null;
                        manageCookie(response);
                        String status = isServerResponseCodeValid(statusCode);
                        if (!status.equalsIgnoreCase("success")) {
                            callback.onResult(status, 0);
                            return;
                        }
                        if (!response.isSuccessful()) {
                            callback.onResult("Problem while downloading attachment", 0);
                            return;
                        }
                        Logs.d(TAG, "Download Image Attachment To  Status Code : " + statusCode);

                        File fileDir = new File(dirPath);
                        String fullPath = dirPath;

                        // If the directory still cannot be created, the FileOutputStream below
                        // throws and fOs stays null. writeFile then returns false, and the caller
                        // gets the download-problem message.
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        file = new File(fullPath + File.separator + fileName);
                        if (file.exists()) {
                            file.delete();
                        }

                        try {
                            fOs = new FileOutputStream(file);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }

                        // The test is made case-insensitively on the requested path, not on the
                        // content type. For any other path, the stream and body are closed and the
                        // result is reported as a download problem.
                        if (filePath.toLowerCase().contains(".sql")) {
                            if (writeFile(fOs, response.body()
                                    .byteStream())) {
                                callback.onResult(file.getPath(), 0);
                            } else
                                callback.onResult("Problem while downloading attachment", 0);
                        } else {
                            try {
                                if (fOs != null) fOs.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            response.body().close();
                            callback.onResult("Problem while downloading attachment", 0);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logs.d(TAG, "Download Form Attachment To SDCard --->  onFailure");
                        Logs.e(TAG, "Error : " + t.getMessage());
                        Logs.e(TAG, "call.isCanceled() : " + call.isCanceled());

                        if (call.isCanceled()) {
                            return;
                        }

                        if (t instanceof ConnectException) {
                            callback.onResult("Server is Down, Please try later", 0);
                            return;
                        } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                            callback.onResult("Network error, Please try again", 0);
                            return;
                        } else if (t instanceof Exception) {
                            callback.onResult("Request timed out, Please try again", 0);
                            return;
                        }

                    }
                });
    }

    /**
     * getUrl is used as the full URL; no base URL is prepended. The body is read fully into a
     * string and then checked twice, first the status code and then the content. So a 200 whose
     * body contains "errorCode" still yields the fetch-problem message instead of the body.
     */
    public Call<ResponseBody> sendGetRequest(HashMap<String, String> headers, String getUrl, Callback callback) {

        Call<ResponseBody> call = retrofitSyncRequestHandler.sendRetrofitGetAsyncCall(getUrl, null, null,
                headers, new ResponseCallback() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        Logs.d(TAG, "Get Request onResponse");

                        if (call.isCanceled()) {
                            return;
                        }

                        int statusCode = response.code();
                        String serverResponse = "";
                        if (response.body() == null) {
                            serverResponse = "";
                        } else {
                            try {
                                // If reading fails, the response stays empty, and the content
                                // check turns that into the fetch-problem message.
                                serverResponse = response.body().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        Logs.d(TAG, "Get Request Status Code : " + statusCode);
                        Logs.d(TAG, "Get Request Response : " + serverResponse);
                        manageCookie(response);
                        String status = isServerResponseCodeValid(statusCode);
                        if (status.equalsIgnoreCase("success")) {
                            String errorMsg = isServerResponseDataValid(serverResponse);
                            if (errorMsg.equalsIgnoreCase("success")) {
                                callback.onResult(serverResponse, 0);
                                return;
                            } else {
                                callback.onResult(errorMsg, 0);
                                return;
                            }
                        } else {
                            callback.onResult(status, 0);
                            return;
                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logs.d(TAG, "GetRequest onFailure ");
                        Logs.e(TAG, "Error : " + t.getMessage());
                        Logs.e(TAG, "call.isCanceled() : " + call.isCanceled());

                        if (call.isCanceled()) {
                            return;
                        }

                        if (t instanceof ConnectException) {
                            callback.onResult("Server is Down, Please try later", 0);
                            return;
                        } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                            callback.onResult("Network error, Please try again", 0);
                            return;
                        } else if (t instanceof Exception) {
                            callback.onResult("Request timed out, Please try again", 0);
                            return;
                        }
                    }
                });
        return call;
    }

    /**
     * Clears only the singleton reference; the static handler and base URL stay until the next
     * getInstance replaces them.
     */
    public void setInstanceToNull() {
        _instance = null;

    }

    /**
     * Copies in 1 KB chunks until read reports end of stream, which for a non-empty buffer is the
     * only way it returns less than one byte. Past the null check, both streams are closed on
     * every path. Any exception during the copy yields false instead of propagating.
     */
    public boolean writeFile(OutputStream outputStream, InputStream inputStream) {
        if (outputStream == null || inputStream == null)
            return false;

        try {
            byte buffer[] = new byte[1024];
            int len;
            while ((len = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.close();
            inputStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

}
