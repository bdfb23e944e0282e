/*
 * Shows one message task in a modal dialog as soon as it is constructed, and reports it as read
 * once the dialog is dismissed. On dismissal it starts an asynchronous acknowledgement request, if
 * a network is available, and then signals the task-execution callback without waiting for the
 * reply. When the server replies "success", the task is removed by id from the caller's shared
 * list. The shortened list is then written back as the stored JSON for this inventory id.
 */
package com.torrito.deviceconfiguration.messageTask;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Html;

import com.torrito.deviceconfiguration.PerformTaskExecution;
import com.torrito.deviceconfiguration.R;
import com.torrito.deviceconfiguration.deviceconfiguarationNet.DeviceConfigWebServiceCalls;
import com.torrito.deviceconfiguration.deviceconfigurationDb.DeviceConfigDbHelper;
import com.torrito.deviceconfiguration.deviceconfigurationModel.DeviceConfiguration;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;

import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Shows a message task in a dialog and acknowledges it to the server once the dialog is dismissed.
 */
public class MessageNotification {

    private final String TAG = MessageNotification.class.getSimpleName();
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    private String baseUrl;
    private HashMap<String, String> getHeaders;
    /**
     * This is the caller's list, which is changed in place when an acknowledgement succeeds.
     */
    private final List<DeviceConfiguration> taskConfigurationList;
    private Context context;
    private final String inventoryId;
    private Call<ResponseBody> callToRequestForReadMessageNotification;
    private String acknowledgeCall;
    private final PerformTaskExecution.CallbackToPerformTaskExecution callbackToPerformTaskExecution;


    public MessageNotification(Context context,
                               String baseUrl,
                               String deviceConfigUpdate,
                               String inventoryId,
                               HashMap<String, String> getHeaders,
                               DeviceConfiguration deviceConfiguration,
                               PerformTaskExecution.CallbackToPerformTaskExecution callbackToPerformTaskExecution,
                               List<DeviceConfiguration> taskConfigurationList) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.inventoryId = inventoryId;
        this.getHeaders = getHeaders;
        this.callbackToPerformTaskExecution = callbackToPerformTaskExecution;
        // The dialog is shown before taskConfigurationList and acknowledgeCall are assigned. Both
        // are read only after the dialog is dismissed, which happens after the constructor has
        // returned.
        showAlertDialogForMessageReading(deviceConfiguration);
        this.taskConfigurationList = taskConfigurationList;
        this.acknowledgeCall = deviceConfigUpdate;
    }

    private void showAlertDialogForMessageReading(final DeviceConfiguration taskConfiguration) {

        String title = taskConfiguration.getName();

        // A blank or null name becomes "Notification". Otherwise the trimmed name is rendered as
        // HTML and reduced to plain text, so " <b>Hi</b> " becomes "Hi".
        if (title == null || title.trim().isEmpty())
            title = "Notification";
        else title = Html.fromHtml(title.trim()).toString();

        dialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle(title);

        dialogBuilder.setMessage(Html.fromHtml(taskConfiguration.getValue().toString()));

        // The handler is empty because an AlertDialog button dismisses the dialog by itself, and
        // that triggers the dismiss listener below.
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The method runs once per instance from the constructor, so alertDialog is always null
        // here and is created now.
        if (alertDialog == null) {
            alertDialog = dialogBuilder.create();
        }

        // Back presses and outside taps cannot close the dialog, which leaves the OK button as the
        // only way out.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        // Registering the listener after show() still works, because dismissal can only happen
        // later through the OK button.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

                // The acknowledgement request is only started here. performTaskExecution(false)
                // runs right after, before any server reply arrives.
                updateStatusMsgHasRead(taskConfiguration.getId());
                dialogBuilder = null;
                callbackToPerformTaskExecution.performTaskExecution(false);

            }

        });

    }

    private void updateStatusMsgHasRead(final int taskConfigId) {
        // With no network, no request is sent, and the task stays in both the list and the
        // database.
        if (DeviceConfigUtil.isNetworkAvailable(context)) {
            callToRequestForReadMessageNotification = DeviceConfigWebServiceCalls.getInstance(baseUrl).updateTaskConfigurationAcknowledge(
                    baseUrl, acknowledgeCall, getHeaders, taskConfigId,
                    new Callback() {
                        @Override
                        public void onResult(Object result, int callbackID) {

                            // A null result becomes an empty string, which never matches
                            // "success".
                            String resultStr = result == null ? "" : result.toString();
                            DeviceConfigLogs.i(TAG, "Message Notification updateStatusMsgHasRead-->" + resultStr);
                            if (resultStr.equalsIgnoreCase("success")) {
                                for (int i = 0; i < taskConfigurationList.size(); i++) {
                                    if (taskConfigurationList.get(i).getId() == taskConfigId) {
                                        taskConfigurationList.remove(i);
                                        // Writes the whole remaining list as JSON to the row for
                                        // this inventory id. The return value is the number of
                                        // rows updated, and 0 means no row existed.
                                        int rowId = DeviceConfigDbHelper.getInstance(context).updateTaskConfigurationJson(taskConfigurationList, inventoryId);
                                        DeviceConfigLogs.i(TAG, "Update TaskconfigurationJson with rowId-->" + rowId);
                                    }
                                }
                            }
                        }
                    });


        }

    }

    /**
     * The new context is used for the network check and the database lookup. The dialog that is
     * already built keeps the context it was created with.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
