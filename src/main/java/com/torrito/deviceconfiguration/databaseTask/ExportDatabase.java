/*
 * Runs one database task from its constructor. It checks for the database file and the network,
 * uploads the file through DeviceConfigWebServiceCalls, and after a "success" reply requests the
 * acknowledge URL. After an acknowledged upload the task is dropped from the shared
 * taskConfigurationList, and that list is written back as JSON for inventoryId through
 * DeviceConfigDbHelper. Both the failure and the success branches end with
 * performTaskExecution(false) on the runner's callback, so the runner can move to its next task.
 */
package com.torrito.deviceconfiguration.databaseTask;

import android.content.Context;

import com.torrito.deviceconfiguration.PerformTaskExecution;
import com.torrito.deviceconfiguration.deviceconfiguarationNet.DeviceConfigWebServiceCalls;
import com.torrito.deviceconfiguration.deviceconfigurationDb.DeviceConfigDbHelper;
import com.torrito.deviceconfiguration.deviceconfigurationModel.DeviceConfiguration;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Database task: uploads the app database dbName to the server, acknowledges the task, removes it
 * from the stored list and then hands control back to the task runner. The runner is called back
 * on every path, once.
 */
public class ExportDatabase {

    private final String TAG = ExportDatabase.class.getSimpleName();
    private Context context;
    private final String inventoryId;
    /**
     * Used only for the multipart upload; postHeaders go with the acknowledge request.
     */
    private final HashMap<String, String> multipartHeaders;
    private final HashMap<String, String> postHeaders;
    private final String baseUrl;
    private final String acknowledgeUrl;
    /**
     * Id of this task: it fills the placeholder in both the upload and acknowledge URLs and is
     * matched against DeviceConfiguration ids when the task is removed.
     */
    private final int taskConfigId;
    private final PerformTaskExecution.CallbackToPerformTaskExecution callbackToPerformTaskExecution;
    /**
     * The runner's own list, edited in place: the acknowledged task is removed from it before it
     * is saved.
     */
    private final List<DeviceConfiguration> taskConfigurationList;

    /**
     * Starts the upload at once.
     */
    public ExportDatabase(Context context, String inventoryId, HashMap<String, String> multipartHeaders,
                          HashMap<String, String> postHeaders, String baseUrl, String acknowledgeUrl, String uploadUrl,
                          int taskConfigId, String dbName,
                          PerformTaskExecution.CallbackToPerformTaskExecution callbackToPerformTaskExecution,
                          List<DeviceConfiguration> taskConfigurationList) {
        this.context = context;
        this.inventoryId = inventoryId;
        this.multipartHeaders = multipartHeaders;
        this.postHeaders = postHeaders;
        this.baseUrl = baseUrl;
        this.acknowledgeUrl = acknowledgeUrl;
        this.taskConfigId = taskConfigId;
        this.callbackToPerformTaskExecution = callbackToPerformTaskExecution;
        this.taskConfigurationList = taskConfigurationList;
        // The upload starts here, so every field above must already be set before this call.
        uploadDatabase(uploadUrl, dbName);
    }

    private void uploadDatabase(String uploadUrl, String dbName) {
        // Without network or database nothing is sent and the task stays in the stored list.
        File databaseFile = context == null ? null : context.getDatabasePath(dbName);
        if (databaseFile == null || !databaseFile.exists() || !DeviceConfigUtil.isNetworkAvailable(context)) {
            DeviceConfigLogs.i(TAG, "Database not uploaded: no database or no network");
            callbackToPerformTaskExecution.performTaskExecution(false);
            return;
        }
        // DeviceConfigWebServiceCalls has already reduced the reply to "success" or a handler
        // message, so only the text is checked and statusCode is not read.
        Call<ResponseBody> call = DeviceConfigWebServiceCalls.getInstance(baseUrl).uploadDatabase(uploadUrl, multipartHeaders,
                taskConfigId, databaseFile, new Callback() {
                    @Override
                    public void onResult(Object result, int statusCode) {
                        String message = result == null ? "" : result.toString();
                        DeviceConfigLogs.i(TAG, "Database upload-->" + message);
                        // Only a successful upload goes on to the acknowledgement; any other reply
                        // leaves the task stored for a later run.
                        if (message.equalsIgnoreCase("success")) {
                            acknowledgeTask();
                        } else {
                            callbackToPerformTaskExecution.performTaskExecution(false);
                        }
                    }
                });
        // No call means the request could not be built, so no reply will come.
        if (call == null) {
            callbackToPerformTaskExecution.performTaskExecution(false);
        }
    }

    /**
     * Requests the acknowledge URL with taskConfigId filled in. The runner is called back whatever
     * the reply is, but the task is removed only on "success".
     */
    private void acknowledgeTask() {
        Call<ResponseBody> call = DeviceConfigWebServiceCalls.getInstance(baseUrl).updateTaskConfigurationAcknowledge(baseUrl,
                acknowledgeUrl, postHeaders, taskConfigId, new Callback() {
                    @Override
                    public void onResult(Object result, int statusCode) {
                        String message = result == null ? "" : result.toString();
                        DeviceConfigLogs.i(TAG, "Database task acknowledge-->" + message);
                        if (message.equalsIgnoreCase("success")) {
                            for (int i = 0; i < taskConfigurationList.size(); i++) {
                                // A matching entry is removed, and the shortened list is saved as
                                // JSON for inventoryId straight after the removal.
                                if (taskConfigurationList.get(i).getId() == taskConfigId) {
                                    taskConfigurationList.remove(i);
                                    int rowId = DeviceConfigDbHelper.getInstance(context).updateTaskConfigurationJson(taskConfigurationList, inventoryId);
                                    DeviceConfigLogs.i(TAG, "Update TaskconfigurationJson with rowId-->" + rowId);
                                }
                            }
                        }
                        // Reached after any acknowledge reply, "success" or not.
                        callbackToPerformTaskExecution.performTaskExecution(false);
                    }
                });
        // As in uploadDatabase, a missing call means no reply will come, so the runner is released
        // here.
        if (call == null) {
            callbackToPerformTaskExecution.performTaskExecution(false);
        }
    }

    /**
     * Later database calls use the context set here.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
