/*
 * Wraps the GET and upload requests of DeviceConfigRequestHandler for the device configuration
 * tasks and reduces each reply to a plain string for the caller's Callback. URLs are built by
 * replacing placeholder constants with the task id, the position or the IMEI before the request is
 * sent. fetchTaskConfigurationData also checks that the body parses as a JSON array and stores it
 * through DeviceConfigDbHelper before it reports success. Every callback passes
 * DeviceConfigAppConstant.ZERO as the status code, so callers can rely only on the text.
 */
package com.torrito.deviceconfiguration.deviceconfiguarationNet;

import android.content.Context;

import com.torrito.deviceconfiguration.deviceconfigurationConstants.DeviceConfigAppConstant;
import com.torrito.deviceconfiguration.deviceconfigurationDb.DeviceConfigDbHelper;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit2.Call;

/**
 * Singleton over DeviceConfigRequestHandler that turns its replies into results: "success" when
 * the job is done, otherwise the handler's message (an empty string when nothing came back).
 */
public class DeviceConfigWebServiceCalls {
    private static final String TAG = DeviceConfigWebServiceCalls.class.getSimpleName();
    private static DeviceConfigWebServiceCalls webServiceCalls;
    /**
     * Three of the four request methods send through this stored URL;
     * updateTaskConfigurationAcknowledge uses its own baseUrl argument instead.
     */
    private static String mBaseUrl;

    /**
     * Every text that DeviceConfigRequestHandler sends in place of a response body.
     */
    private static final List<String> HANDLER_MESSAGES = Arrays.asList(
            "Session Expired, Please login again!", "There is some problem in fetching data",
            "Something went wrong", "File Not Found", "Server has no data to send",
            "Service Temporarily Unavailable", "Server is Down, Please try later",
            "Network error, Please try again", "Request timed out, Please try again");

    /**
     * The base URL is kept from the first call only. A later call with a different baseUrl gets
     * the same instance and the first URL.
     */
    public static DeviceConfigWebServiceCalls getInstance(String baseUrl) {
        if (webServiceCalls == null) {
            webServiceCalls = new DeviceConfigWebServiceCalls();
            mBaseUrl = baseUrl;
        }
        return webServiceCalls;
    }

    /**
     * A result counts as a response body when it is non-null and not one of HANDLER_MESSAGES. For
     * example, "Server is Down, Please try later" is a failure, while "[]" or any other text is a
     * body. Matching is exact, through String.equals.
     */
    private static boolean isResponseBody(Object result) {
        return result != null && !HANDLER_MESSAGES.contains(result.toString());
    }

    /**
     * Null becomes "", so callers can compare the text without a null check.
     */
    private static String toMessage(Object result) {
        return result == null ? "" : result.toString();
    }

    /**
     * Fetches the task configuration list and stores it for inventoryId. Replies "success" once a
     * JSON list is stored.
     */
    public Call<ResponseBody> fetchTaskConfigurationData(final Context context, final String inventoryId, String url,
                                                         HashMap<String, String> getHeaders, final Callback callback) {
        DeviceConfigLogs.i(TAG, "fetchTaskConfigurationData Url--->" + url);
        return DeviceConfigRequestHandler.getInstance(mBaseUrl).sendGetRequest(getHeaders, url, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                // Null results and handler messages go back to the caller as the message, with
                // nothing stored.
                if (!isResponseBody(result)) {
                    callback.onResult(toMessage(result), DeviceConfigAppConstant.ZERO);
                    return;
                }
                String json = result.toString();
                try {
                    // The array is parsed only to check its format; what gets stored is the
                    // original text.
                    new JSONArray(json);
                } catch (JSONException e) {
                    DeviceConfigLogs.e(TAG, "Task configuration is not a JSON list");
                    // A body that is not a JSON array is reported with one of the handler's own
                    // messages, so callers treat it like a failed fetch.
                    callback.onResult("There is some problem in fetching data", DeviceConfigAppConstant.ZERO);
                    return;
                }
                // The row id is only logged and does not change the reply.
                long rowId = DeviceConfigDbHelper.getInstance(context).insertTaskConfigurationData(inventoryId, json);
                DeviceConfigLogs.i(TAG, "Task configuration stored with rowId-->" + rowId);
                callback.onResult("success", DeviceConfigAppConstant.ZERO);
            }
        });
    }

    /**
     * Tells the server that the task taskConfigId was executed on the device.
     */
    public Call<ResponseBody> updateTaskConfigurationAcknowledge(String baseUrl, String acknowledgeUrl, HashMap<String, String> getHeaders,
                                                                 int taskConfigId, final Callback callback) {
        // String.replace changes every occurrence of ACKNOWLEDGE_ID. For example, with
        // taskConfigId 42 each placeholder becomes "42".
        String url = acknowledgeUrl.replace(DeviceConfigAppConstant.ACKNOWLEDGE_ID, String.valueOf(taskConfigId));
        DeviceConfigLogs.i(TAG, "updateTaskConfigurationAcknowledge Url--->" + url);
        // This request goes to the baseUrl argument, not to the stored mBaseUrl.
        return DeviceConfigRequestHandler.getInstance(baseUrl).sendGetRequest(getHeaders, url, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                // Any response body, whatever its content, counts as success.
                callback.onResult(isResponseBody(result) ? "success" : toMessage(result), DeviceConfigAppConstant.ZERO);
            }
        });
    }

    /**
     * Uploads the database file for the task taskConfigId.
     */
    public Call<ResponseBody> uploadDatabase(String uploadUrl, HashMap<String, String> multipartHeaders, int taskConfigId,
                                             File databaseFile, final Callback callback) {
        // Every occurrence of UPLOAD_DB_ID is replaced by the task id, as in the acknowledge URL.
        String url = uploadUrl.replace(DeviceConfigAppConstant.UPLOAD_DB_ID, String.valueOf(taskConfigId));
        DeviceConfigLogs.i(TAG, "uploadDatabase Url--->" + url);
        return DeviceConfigRequestHandler.getInstance(mBaseUrl).sendUploadFileRequest(url, multipartHeaders, null, null, databaseFile, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                // Any response body counts as a successful upload.
                callback.onResult(isResponseBody(result) ? "success" : toMessage(result), DeviceConfigAppConstant.ZERO);
            }
        });
    }

    /**
     * Sends the device position; locationUrl holds the device_lat, device_lng and device_imei
     * placeholders.
     */
    public Call<ResponseBody> updateDeviceLocation(String locationUrl, HashMap<String, String> getHeaders, double latitude,
                                                   double longitude, String imei, final Callback callback) {
        // String.valueOf gives Java's decimal text for the doubles, so 12.5 becomes "12.5". A null
        // imei becomes the text "null".
        String url = locationUrl.replace(DeviceConfigAppConstant.DEVICE_LATTITUDE, String.valueOf(latitude))
                .replace(DeviceConfigAppConstant.DEVICE_LONGITUDE, String.valueOf(longitude))
                .replace(DeviceConfigAppConstant.DEVICE_IMEI, String.valueOf(imei));
        DeviceConfigLogs.i(TAG, "updateDeviceLocation Url--->" + url);
        return DeviceConfigRequestHandler.getInstance(mBaseUrl).sendGetRequest(getHeaders, url, new Callback() {
            @Override
            public void onResult(Object result, int statusCode) {
                callback.onResult(isResponseBody(result) ? "success" : toMessage(result), DeviceConfigAppConstant.ZERO);
            }
        });
    }
}
