/*
 * Sends the app's HTTP requests through one shared Retrofit-based handler and turns each outcome
 * into either the server's body text or a fixed user-facing message string. Each public method
 * builds headers from HeaderAssets using the stored context and issues a sync or async call. A
 * received response is routed through manageCookie, isServerResponseCodeValid and
 * isServerResponseDataValid, while transport failures go to handleRetrofitException or to
 * instanceof chains inside the async callbacks. State lives in static fields: the context, the
 * Retrofit handler created on the first getInstance call, and the session id taken from Set-Cookie
 * headers. getInstance must run before any request method, because the handler and context are
 * null until it does.
 */
package com.welvador.eyeagile.tribe.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;

import com.welvador.eyeagile.common.service.HeaderAssets;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.parser.INITParser;
import com.welvador.eyeagile.utility.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;

import materialdesign.retrofittribe.ResponseCallback;
import materialdesign.retrofittribe.RetrofitSyncRequestHandler;
import materialdesign.retrofittribe.SyncResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Instances come only from getInstance since the constructor is private, and the request methods
 * work on static fields rather than per-instance state.
 */
public class RequestHandler {

    private final static String TAG = RequestHandler.class.getSimpleName();
    /**
     * Created lazily by getInstance and then reused for every later call.
     */
    public static RequestHandler _instance;

    /**
     * Built once for the fixed base URL; every request method in this class delegates its network
     * I/O to it.
     */
    public static RetrofitSyncRequestHandler retrofitRequestHandler;
    public static String csrfToken = "csrfToken";
    public static String requestToken;
    public static CookieStore mRequestStore;
    /**
     * Holds the session cookie value: the text after the first '=' and before the first ';' of the
     * Set-Cookie header, with a ';' appended. manageCookie overwrites it whenever a response
     * carries Set-Cookie.
     */
    public static String jSessionId;

    /**
     * Replaced on each getInstance call, so header building in the request methods uses whichever
     * context was passed last.
     */
    private static Context mContext;
    public static String refererValue = "https://www.tribe-server.example/app/";
    public static String versionName = "";
    /**
     * Filled from AppUtil.getDeviceIMEI only on the first getInstance call and kept afterwards.
     */
    public static String deviceNumber = "";

    private RequestHandler() {
    }

    /**
     * The context is stored on every call, but the device number and the Retrofit handler are set
     * up only when no instance exists yet. A later call with another context therefore changes
     * only the context used for headers.
     */
    public static RequestHandler getInstance(Context context) {
        mContext = context;
        if (_instance == null) {
            _instance = new RequestHandler();
            deviceNumber = AppUtil.getDeviceIMEI(context);
            AppLogger.d(TAG, "base url--------https://www.tribe-server.example/app/");
            retrofitRequestHandler = RetrofitSyncRequestHandler.getInstance("https://www.tribe-server.example/app/");
        }
        return _instance;
    }

    /**
     * Maps a failed sync call's exception to a message: ConnectException means the server refused
     * the connection, and SocketTimeoutException means a timeout. Anything else, including a null
     * exception (instanceof is false for null), falls to the generic message.
     */
    private String handleRetrofitException(Exception exe) {
        String  errorMsg;
        if (exe instanceof ConnectException) {
            errorMsg = "Server is Down, Please try later";

        } else if (exe instanceof SocketTimeoutException) {
            errorMsg = "Request Timed out, Please try again";
        } else if (exe instanceof Exception) {
            errorMsg = "There is some problem in fetching data";
        } else {
            errorMsg = "There is some problem in fetching data";
        }
        return errorMsg;
    }

    /**
     * Checks run in a fixed order: cookie capture, then status code, then body content, and the
     * body text is returned only when both checks give "success". For example, a 200 with body
     * {"id":1} returns that JSON, a 204 returns "Server has no data to send", and a 200 whose body
     * is a login page returns the session-expired message.
     */
    private String handleRetrofitResponse(Response<ResponseBody> response) {

        // A null response is reported before manageCookie or response.code() would be called on
        // it.
        if (response == null)
            return "There is some problem in fetching data";
        try {
            String responseBody = "";
            // Runs before the status check, so the session id is updated even from error
            // responses.
            manageCookie(response);
            int resultCode = response.code();
            // body().string() reads and consumes the body, so it is read only once, here. A 200
            // with no body leaves the text empty, which the data check below turns into the
            // generic message.
            if (response.body() != null)
                responseBody = response.body().string();

            AppLogger.d(TAG, "==Request Status Code : " + resultCode);
            AppLogger.d(TAG, "==Request Response : " + responseBody);
            String result = isServerResponseCodeValid(resultCode);
            if (!result.equalsIgnoreCase("success")) {
                return result;
            }
            result = isServerResponseDataValid(responseBody);
            if (!result.equalsIgnoreCase("success")) {
                return result;
            }
            return responseBody;
        } catch (Exception e) {
            // Any exception, including one thrown while reading the body, becomes the generic
            // message instead of propagating to the caller.
            e.printStackTrace();
            AppLogger.e(TAG, "handel  Response error: "+e);
            return "There is some problem in fetching data";
        }
    }

    /**
     * Only HTTP 200 yields "success", which is why callers compare against that literal. 204 has
     * its own message, and every other code, for example 201 or 401, gets the generic message.
     */
    private String isServerResponseCodeValid(int responseCode) {
        String result = "";
        switch (responseCode) {
            case HttpURLConnection.HTTP_OK:
                result = "success";
                break;

            case HttpURLConnection.HTTP_NOT_FOUND:
                result = "There is some problem in fetching data";
                break;

            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                result = "There is some problem in fetching data";
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                result = "There is some problem in fetching data";
                break;

            case HttpURLConnection.HTTP_NO_CONTENT:
                result = "Server has no data to send";
                break;

            default:
                result = "There is some problem in fetching data";
                break;
        }
        return result;
    }

    /**
     * The session-expired test comes first, so an HTML login page served with status 200 is
     * reported as an expired session rather than passed on as data. The last two tests reject any
     * body that contains the text "errorMsg" or "errorCode" anywhere, including inside otherwise
     * valid data.
     */
    private String isServerResponseDataValid(String responseBodyData) {
        String result = "";
        if (responseBodyData.contains("<!DOCTYPE HTML>") || responseBodyData.contains("Login with your Username and Password"))
            result = "Session Expired, Please login again!";
        else if (responseBodyData == null || responseBodyData.equalsIgnoreCase(""))
            result = "There is some problem in fetching data";
        else if (responseBodyData.contains("errorMsg")) {
            result = "There is some problem in fetching data";
        } else if (responseBodyData.contains("errorCode")) {
            result = "There is some problem in fetching data";
        } else {
            result = "success";
        }
        return result;

    }

    /**
     * Reads one Set-Cookie value from the headers and keeps only its value part, without checking
     * the cookie name. For "JSESSIONID=abc123; Path=/", the '=' is at index 10 and the first ';'
     * at 16, giving "abc123;". For "k=v" with no ';', the end falls back to the string length,
     * giving "v;".
     */
    private void manageCookie(Response<ResponseBody> response) {

        if (response != null && response.headers() != null) {
            if (response.headers().get("Set-Cookie") != null) {
                String cookie = response.headers().get("Set-Cookie").toString();
                int cookieEnd = cookie.indexOf(";");
                jSessionId = cookie.substring(cookie.indexOf("=") + 1, cookieEnd < 0 ? cookie.length() : cookieEnd) + ";";
                AppLogger.i(TAG, "Session ID updated");
            }
        }
    }

    /**
     * Blocks until the sync call completes. It returns the body text, a message from
     * handleRetrofitResponse or handleRetrofitException, or the generic text when the handler
     * gives back no response.
     */
    public String sendGetRequest(String urlToLoad) {
        HashMap<String, String> headerParams = HeaderAssets.getGETHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.sendRetrofitGetSyncCall(urlToLoad, null, null, headerParams);
        Logger.d(TAG, "Response ---" + (response != null && response.isSuccess()));
        if (response != null) {
            String errorMsg = "";
            if (response.isSuccess()) {
                errorMsg = handleRetrofitResponse(response.getResult());
            } else {
                errorMsg = handleRetrofitException(response.getException());
            }
            return errorMsg;
        } else {
            return "There is some problem in fetching data";
        }
    }

    /**
     * Returns the Call so the caller can cancel it. The body text or message reaches
     * callback.onResult with 0 as the second argument.
     */
    public Call<ResponseBody> sendGetRequestAsync(String url, final Callback callback) {

        HashMap<String, String> headerParams = HeaderAssets.getGETHeaders(mContext);
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(url, null, null, headerParams, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exe) {
                Logger.d(TAG, "GetRequest onFailure ");
                Logger.e(TAG, "Error : " + exe.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                // A failure caused by cancellation produces no callback at all.
                if (call.isCanceled()) {

                } else {
                    // ConnectException is a subclass of SocketException, so it has to be tested
                    // before the SocketException branch to get its own message.
                    // SocketTimeoutException is not a SocketException, so timeouts fall to the
                    // last branch, and a Throwable that is not an Exception produces no callback.
                    if (exe instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", 0);
                    } else if (exe instanceof UnknownHostException || exe instanceof SocketException) {
                        callback.onResult("Network error, Please try again", 0);
                    } else if (exe instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", 0);
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Unlike onFailure, a cancelled call that still delivered a response reports the
                // generic message.
                if (call.isCanceled()) {
                    callback.onResult("There is some problem in fetching data", 0);
                } else {
                    String errorMsg = handleRetrofitResponse(response);
                    Logger.d(TAG, "URL : " + response.raw().request().url());
                    callback.onResult(errorMsg, 0);
                }
            }
        });
    }

    /************************************************************************
     * Methods for Download requests
     *************************************************************************/

    private boolean writeFile(OutputStream fout, InputStream inputBody) {
        // Copies the stream in 1024-byte chunks until read returns -1 (or 0), then closes fout.
        // Any exception turns into false rather than propagating, and the caller's finally block
        // closes fout again.
        boolean bSuccess = true;
        int byteCount = 1024;

        try {
            byte[] buffer = new byte[byteCount];
            int size = 0;
            while ((size = inputBody.read(buffer)) > 0) {
                fout.write(buffer, 0, size);
            }
            fout.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            bSuccess = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            bSuccess = false;
        }
        return bSuccess;
    }

    /**
     * Writes the downloaded body into a fixed hidden folder on external storage, names the file
     * after the last path segment of fileResourceUrl, and returns its path or "NA". Images (.jpg,
     * .jpeg, .png) are decoded to a Bitmap and re-encoded, the listed document types are copied
     * byte for byte, and any other type returns "NA".
     */
    private String saveImage(Response<ResponseBody> response, String fileResourceUrl, String downloadImageName) {
        String imagePath = "";
        try {
            Bitmap bitmapImage = null;
            imagePath = "NA";
            // For ".../files/report.pdf", the text after the last '/' is "report.pdf".
            String fileName = fileResourceUrl.substring(fileResourceUrl.lastIndexOf("/") + 1, fileResourceUrl.length());
            File directory = new File("/mnt/sdcard", "/" + ".Collaboration");
            // mkdirs also creates missing parent folders. If creating the folder fails, opening
            // the FileOutputStream below throws, and the outer catch returns "NA".
            if (!directory.exists()) {
                directory.mkdirs();
            }
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // Matching uses contains on the whole lowercased URL, so "photo.PNG?v=2" counts as a
            // PNG. For images the stream is consumed here, and if decoding returns null, no image
            // branch below applies.
            if (fileResourceUrl.toLowerCase().contains(".jpg") || fileResourceUrl.toLowerCase().contains(".jpeg") || fileResourceUrl.toLowerCase().contains(".png")) {
                bitmapImage = BitmapFactory.decodeStream(response.body().byteStream(), null, bmOptions);
            }

            File file = new File(directory + File.separator + fileName);
            // Removes an earlier download of the same name so the new content replaces it.
            if (file.exists())
                file.delete();
            OutputStream fout = null;
            fout = new FileOutputStream(file);
            try {
                // PNG is lossless and ignores the quality value 80, while JPEG output is
                // recompressed at quality 80, so the saved bytes can differ from the server's.
                // Because the PNG test comes first, a URL containing both ".png" and ".jpg" is
                // saved as PNG.
                if (bitmapImage != null && fileResourceUrl.toLowerCase().contains(".png"))
                    bitmapImage.compress(Bitmap.CompressFormat.PNG, 80, fout);
                else if (bitmapImage != null && (fileResourceUrl.toLowerCase().contains(".jpg") || fileResourceUrl.toLowerCase().contains(".jpeg")))
                    bitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, fout);
                else if (fileResourceUrl.toLowerCase().contains(".pdf")
                        || fileResourceUrl.toLowerCase().contains(".xls")
                        || fileResourceUrl.toLowerCase().contains(".xlsx")
                        || fileResourceUrl.toLowerCase().contains(".doc")
                        || fileResourceUrl.toLowerCase().contains(".docx")
                        || fileResourceUrl.toLowerCase().contains(".sql")
                        || fileResourceUrl.toLowerCase().contains(".ppt")
                        || fileResourceUrl.toLowerCase().contains(".pptx")) {
                    if (!writeFile(fout, response.body().byteStream())) {
                        imagePath = "NA";
                        return imagePath;
                    }

                } else {
                    imagePath = "NA";
                    return imagePath;

                }
            } catch (Exception e) {
                imagePath = "NA";
                return imagePath;

            } finally {
                // Runs for the early returns inside the try as well, so the stream is flushed and
                // closed on every path out of this block.
                fout.flush();
                fout.close();
            }
            // Reached only when one of the writing branches completed without returning "NA".
            imagePath = file.getPath();


        } catch (Exception e) {
            // Catches failures from creating the folder or opening the file, and also from flush
            // or close in the finally block.
            imagePath = "NA";
            e.printStackTrace();
        }
        return imagePath;
    }

    /**
     * Blocking download that returns the saved file path, "NA" from saveImage, or a status,
     * content or transport message. Unlike the async download methods, it sends the file-download
     * headers.
     */
    public String downloadFileToSDCard(String urlToLoad, String downloadImageName) {
        String imagePath = "NA";
        // Unescapes HTML entities in the URL. For example, "a?x=1&amp;y=2" becomes "a?x=1&y=2".
        urlToLoad = Html.fromHtml(urlToLoad).toString();
        AppLogger.d(TAG, "Image Download URL--" + urlToLoad);
        HashMap<String, String> headerParams = HeaderAssets.getFileDownloadHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.sendRetrofitGetSyncCall(urlToLoad, null, null, headerParams);
        if (response != null) {
            if (response.isSuccess()) {
                // Follows the same order as handleRetrofitResponse: cookie first, then status
                // code, then content, and only then is the file written.
                manageCookie(response.getResult());
                int resultCode = response.getResult().code();
                AppLogger.d(TAG, "Get Request Status Code : " + resultCode);
                String returnVal = isServerResponseCodeValid(resultCode);
                if (!returnVal.equalsIgnoreCase("success")) {
                    return returnVal;
                }
                String responseBody = response.getResult().body().toString();
                returnVal = isServerResponseDataValid(responseBody);
                if (!returnVal.equalsIgnoreCase("success")) {
                    return returnVal;
                }
                imagePath = saveImage(response.getResult(), urlToLoad, downloadImageName);
                return imagePath;
            } else {
                // The transport message is returned in the same variable as the path, so callers
                // receive a message where they expected a path.
                imagePath = handleRetrofitException(response.getException());
                return imagePath;
            }
        } else {
            imagePath = "There is some problem in fetching data";
            return imagePath;
        }
    }

    /**
     * Asynchronous download that returns the Call for cancellation. The callback receives the
     * saved path, "NA", or a message, and cancelled calls produce no callback on either the
     * failure or the response path.
     */
    public Call<ResponseBody> downloadFileAsync(final String fileUrl, final String imagePath, final Callback callback) {

        HashMap<String, String> headerParams = HeaderAssets.getGETHeaders(mContext);
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(fileUrl, null, null, headerParams, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exe) {
                AppLogger.e(TAG, "downloadFileToSDCardAsync onFailure ");
                AppLogger.e(TAG, "Error : " + exe.getMessage());
                AppLogger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (call.isCanceled()) {

                } else {
                    if (exe instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", 0);
                    } else if (exe instanceof UnknownHostException || exe instanceof SocketException) {
                        callback.onResult("Network error, Please try again", 0);
                    } else if (exe instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", 0);
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cancelled responses report nothing here, unlike sendGetRequestAsync.
                if (call.isCanceled()) {

                } else {
                    manageCookie(response);
                    int resultCode = response.code();
                    String returnVal = "";
                    AppLogger.d(TAG, "==Request Status Code : " + resultCode);
                    returnVal = isServerResponseCodeValid(resultCode);
                    if (!returnVal.equalsIgnoreCase("success")) {
                        callback.onResult(returnVal, 0);
                        return;
                    }
                    returnVal = isServerResponseDataValid(response.body().toString());
                    if (!returnVal.equalsIgnoreCase("success")) {
                        callback.onResult(returnVal, 0);
                        return;
                    }
                    String savedPath = saveImage(response, fileUrl, imagePath);
                    callback.onResult(savedPath, 0);
                }
            }
        });
    }

    /**
     * Same flow as downloadFileAsync, except that it derives the name argument for saveImage
     * itself from the URL.
     */
    public Call<ResponseBody> downloadFileToSDCardAsync(final String urlToLoad, final Callback callback) {

        HashMap<String, String> headerParams = HeaderAssets.getGETHeaders(mContext);
        return retrofitRequestHandler.sendRetrofitGetAsyncCall(urlToLoad, null, null, headerParams, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exe) {
                AppLogger.e(TAG, "downloadFileToSDCardAsync onFailure ");
                AppLogger.e(TAG, "Error : " + exe.getMessage());
                AppLogger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (call.isCanceled()) {

                } else {
                    if (exe instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", 0);
                    } else if (exe instanceof UnknownHostException || exe instanceof SocketException) {
                        callback.onResult("Network error, Please try again", 0);
                    } else if (exe instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", 0);
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (call.isCanceled()) {

                } else {
                    manageCookie(response);
                    int resultCode = response.code();
                    String returnVal = "";
                    AppLogger.d(TAG, "==Request Status Code : " + resultCode);
                    returnVal = isServerResponseCodeValid(resultCode);
                    if (!returnVal.equalsIgnoreCase("success")) {
                        callback.onResult(returnVal, 0);
                        return;
                    }
                    returnVal = isServerResponseDataValid(response.body().toString());
                    if (!returnVal.equalsIgnoreCase("success")) {
                        callback.onResult(returnVal, 0);
                        return;
                    }
                    // For ".../img/a.jpg", this yields "a.jpg".
                    String imagePath = urlToLoad.substring(urlToLoad.lastIndexOf("/") + 1, urlToLoad.length());
                    imagePath = saveImage(response, urlToLoad, imagePath);
                    callback.onResult(imagePath, 0);
                }
            }
        });
    }

    /*****
     * Download end**
     ***/

    /**
     * ****************************************************************************
     * Methods for Login requests
     * *****************************************************************************
     */

    public Call<ResponseBody> sendLoginRequest(String url, String loginId, String passWord, String rememberMe, String mHRMSLogin, String captchaToken, final Callback callback) {
        // Posts the login id and password as form fields asynchronously. The callback receives
        // either the parsed user object or a message string; because the result is an Object,
        // callers must check its type.
        HashMap<String, String> postParams = new HashMap<String, String>();
        postParams.put("username", loginId);
        postParams.put("password", passWord);


        HashMap<String, String> headerParams = HeaderAssets.getPOSTHeaders(mContext);
        return retrofitRequestHandler.sendRetrofitPostForFiledValueAsyncsCall(url, null, null, postParams, headerParams, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exe) {
                AppLogger.d(TAG, "Login onFailure ");
                AppLogger.e(TAG, "Error : " + exe.getMessage());
                AppLogger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (call.isCanceled()) {

                } else {
                    // A NullPointerException is reported as invalid credentials. There is no
                    // network-error branch, so UnknownHostException and other failures get the
                    // timeout message.
                    if (exe instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", 0);
                    } else if (exe instanceof NullPointerException) {
                        callback.onResult("Please enter a valid username or password", 0);
                    } else if (exe instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", 0);
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                AppLogger.d(TAG, "Login onResponse ");
                try {
                    if (call.isCanceled()) {

                    } else {
                        String responseBody = "";
                        manageCookie(response);
                        int resultCode = response.code();
                        if (response.body() != null)
                            responseBody = response.body().string();

                        AppLogger.d(TAG, "Login Status Code : " + resultCode);
                        AppLogger.d(TAG, "Login Response : " + responseBody);


                        // The shared status-code check is not used here. Only 503 is handled
                        // directly, and bodies from any other status, including errors, go to the
                        // blocked-device check and then to INITParser.
                        if (resultCode == HttpURLConnection.HTTP_UNAVAILABLE) {
                            callback.onResult("Request Timed out, Please try again", 0);
                            return;
                        }

                        // Matches this server text before parsing, so a blocked device gets a
                        // specific message.
                        if (responseBody.contains("Logged In device is blocked")) {
                            callback.onResult("Logged In device is blocked", 0);
                            return;
                        }

                        Object result = INITParser.parseLoggedInUserResponse(responseBody);
                        callback.onResult(result, 0);
                    }
                } catch (Exception e) {
                    // Catches errors from reading the body and from parsing, and reports the
                    // generic message.
                    e.printStackTrace();
                    callback.onResult("There is some problem in fetching data", 0);
                }
            }
        });
    }

    /**
     * ****************************************************************************
     * Methods for POST request with params(body)
     * *****************************************************************************
     */

    public String sendPostRequestWithBody(String urlToLoad, Object params) {
        // Blocking POST of params with the POST headers; its results follow the same rules as
        // sendGetRequest.
        HashMap<String, String> headerParams = HeaderAssets.getPOSTHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.sendRetrofitPostSyncCall(urlToLoad, null, null, params, headerParams);
        if (response != null) {
            String errorMsg = "";
            if (response.isSuccess()) {
                errorMsg = handleRetrofitResponse(response.getResult());
            } else {
                errorMsg = handleRetrofitException(response.getException());
            }
            return errorMsg;
        } else {
            return "There is some problem in fetching data";
        }
    }

    /**
     * Async POST with the same failure mapping as sendGetRequestAsync, except that a cancelled
     * call with a response reports the uploading message.
     */
    public Call<ResponseBody> sendPostRequestWithBodyAsync(String url, Object params, final Callback callback) {
        HashMap<String, String> headerParams = HeaderAssets.getPOSTHeaders(mContext);

        return retrofitRequestHandler.sendRetrofitPostAsyncCall(url, null, null, params, headerParams, new ResponseCallback() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable exe) {
                Logger.d(TAG, "PostBodyRequest onFailure ");
                Logger.e(TAG, "Error : " + exe.getMessage());
                Logger.e(TAG, "call.isCanceled() : " + call.isCanceled());
                if (call.isCanceled()) {

                } else {
                    if (exe instanceof ConnectException) {
                        callback.onResult("Server is Down, Please try later", 0);
                    } else if (exe instanceof UnknownHostException || exe instanceof SocketException) {
                        callback.onResult("Network error, Please try again", 0);
                    } else if (exe instanceof Exception) {
                        callback.onResult("Request Timed out, Please try again", 0);
                    }
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (call.isCanceled()) {
                    callback.onResult("There is some problem on uploading data", 0);
                } else {

                    String errorMsg = handleRetrofitResponse(response);
                    callback.onResult(errorMsg, 0);
                }
            }
        });
    }

    /**
     * Blocking single-file upload using the upload headers. A received response goes through
     * handleRetrofitResponse, and a missing response gives the uploading message rather than the
     * fetching one.
     */
    public String sendUploadFileRequest(String urlToLoad, File file, String uploadUrl) {
        HashMap<String, String> headerParams = HeaderAssets.getFileUploadHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.uploadFileSyncCall(urlToLoad, null, null, file, uploadUrl, headerParams);
        if (response != null) {
            String errorMsg = "";
            if (response.isSuccess()) {
                errorMsg = handleRetrofitResponse(response.getResult());
            } else {
                errorMsg = handleRetrofitException(response.getException());
            }
            return errorMsg;
        } else {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Multipart upload identified by postId and androidPostId; its result handling matches
     * sendUploadFileRequest.
     */
    public String sendUploadFileByFilenameRequest(String androidMappingSearch, File file, String updateUrl, String postId, String androidPostId) {

        HashMap<String, String> headerParams = HeaderAssets.getMutiPartUploadHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.uploadMultipartFileSyncCall(androidMappingSearch, null, null, file, updateUrl, postId, androidPostId, headerParams);
        if (response != null) {
            String errorMsg = "";
            if (response.isSuccess()) {
                errorMsg = handleRetrofitResponse(response.getResult());
            } else {
                errorMsg = handleRetrofitException(response.getException());
            }
            return errorMsg;
        } else {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Sends extra form fields and a user id list. The argument order selects a different
     * uploadMultipartFileSyncCall overload than the postId version.
     */
    public String sendUploadFileByFilenameRequest(String androidMappingSearch, File file, String updateUrl, HashMap<String, String> updateParams, List<Integer> users) {

        HashMap<String, String> headerParams = HeaderAssets.getMutiPartUploadHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.uploadMultipartFileSyncCall(androidMappingSearch, null, null, file, updateUrl, updateParams, users, headerParams);
        if (response != null) {
            String errorMsg = "";
            if (response.isSuccess()) {
                errorMsg = handleRetrofitResponse(response.getResult());
            } else {
                errorMsg = handleRetrofitException(response.getException());
            }
            return errorMsg;
        } else {
            return "There is some problem on uploading data";
        }
    }

    /**
     * Passes headerParams before actualUserIds, which selects another uploadMultipartFileSyncCall
     * overload than the one used with users above. The results are handled the same way.
     */
    public String sendUploadFileByFilenameWithPostIdsRequest(String androidMappingSearch, File file, String updateUrl, HashMap<String, String> updateParams, List<Integer> actualUserIds) {

        HashMap<String, String> headerParams = HeaderAssets.getMutiPartUploadHeaders(mContext);
        SyncResponse response = retrofitRequestHandler.uploadMultipartFileSyncCall(androidMappingSearch, null, null, file, updateUrl, updateParams, headerParams, actualUserIds);
        if (response != null) {
            String errorMsg = "";
            if (response.isSuccess()) {
                errorMsg = handleRetrofitResponse(response.getResult());
            } else {
                errorMsg = handleRetrofitException(response.getException());
            }
            return errorMsg;
        } else {
            return "There is some problem on uploading data";
        }
    }
}
