/*
 * Wraps RequestHandler with post-processing for an app-update flow: it splits a downloaded SQL
 * script into statements, parses the latest-version JSON, writes the APK body to disk, and relays
 * download-history results. Each method forwards to RequestHandler.getInstance with the base URL
 * stored here. Its callback then converts the raw result into what the caller gets, often null or
 * a message string on failure. The base URL here and the one inside RequestHandler are each fixed
 * when their own singleton is first created, so both must be reset for a new URL to take effect.
 */
package com.torrito.apkversioninglibrary.net;

import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;
import com.torrito.apkversioninglibrary.utils.Logs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class WebServiceCalls {
    private static WebServiceCalls webServiceCalls;
    private static String mBaseUrl;
    private static final String TAG = WebServiceCalls.class.getSimpleName();

    /**
     * baseUrl is stored only when the instance is created; later arguments are ignored.
     */
    public static WebServiceCalls getInstance(String baseUrl) {
        if (webServiceCalls == null) {
            webServiceCalls = new WebServiceCalls();
            mBaseUrl = baseUrl;
        }
        return webServiceCalls;
    }

    /**
     * A null result or one of the known error strings makes the callback receive null; any other
     * string is read as the path of the downloaded file. Non-empty lines are joined with '\n' and
     * split on ';', and the non-empty pieces are kept. For example, lines "CREATE TABLE t(a);", ""
     * and "INSERT INTO t VALUES(1);" give "CREATE TABLE t(a)" and "\nINSERT INTO t VALUES(1)",
     * because split drops the trailing empty piece. Text without any ';' yields an empty list.
     */
    public Call<ResponseBody> downloadSqlFileToSDCard(String dirPath, HashMap<String, String> headers, String filePath, Callback callback) {

        return RequestHandler.getInstance(mBaseUrl).downloadFileToSDCard(dirPath, headers, filePath, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                String filePath="";
                if(result==null)
                    filePath="null";
                else
                    filePath=result.toString();
                Logs.d(TAG, "downloadSqlFileToSDCard filePath --->" + filePath);
                if (filePath.equalsIgnoreCase("null")||filePath.equalsIgnoreCase("Session Expired, Please login again!")
                        ||filePath.equalsIgnoreCase("Server is Down, Please try later")||filePath.equalsIgnoreCase("Request timed out, Please try again")
                        ||filePath.equalsIgnoreCase("Problem while downloading attachment")||filePath.equalsIgnoreCase("Network error, Please try again")) {
                    callback.onResult(null, 0);
                 } else {
                    List<String> queryList = new ArrayList<String>();
                    InputStream is;
                    try {
                        is = new FileInputStream(filePath);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                        String line;
                        StringBuffer result1 = new StringBuffer("");
                        while ((line = reader.readLine()) != null) {
                            if (line.length() > 0) {
                                result1.append(result1.length() > 0 ? "\n" : "").append(line);
                            }
                        }
                        reader.close();
                        if (result1.toString().length() > 0) {
                            if (result1.toString().contains(";")) {
                                for (String query : result1.toString().split(";")) {
                                    if (query.length() > 0) {
                                        queryList.add(query);
                                    }
                                }
                            }
                        }
                        // The local copy is removed once parsed, so only the returned list
                        // outlives this callback.
                        File file = new File(filePath);
                        if (file.exists()) {
                            file.delete();
                        }
                        callback.onResult(queryList, 0);
                        return;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        Logs.d(TAG, "downloadSqlFileToSDCard ---> FileNotFoundException");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Reached only when opening or reading the file threw, so the caller gets null
                    // rather than a partial list.
                    callback.onResult(null, 0);
                }
            }
        });
    }

    /**
     * urlToPost is passed to sendGetRequest, which uses it as the full URL without the base URL.
     * Every result, including error messages, goes through parseApkVersionResponse, so the caller
     * receives either a JSONObject or a message string.
     */
    public Call<ResponseBody> downloadLatestApkVersionDetails(String urlToPost, HashMap<String, String> headers, final Callback callback) {

        Logs.i(TAG, "Url for check apk version details --->" + urlToPost);
        return RequestHandler.getInstance(mBaseUrl).sendGetRequest(headers, urlToPost, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                String response = "";
                if (result == null) {
                    response = "null";
                } else {
                    response = result.toString();
                }
                Logs.i(TAG, "result check apk version detail response --->" + response);
                callback.onResult(parseApkVersionResponse(response), 0);
            }

        });
    }

    /**
     * Returns the JSONObject only when its "version" field is present, not JSON null and not
     * empty; every other outcome is a message string. The "no data found" test is a
     * case-insensitive substring check made before parsing, so a JSON body containing that phrase
     * anywhere returns "No Data Found". Messages not listed here, such as "Network error, Please
     * try again", are not valid JSON, so parsing throws and they become "New version not
     * available".
     */
    public static Object parseApkVersionResponse(String response) {
        JSONObject jsonObj;
        try {
            if (response == null || response.isEmpty()) {
                return "There is some problem in fetching data";
            } else if (response.toLowerCase().contains("no data found")) {
                return "No Data Found";
            } else if (response.equalsIgnoreCase("Server has no data to send")
                    || response.equalsIgnoreCase("Service Temporarily Unavailable")) {
                return "There is some problem in fetching data";
            } else {
                jsonObj = new JSONObject(response);
                // getString also accepts a number, so a version of 3 reads as "3" and passes.
                if (jsonObj != null && !jsonObj.isNull("version") && !jsonObj.getString("version").isEmpty()) {
                    return jsonObj;
                } else {
                    return "New version not available";
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "Exception in parseApkVersionResponse");
            return "New version not available";
        } finally {
            Logs.v(TAG, "Closing APK Version Parsing");
        }
    }

    /**
     * DownloadApkRequest sends either the Response on status 200 or one of the message strings
     * listed below, so result is never null here. The body is streamed in 4 KB chunks to
     * apkDirectoryPath joined with the file name that ApkVersionUtil derives from urlToPost. The
     * caller gets "success" or "Problem in downloading apk".
     */
    public Call<ResponseBody> downloadApk(final HashMap<String, String> headers, final String apkDirectoryPath, final String urlToPost, final Callback callback) {
        Logs.i(TAG, "Url--->" + urlToPost);
        return RequestHandler.getInstance(mBaseUrl).DownloadApkRequest(headers, urlToPost, new Callback() {
            @Override
            public void onResult(final Object result, int statusCode) {

                String response = result.toString();

                if (result.toString().contains("This is login.jsp")) {
                    callback.onResult("Session Expired, Please login again!", 0);
                    return;
                } else if (result.toString().contains("<!DOCTYPE HTML>") || result.toString().contains("<!DOCTYPE html>")) {
                    callback.onResult("Problem in downloading apk", 0);
                    return;
                } else if ("Request timed out, Please try again".equalsIgnoreCase(response) ||
                        "Server is Down, Please try later".equalsIgnoreCase(response) ||
                        "There is some problem in fetching data".equalsIgnoreCase(response) ||
                        "Server has no data to send".equalsIgnoreCase(response) ||
                        "Service Temporarily Unavailable".equalsIgnoreCase(response) ||
                        "There is some problem in fetching data".equalsIgnoreCase(response) ||
                        "Network error, Please try again".equalsIgnoreCase(response)) {
                    callback.onResult("Problem in downloading apk", 0);
                    return;
                } else {
                    try {
                        // Every message that DownloadApkRequest can send is matched above, so only
                        // a Response gets here. Anything else would fail the cast and be reported
                        // through the catch below.
                        Response res = (Response) result;

                        // The target is apkDirectoryPath plus the derived file name. Before the
                        // stream is opened, any existing copy is deleted and the directory is
                        // created, so the new APK replaces the old one.
                        File file = new File(apkDirectoryPath + File.separator
                                + ApkVersionUtil.getFileNameFromDownloadPath(urlToPost));
                        if (file.exists()) {
                            file.delete();
                        }

                        InputStream inputStream = ((ResponseBody) res.body()).byteStream();

                        if (!new File(apkDirectoryPath).exists()) {
                            new File(apkDirectoryPath).mkdirs();
                        }
                        File downloadedApkFile = new File(apkDirectoryPath + File.separator
                                + ApkVersionUtil.getFileNameFromDownloadPath(urlToPost));

                        if (downloadedApkFile.exists()) {
                            downloadedApkFile.delete();
                        }

                        OutputStream output = new FileOutputStream(downloadedApkFile);

                        try {
                            byte data[] = new byte[4096];

                            int count;
                            while ((count = inputStream.read(data)) != -1) {
                                if (inputStream != null) {
                                    output.write(data, 0, count);
                                }
                            }
                        } finally {
                            output.close();
                            inputStream.close();
                        }

                        Logs.v(TAG, "Apk Downloaded successfully");
                        callback.onResult("success", 0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logs.e(TAG, "Exception in Downloading Apk");
                        callback.onResult("Problem in downloading apk", 0);
                        return;
                    }
                }

            }
        });
    }

    /**
     * The string form is only logged; the caller gets the result from sendGetRequest unchanged,
     * either the body text or a message string.
     */
    public Call<ResponseBody> updateApkDownloadHistory(String urlToPost, HashMap<String, String> headers, final Callback callback) {
        Logs.i(TAG, "Url--->" + urlToPost);
        return RequestHandler.getInstance(mBaseUrl).sendGetRequest(headers, urlToPost, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                String response = "";
                if (result == null) {
                    response = "null";
                } else {
                    response = result.toString();
                }
                Logs.i(TAG, "result updateApkDownloadHistory response -->" + response);
                callback.onResult(result, 0);
            }

        });
    }

    /**
     * Clears only this singleton; RequestHandler keeps its own base URL until its own
     * setInstanceToNull runs.
     */
    public void setInstanceToNull() {
        webServiceCalls = null;
    }
}
