/*
 * Wraps a shared Retrofit helper to send GET, POST, login, download and upload requests to a fixed
 * base URL. Each outcome becomes a text message with a success flag, either returned as a
 * SyncMessage or passed to a Callback. getInstance must run first: it stores the Context in a
 * static field, loads any saved session token from default SharedPreferences and creates the
 * shared request handler once. Handled responses pass through manageCookie, which parses the
 * Set-Cookie header into the static jSessionId and saves it. Most then have their status checked
 * by isServerResponseCodeValid and their body by checkErrorMessage and isServerResponseDataValid,
 * where the string "success" marks a pass. Downloads are streamed to disk by the writeFile
 * overloads, one of which reports percent progress.
 */
package com.welvador.eyeagile.common.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welvador.eyeagile.utility.ImageUtility;
import com.welvador.eyeagile.utility.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import materialdesign.retrofitlibrary.ResponseCallback;
import materialdesign.retrofitlibrary.ResponseProgressCallback;
import materialdesign.retrofitlibrary.RetrofitSyncRequestHandler;
import materialdesign.retrofitlibrary.SyncResponse;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Class to make the server rest calls using {@link retrofit2} library
 */
public class RequestHandler implements RetroConstants {

    /**
     * Singleton slot. getInstance creates the object only while this is null, and
     * setInstanceToNull empties it, so the next getInstance builds a fresh object and fetches the
     * shared RetrofitSyncRequestHandler again.
     */
    private static RequestHandler _instance = null;
    private static final String TAG = RequestHandler.class.getSimpleName();
    /**
     * Shared by every instance and assigned only when _instance is created. All GET, POST,
     * download and upload methods use this handler built for the fixed base URL, while
     * sendLoginRequest fetches its own reference.
     */
    private static RetrofitSyncRequestHandler retrofitRequestHandler;
    /**
     * Replaced on every getInstance call, so headers, preferences and ImageUtility always use the
     * Context from the most recent caller. It stays null until getInstance has run once.
     */
    private static Context context;

    /**
     * Holds the session token parsed by manageCookie, always ending with a semicolon. It is stored
     * in default SharedPreferences under the key jSessionId and, being public and static, can be
     * read by other classes without an instance.
     */
    public static String jSessionId;

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private RequestHandler() {

    }

    /**
     * This method is used get instance of the RequestHandler
     *
     * @param context
     * @return instance {@link RequestHandler}
     */
    public static RequestHandler getInstance(Context context) {

        // Assigned first because the preference read just below and every later request use this
        // Context.
        RequestHandler.context = context;

        // The stored session is loaded only when none is in memory, so a token set by manageCookie
        // during this process is not replaced by the stored copy. On a first run with nothing
        // stored it stays null.
        if (jSessionId == null) {
            jSessionId = PreferenceManager.getDefaultSharedPreferences(RequestHandler.context).getString("jSessionId", null);

            Logger.i("RequestHandler sessionId Get Preference", "available : " + (jSessionId != null));
        }
        // Only the first call, or the first after setInstanceToNull, builds the object and fetches
        // the retrofit handler for the base URL. Later calls return the same object with only the
        // context refreshed.
        if (_instance == null) {
            _instance = new RequestHandler();
            retrofitRequestHandler = RetrofitSyncRequestHandler.getInstance("https://www.app-server.example/app/");
        }

        Logger.i("RequestHandler sessionId", "available : " + (jSessionId != null));
        return _instance;
    }

    /**
     * This method clears the singleton instance
     */
    public void setInstanceToNull() {
        // Only the reference is cleared. jSessionId, context and retrofitRequestHandler keep their
        // values in their static fields until getInstance runs again.
        _instance = null;
    }


    /**
     * This method will handle any of the {@link retrofit2.Retrofit} exception and return proper error message
     */
    private SyncMessage handleRetrofitException(Exception e) {
        // Maps an exception from a synchronous call to a failed SyncMessage with user-facing text.
        // ConnectException gives the network message and SocketTimeoutException the timeout
        // message; the two classes are unrelated, so the order of these checks does not change the
        // result.
        if (e instanceof ConnectException) {
            return new SyncMessage("Network error, Please try again", false);
        } else if (e instanceof SocketTimeoutException) {
            return new SyncMessage("Request Timed out, Please try again", false);
        } else if (e instanceof Exception) {
            return new SyncMessage("There is some problem in fetching data", false);
        } else {
            return new SyncMessage("There is some problem in fetching data", false);
        }

    }

    /**
     * This method will check the server response status code , sessionId of the user and response format validity
     *
     * @param response
     * @return SyncMessage Object {@link SyncMessage}
     */
    private SyncMessage handleRetrofitResponse(Response<ResponseBody> response) {
        // A null response is reported as the generic fetch failure.
        if (response != null) {
            String responseString = "";

            try {
                // The cookie is stored before any checks, so a Set-Cookie header on an error
                // response still updates the session.
                manageCookie(response);
                int resposneCode = response.code();
                // ResponseBody.string() reads and consumes the body, so it is called once and the
                // text kept. With no body the string stays empty, which the data check below turns
                // into the generic error.
                if (response.body() != null)
                    responseString = response.body().string();
                Logger.d(TAG, "Get Request Status Code : " + resposneCode);
                Logger.d(TAG, "Get Request Response : " + responseString);

                String responseCode = isServerResponseCodeValid(resposneCode);
                // A body containing errorMsg is checked before the status code and handed back
                // whole as a failed result, so the caller gets the server's own error text instead
                // of a status message.
                if (checkErrorMessage(responseString) != null) {
                    return new SyncMessage(responseString, false);
                } else if (!responseCode.equalsIgnoreCase("success"))
                    return new SyncMessage(responseCode, false);

                // Reached only for codes mapped to success. A STATUS_NO_CONTENT reply with an
                // empty body fails here, unlike in the callback variant below, which lets it
                // through.
                String responseDataValid = isServerResponseDataValid(responseString);
                if (!responseDataValid.equalsIgnoreCase("success"))
                    return new SyncMessage(responseDataValid, false);

                // On success the raw body text is the result, for the caller to parse.
                return new SyncMessage(responseString, true);
            } catch (Exception e) {
                e.printStackTrace();
                return new SyncMessage("There is some problem in fetching data", false);
            }

        } else {
            return new SyncMessage("There is some problem in fetching data", false);
        }

    }

    /**
     * This method will check the server response status code , sessionId of the user and response format validity
     * and pass the result to the callback
     */
    private void handleRetrofitResponse(Response<ResponseBody> response, Callback callback) {
        // Runs the same checks as the SyncMessage variant but sends the outcome to
        // callback.onResult. Exceptions thrown while reading, while checking or inside onResult
        // are caught and answered with the generic failure.
        try {
            if (response != null) {
                String responseString = "";


                manageCookie(response);
                int responseCode = response.code();
                if (response.body() != null) {
                    responseString = response.body().string();
                }
                Logger.d(TAG, "Get Request Status Code : " + responseCode);
                Logger.d(TAG, "Get Request Response : " + responseString);

                String responseCodeValid = isServerResponseCodeValid(responseCode);
                // Errors embedded in the body take priority over the status code, as in the
                // synchronous variant.
                if (checkErrorMessage(responseString) != null)
                    callback.onResult(responseString, false);
                else if (!responseCodeValid.equalsIgnoreCase("success"))
                    callback.onResult(responseCodeValid, false);
                else if (checkErrorMessage(responseString) != null)
                    callback.onResult(responseString, false);
                else {
                    String responseDataValid = isServerResponseDataValid(responseString);
                    // STATUS_NO_CONTENT is exempt from the data check. For example, a
                    // STATUS_NO_CONTENT reply with an empty body gets onResult("", true), while
                    // STATUS_OK with an empty body gets the generic error.
                    if (!responseDataValid.equalsIgnoreCase("success") && responseCode != STATUS_NO_CONTENT)
                        callback.onResult(responseDataValid, false);
                    else {
                        callback.onResult(responseString, true);
                    }
                }

            } else {
                callback.onResult("There is some problem in fetching data", false);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
            callback.onResult("There is some problem in fetching data", false);

        }

    }

    /**
     * This method will check the response code and make sure that server is sending appropriate the response code
     *
     * @param responseCode
     * @return responseMessage {@link String}
     */
    public String isServerResponseCodeValid(int responseCode) {
        String responseMessage;

        // Only STATUS_OK and STATUS_NO_CONTENT, inherited through RetroConstants, map to the
        // literal "success" that every caller compares case-insensitively.
        // STATUS_SERVICE_NOT_AVAILABLE gets its own text, and every other code, named or not, gets
        // the generic fetch message.
        switch (responseCode) {
            case STATUS_OK:
                responseMessage = "success";
                break;
            case STATUS_SERVER_ERROR:
                responseMessage = "There is some problem in fetching data";
                break;
            case STATUS_SERVICE_NOT_AVAILABLE:
                responseMessage = "Service Temporarily Unavailable";
                break;
            case STATUS_NOT_FOUND:
                responseMessage = "There is some problem in fetching data";
                break;
            case STATUS_NO_CONTENT:
                responseMessage = "success";
                break;
            default:
                responseMessage = "There is some problem in fetching data";
                break;
        }

        return responseMessage;
    }

    /**
     * This method will check the response content for a session-expired page or error markers
     *
     * @param responseString
     * @return responseMessage {@link String}
     */
    private String isServerResponseDataValid(String responseString) {

        // Starts as "success", the value callers test for, and changes only when one of the checks
        // below matches.
        String responseMessage = "success";
        try {
            // An HTML page in either doctype spelling, or a body containing the login prompt, is
            // reported as an expired session. This check runs first, so such a page never gets the
            // generic text.
            if (responseString.contains("<!DOCTYPE HTML>") || responseString.contains("<!DOCTYPE html>") || responseString.contains("Login with your Username and Password")) {
                return "Session Expired, Please login again!";
            }
            // An empty body, or one mentioning errorMsg or errorCode, counts as a failed fetch;
            // for example, a body of [{"errorCode":5}] returns the generic message.
            if (responseString == null || responseString.isEmpty() || responseString.contains("errorMsg") || responseString.contains("errorCode")) {
                responseMessage = "There is some problem in fetching data";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return responseMessage;
    }

    /**
     * This method will Set sessionId into the preferences for future use
     *
     * @param response
     */
    private void manageCookie(Response<ResponseBody> response) {

        try {
            // Each part is checked before use, so a response without Set-Cookie leaves the current
            // session untouched.
            if (response != null && response.headers() != null && response.headers().get("Set-Cookie") != null) {
                // The token is the text between the first '=' and the first ';' of the Set-Cookie
                // value, with ';' appended; for example, JSESSIONID=abc123; Path=/ gives abc123;.
                // A value without ';' makes indexOf return -1, substring throws, and the catch
                // leaves the old token in place.
                jSessionId = response.headers().get("Set-Cookie").toString().substring(response.headers().get("Set-Cookie").toString().indexOf("=") + 1, response.headers().get("Set-Cookie").toString().indexOf(";")) + ";";

                // The same parsed token is copied into the static jSessionId of
                // com.welvador.eyeagile.tribe.net.RequestHandler, so both classes hold the same
                // session value.
                com.welvador.eyeagile.tribe.net.RequestHandler.jSessionId = response.headers().get("Set-Cookie").toString().substring(response.headers().get("Set-Cookie").toString().indexOf("=") + 1, response.headers().get("Set-Cookie").toString().indexOf(";")) + ";";
                // Persisted with commit, which writes synchronously, so a later getInstance in a
                // new process reads the latest token.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                editor.putString("jSessionId", jSessionId);
                editor.commit();
                Logger.i(TAG, "Session ID In cookie updated");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method returns the response if it contains an error message, otherwise null
     *
     * @param responseString
     * @return responseMessage {@link String}
     */
    private String checkErrorMessage(String responseString) {

        // Returns the whole body rather than a flag, so callers can test it against null and also
        // pass it on. The handlers always supply a non-null string, starting from "" when there is
        // no body.
        if (responseString.contains("errorMsg"))
            return responseString;
        else
            return null;
    }

    /**
     * Returns true only when the text parses as a JSON array whose first element is an object
     * holding an errorMsg key. A top-level object, an empty array, a non-object first element or
     * unparseable text all give false, the last through the catch.
     */
    private boolean checkString(String responseString) {
        boolean isErrorMessageReceived = false;
        Object json = null;
        try {
            json = new JSONTokener(responseString).nextValue();
            if (json instanceof JSONArray) {

                JSONArray jsonResponse = (JSONArray) json;
                // optJSONObject(0) returns null instead of throwing for an empty array or a first
                // element that is not an object.
                if (jsonResponse != null && jsonResponse.optJSONObject(0) != null) {
                    if (jsonResponse.optJSONObject(0).has("errorMsg")) {
                        if (jsonResponse.optJSONObject(0).optString("errorMsg") != null) {
                            isErrorMessageReceived = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isErrorMessageReceived;
    }


    /**
     * This method will make the get request and return the response synchronously
     *
     * @param url
     * @return SyncMessage Object {@link SyncMessage}
     */
    public SyncMessage sendGetRequest(String url) {
        // GET headers are rebuilt from the current context on every call.
        HashMap<String, String> headers = HeaderAssets.getGETHeaders(context);
        SyncResponse syncResponse = retrofitRequestHandler.sendRetrofitGetSyncCall(url, null, null, headers);
        // A null SyncResponse gives the generic failure. Otherwise the library's success flag
        // decides whether the HTTP response is validated or its exception is mapped to a message.
        if (syncResponse != null) {
            if (syncResponse.isSuccess()) {
                return handleRetrofitResponse(syncResponse.getResult());
            } else {
                return handleRetrofitException(syncResponse.getException());
            }
        } else {
            return new SyncMessage("There is some problem in fetching data", false);
        }
    }

    /**
     * This method will make the get request and return the response asynchronously
     *
     * @param url
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> sendGetRequestAsync(String url, final Callback callback) {
        // Returns the Call so the caller can cancel it. A cancelled call gets the generic failure
        // from onResponse but no callback at all from onFailure.
        HashMap<String, String> headers = HeaderAssets.getGETHeaders(context);
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headers, new ResponseCallback() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, "GetRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    // ConnectException is itself a SocketException and gives the same network text
                    // as the next check. UnknownHostException and other socket errors follow, and
                    // any remaining Exception, SocketTimeoutException included, gets the timeout
                    // text. A Throwable that is not an Exception gets no callback.
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                }
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // The response goes through the callback variant of handleRetrofitResponse,
                    // which stores the cookie and runs the status and data checks.
                    handleRetrofitResponse(response, callback);
                } else {
                    callback.onResult("There is some problem in fetching data", false);
                }
            }
        });


    }

    /**
     * This method will make the get request for downloading any file and return the response synchronously
     *
     * @param url
     * @return SyncMessage Object {@link SyncMessage}
     */
    public SyncMessage downloadFile(String url, String fileName, String folderPath) {
        // Uses the file-download header set rather than the GET set used by the async download
        // methods.
        HashMap<String, String> headers = HeaderAssets.getFileDownloadHeaders(context);
        SyncResponse syncResponse = retrofitRequestHandler.sendRetrofitGetSyncCall(url, null, null, headers);
        if (syncResponse != null) {
            if (syncResponse.isSuccess()) {
                // The session cookie is refreshed from the download response before its status is
                // judged.
                manageCookie(syncResponse.getResult());
                int responseCode = syncResponse.getResult().code();
                Logger.d(TAG, "Get Request Status Code : " + responseCode);

                String responseCodeValid = isServerResponseCodeValid(responseCode);
                if (!responseCodeValid.equalsIgnoreCase("success")) {
                    return new SyncMessage(responseCodeValid, false);
                } else {
                    String responseDataValid = isServerResponseDataValid(syncResponse.getResult().body().toString());
                    if (!responseDataValid.equalsIgnoreCase("success")) {
                        return new SyncMessage(responseDataValid, false);
                    }
                }

                try {
                    File direct = new File(folderPath);
                    // mkdir creates only the last directory of folderPath. If the parent is
                    // missing, the FileOutputStream below throws FileNotFoundException and the
                    // generic failure is returned.
                    if (!direct.exists()) {
                        direct.mkdir();
                    }
                    File file = new File(folderPath + File.separator + fileName);
                    FileOutputStream out = new FileOutputStream(file);
                    // writeFile streams the body to disk and closes out on success. The success
                    // result carries the absolute path of the saved file, not the body.
                    if (writeFile(out, syncResponse.getResult().body().byteStream())) {
                        return new SyncMessage(file.getAbsolutePath(), true);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return new SyncMessage("There is some problem in fetching data", false);
                }
            } else {
                // A transport failure is mapped through handleRetrofitException, as in the other
                // synchronous calls.
                Exception exception = syncResponse.getException();
                return handleRetrofitException(exception);
            }
        }
        return null;
    }


    /**
     * This method will make the get request for downloading any file and return the response asynchronously
     *
     * @param url
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> downloadFileAsync(String url, final String fileName, final Callback callback) {
        HashMap<String, String> headers = HeaderAssets.getGETHeaders(context);
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headers, new ResponseCallback() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, "GetRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                }
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // The cookie is stored and the status checked before anything is written, so a
                    // rejected status writes no file.
                    manageCookie(response);
                    int responseCode = response.code();
                    Logger.d(TAG, "Get Request Status Code : " + responseCode);

                    String responseCodeValid = isServerResponseCodeValid(responseCode);
                    if (!responseCodeValid.equalsIgnoreCase("success")) {
                        callback.onResult(responseCodeValid, false);
                        return;
                    } else {
                        String responseDataValid = isServerResponseDataValid(response.body().toString());
                        if (!responseDataValid.equalsIgnoreCase("success")) {
                            callback.onResult(responseDataValid, false);
                            return;
                        }
                    }

                    // isSuccessful is true for any 2xx code, a test separate from the STATUS_*
                    // mapping above.
                    if (response.isSuccessful()) {

                        // The target folder comes from ImageUtility for the current context rather
                        // than from a parameter; fileName is resolved inside it, and mkdir creates
                        // only the last directory.
                        File direct = new File(new ImageUtility(context).getFilePath());
                        if (!direct.exists()) {
                            direct.mkdir();
                        }
                        File file = new File(direct, fileName);
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // Uses the plain copy overload, so this download makes no
                            // progressCount calls.
                            if (writeFile(out, response.body().byteStream())) {
                                callback.onResult(file.getAbsolutePath(), false);
                            } else {
                                callback.onResult("There is some problem in fetching data", false);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                    } else {
                        callback.onResult("There is some problem in fetching data", false);
                    }

                }
            }


        });


    }

    /**
     * This method will make the get request for downloading with progress any file and return the response asynchronously
     * @param url
     * @param fileName
     * @param folderPath
     * @param callback
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> downloadFileProgressAsync(String url, final String fileName, final String folderPath, final Callback callback) {
        HashMap<String, String> headers = HeaderAssets.getGETHeaders(context);
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headers, new ResponseCallback() {
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, "GetRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                } else {
                    // Unlike the plain async methods, a cancelled call here still gets a failure
                    // callback.
                    callback.onResult("There is some problem in fetching data", false);
                }
            }

            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    manageCookie(response);
                    int responseCode = response.code();
                    Logger.d(TAG, "Get Request Status Code : " + responseCode);

                    String responseCodeValid = isServerResponseCodeValid(responseCode);
                    if (!responseCodeValid.equalsIgnoreCase("success")) {
                        callback.onResult(responseCodeValid, false);
                        return;
                    } else {
                        String responseDataValid = isServerResponseDataValid(response.body().toString());
                        if (!responseDataValid.equalsIgnoreCase("success")) {
                            callback.onResult(responseDataValid, false);
                            return;
                        }
                    }

                    if (response.isSuccessful()) {

                        // folderPath is supplied by the caller; as in downloadFile, mkdir creates
                        // only its last directory.
                        File direct = new File(folderPath);
                        if (!direct.exists()) {
                            direct.mkdir();
                        }
                        File file = new File(folderPath + File.separator + fileName);
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            // The progress overload of writeFile calls callback.progressCount for
                            // each chunk read, so the caller sees percentages before the final
                            // onResult with the absolute path.
                            if (writeFile(out, response.body(), callback)) {
                                callback.onResult(file.getAbsolutePath(), true);
                            } else {
                                callback.onResult("There is some problem in fetching data", false);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }


                    } else {
                        callback.onResult("There is some problem in fetching data", false);
                    }

                }
            }


        });


    }

    /**
     * This method will login the user asynchronously
     *
     * @param url
     */
    public void sendLoginRequest(String url, String company, String employeeId, String password, String deviceId, final Callback callback) {

        // The credentials and device id are sent as form fields named userid, password, customer
        // and IMEI.
        HashMap<String, String> queryParams = new HashMap<>();
        queryParams.put("userid", employeeId);
        queryParams.put("password", password);
        queryParams.put("customer", company);
        queryParams.put("IMEI", deviceId);

        // Fetches the retrofit handler for the same base URL directly instead of using the shared
        // static field.
        RetrofitSyncRequestHandler loginRequestHandler = RetrofitSyncRequestHandler.getInstance("https://www.app-server.example/app/");
        // The login header set is used here in place of the GET and POST sets.
        HashMap<String, String> headers = HeaderAssets.getloginHeaders(context);
        loginRequestHandler.sendRetrofitPostForFiledValueAsyncsCall(url, null, null, queryParams, headers, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, "Login onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    } else if (t instanceof NullPointerException) {
                        callback.onResult("Invalid Credentials, please try again", false);
                        return;
                    } else if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    } else if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                }

            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (!call.isCanceled()) {
                        String responseString = "";
                        int responseCode = response.code();
                        if (response.body() != null) {
                            // The body is read once into responseString, so every text check below
                            // works on this copy.
                            responseString = response.body().string();
                        }
                        Logger.d(TAG, "Login Status Code : " + responseCode);
                        Logger.d(TAG, "Login Response : " + responseString);

                        // Storing the cookie here keeps the session issued with the login reply
                        // for later requests.
                        manageCookie(response);
                        // Both sides are lowercased, so Bad Credentials in any capitalisation
                        // counts as a rejected login.
                        if (responseString.toLowerCase().contains("Bad Credentials".toLowerCase())) {
                            callback.onResult("Invalid Credentials, please try again", false);
                            return;
                        }

                        // An empty body, including a response with no body at all, is also
                        // reported as invalid credentials.
                        if (responseString != null && responseString.equalsIgnoreCase("")) {
                            callback.onResult("Invalid Credentials, please try again", false);
                            return;
                        }

                        if (!isServerResponseCodeValid(responseCode).equalsIgnoreCase("success")) {
                            callback.onResult("Service Temporarily Unavailable", false);
                        }

                        // STATUS_SERVICE_NOT_AVAILABLE ends the handling here with the unavailable
                        // message.
                        if (responseCode == STATUS_SERVICE_NOT_AVAILABLE) {
                            callback.onResult("Service Temporarily Unavailable", false);
                            return;
                        }
                        if (responseString.contains("Logged In device is blocked")) {
                            callback.onResult("Logged In device is blocked", false);
                        }
                        // A reply containing an HTML page is reported as invalid credentials.
                        if (responseString.contains("<!DOCTYPE html>")) {
                            callback.onResult("Invalid Credentials, please try again", false);
                        }
                        // Only STATUS_OK delivers the raw body as a successful login result.
                        if (responseCode == STATUS_OK) {
                            callback.onResult(responseString, true);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the body or running the checks is reported as
                    // invalid credentials.
                    e.printStackTrace();
                    callback.onResult("Invalid Credentials, please try again", false);
                } finally {
                    return;
                }
            }
        });
    }

    /**
     * This method will make the post request with the body and return the response synchronously
     *
     * @param url
     * @param body
     * @return SyncMessage Object {@link SyncMessage}
     */
    public SyncMessage sendPostRequestWithBody(String url, Object body) {
        // POST headers are rebuilt from the current context for each request.
        HashMap<String, String> headers = HeaderAssets.getPOSTHeaders(context);
        SyncResponse syncResponse = retrofitRequestHandler.sendRetrofitPostSyncCall(url, null, null, body, headers);
        // Handles a null result, a transport failure and a response the same way as
        // sendGetRequest.
        if (syncResponse != null) {
            if (syncResponse.isSuccess()) {
                return handleRetrofitResponse(syncResponse.getResult());
            } else {
                return handleRetrofitException(syncResponse.getException());
            }
        } else {
            return new SyncMessage("There is some problem in fetching data", false);
        }
    }

    /**
     * This method will make the post request with the body and return the response asynchronously
     *
     * @param url
     * @param body
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> sendPostRequestWithBodyAsync(String url, Object body, final Callback callback) {
        // Cancelled calls get no callback from onFailure but a generic failure from onResponse, as
        // in sendGetRequestAsync.
        HashMap<String, String> headers = HeaderAssets.getPOSTHeaders(context);
        return retrofitRequestHandler.sendRetrofitPostAsyncCall(url, null, null, body, headers, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Logger.d(TAG, "PostBodyRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    handleRetrofitResponse(response, callback);
                } else {
                    callback.onResult("There is some problem in fetching data", false);
                }
            }
        });
    }

    /**
     * This method will make the post request with the body while user is not logged in and return the response asynchronously
     *
     * @param url
     * @param body
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> sendPostRequestWithBodyAsyncUnAuth(String url, Object body, final Callback callback) {
        // getUnAuthHeaders takes no Context argument, unlike the other header helpers used in this
        // class.
        HashMap<String, String> headers = HeaderAssets.getUnAuthHeaders();
        return retrofitRequestHandler.sendRetrofitPostAsyncCall(url, null, null, body, headers, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                Logger.d(TAG, "PostBodyRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // Responses get the same validation as authenticated calls, including the
                    // session-expired check.
                    handleRetrofitResponse(response, callback);
                } else {
                    callback.onResult("There is some problem in fetching data", false);
                }
            }
        });
    }

    /**
     * This method will upload the file to the server synchronously
     *
     * @param url
     * @param filePath
     * @param partName
     * @return SyncMessage Object {@link SyncMessage}
     */
    public SyncMessage sendUploadFileRequest(String url, String filePath, String partName) {
        HashMap<String, String> headers = HeaderAssets.getFileUploadHeaders(context);
        // The path is wrapped in a File and passed to the library under partName with the
        // file-upload header set.
        File file = new File(filePath);
        Logger.i(TAG, "UPLOAD filename : " + file.getName());
        SyncResponse syncResponse = retrofitRequestHandler.uploadFileSyncCall(url, null, null, file, partName, headers);
        if (syncResponse != null) {
            if (syncResponse.isSuccess()) {
                return handleRetrofitResponse(syncResponse.getResult());
            } else {
                return handleRetrofitException(syncResponse.getException());
            }
        } else {
            // A null SyncResponse gets the uploading wording of the generic failure text.
            return new SyncMessage("There is some problem in uploading data", false);
        }

    }

    /**
     * This method will upload the file to the server asynchronously
     *
     * @param url
     * @param file
     * @param partName
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> sendUploadFileRequestAsync(String url, File file, String partName, final Callback callback) {
        HashMap<String, String> headers = HeaderAssets.getFileUploadHeaders(context);


        // Returns the library's Call so the caller can cancel the upload.
        return retrofitRequestHandler.uploadFileAsyncCall(url, null, null, file, partName, headers, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.d(TAG, "GetRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // Uses the SyncMessage variant of handleRetrofitResponse and forwards its text
                    // and flag. An empty STATUS_NO_CONTENT reply therefore counts as a failure
                    // here, unlike in the GET and POST async methods.
                    SyncMessage message = handleRetrofitResponse(response);
                    callback.onResult(message.getResult(), message.isSuccess());
                } else {
                    callback.onResult("There is some problem in uploading data", false);
                }
            }
        });

    }


    /**
     * This method will Write the response stream of the server for any file to the file, reporting the progress
     *
     * @param out
     * @param responseBody
     * @param callback
     * @return true if the stream was written
     */
    public boolean writeFile(OutputStream out, ResponseBody responseBody, Callback callback) {

        try {
            // ResponseBody.contentLength is the length the response declares, or -1 when it is
            // unknown.
            long contentLength = responseBody.contentLength();
            Logger.i("RetroFile", "contentLenght : " + contentLength);
            // Reads 4 KB chunks from an 8 KB buffered wrapper around the body's byte stream.
            byte buffer[] = new byte[1024 * 4];
            int count;
            long total = 0;
            InputStream bis = new BufferedInputStream(responseBody.byteStream(), 1024 * 8);
            while ((count = bis.read(buffer)) != -1) {
                total += count;
                Logger.i("RetroFile", "totallength : " + total);
                // Percent is the running total over contentLength in integer arithmetic; with
                // 10000 bytes declared, 4096 bytes read give 409600 / 10000 = 40. With
                // contentLength -1 the quotient is negative and Math.abs makes it total * 100.
                // With contentLength 0 the division throws ArithmeticException, which is caught
                // below and returns false.
                int percent = (int) (total * 100 / contentLength);
                percent = Math.abs(percent);
                Logger.i("RetroFile", "percentage : " + percent);
                // Progress is reported once per read, before that chunk is written.
                callback.progressCount(percent);
                out.write(buffer, 0, count);
            }
            // out is closed here after the whole stream is copied, so callers pass in a fresh
            // FileOutputStream and do not close it themselves.
            out.close();


            return true;
        } catch (IOException e) {
            e.printStackTrace();

            // IO failures return false, so callers report the generic download error.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method will Write the response stream of the server for any file synchronously
     *
     * @param out
     * @param in
     * @return true if the stream was written
     */
    public boolean writeFile(OutputStream out, InputStream in) {

        try {
            byte buf[] = new byte[1024];
            int len;

            // read blocks until at least one byte arrives or returns -1 at end of stream, so with
            // a 1 KB buffer the > 0 test ends the loop only at end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * This method will upload the file to the server with progress asynchronously
     *
     * @param url
     * @param file
     * @param partName
     * @return the enqueued {@link Call}
     */
    public Call<ResponseBody> uploadProgressFileRequestAsync(String url, File file, String partName, final Callback callback) {
        HashMap<String, String> headers = HeaderAssets.getFileUploadHeaders(context);
        // Uses the library's progress-aware upload, whose ResponseProgressCallback adds
        // onProgressCount alongside the failure and response hooks.
        return retrofitRequestHandler.uploadProgressFileAsyncCall(url, null, null, file, partName, headers, new ResponseProgressCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {


                Logger.d(TAG, "GetRequest onFailure ");
                Logger.e(TAG, "Error : " + t.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (!call.isCanceled()) {
                    if (t instanceof ConnectException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof UnknownHostException || t instanceof SocketException) {
                        callback.onResult("Network error, Please try again", false);
                        return;
                    }
                    if (t instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", false);
                        return;
                    }

                } else {
                    callback.onResult("There is some problem in uploading data", false);
                }

            }

            @Override
            public void onProgressCount(int percent) {
                // Upload percentages are passed unchanged to the caller's progressCount.
                callback.progressCount(percent);
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!call.isCanceled()) {
                    // As in sendUploadFileRequestAsync, the final result is validated through the
                    // SyncMessage variant and forwarded as text plus flag.
                    SyncMessage message = handleRetrofitResponse(response);
                    callback.onResult(message.getResult(), message.isSuccess());
                } else {
                    callback.onResult("There is some problem in uploading data", false);
                }
            }
        });

    }

}
