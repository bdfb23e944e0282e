/*
 * Wraps three workflow REST calls (start a process, list pending actions, perform an action) and
 * turns the permissions of pending actions into LocalPermission flags. Each network method passes
 * the response text and a success flag to the caller's Callback, handling expired sessions and
 * errors in different ways depending on the method. The instance fields hold the current progress
 * dialog, the last built permission object and the last form map, so concurrent calls on one
 * instance overwrite each other's state.
 */
package com.welvador.eyeagile.common.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.ActivitiActionStatus;
import com.welvador.eyeagile.common.bean.ActivitiFormValue;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Permissions;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CommonDownloader {
    /**
     * Created only when bpmnPendingAction is asked to show progress. It is never cleared
     * afterwards, so a later call without the flag still dismisses this earlier dialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Replaced with a fresh object on each setPermissions call.
     */
    private LocalPermission localPermission;
    /**
     * Rebuilt on each bpmnPerformAction call from the action's form values.
     */
    private Map<String, String>mapValue;

    /**
     * Method to invoke create (PT/BPMN) Process
     *
     * @param mContext
     * @param entityName
     * @param selectedEntityId
     * @param callback
     */

    public void bpmnInvokeProcess(final Context mContext,final String entityName,final int selectedEntityId,final Callback callback) {
        // Example: entityName Requirement and id 7 give
        // rest/CustomerWorkflow/invokeProcess/Requirement?id=7.
        String invokeProcessUrl = "rest/CustomerWorkflow/invokeProcess/entityName?id=";
        invokeProcessUrl = invokeProcessUrl.replace("entityName",entityName);
        final String currentProcessUrl = invokeProcessUrl+selectedEntityId;
        // The POST carries an empty JSON object, which is logged as {}.
        JSONObject jsonObject = new JSONObject();

        Logger.e("Json object>>",jsonObject.toString());

        // Unlike the other two calls, this one makes no network check before sending.
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(currentProcessUrl, jsonObject, new Callback() {
            @Override
            public void progressCount(int i) {

            }

            @Override
            public void onResult(Object result, boolean success) {
                // result must be non-null, since toString is called on it before success is
                // checked.
                final String response = result.toString();
                if (success) {

                    callback.onResult(response,true);
                } else {
                    // An expired session shows a short toast and logs out; any other error text is
                    // shown to the user as a long toast.
                    if (mContext.getResources().getString(R.string.session_expired)
                            .equals(response)) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.session_expired),
                                Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext,response, Toast.LENGTH_LONG).show();
                    }
                    // Reached on every failure, including session expiry, so the caller always
                    // hears back once the request has been sent.
                    callback.onResult(response,false);
                }
            }
        });
    }
    /**
     * Method to get Pending actions
     *
     * @param mContext
     * @param entityName
     * @param selectedEntityId
     * @param progressDialogFlag
     */
    public  void bpmnPendingAction(final Context mContext, final String entityName,
                                          final int selectedEntityId, Callback callback, boolean progressDialogFlag) {
        // When offline, only a toast is shown and callback is never invoked.
        if (Utils.isNetworkAvailable(mContext)) {
            if(progressDialogFlag){
                // The dialog cannot be cancelled, so it stays until the response arrives and is
                // dismissed.
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            String PendingActionUrl = "rest/CustomerWorkflow/getPendingActions/entityName?id=";
            PendingActionUrl = PendingActionUrl.replace("entityName", entityName);
            final String currentPendingActionUrl = PendingActionUrl+selectedEntityId;
            RequestHandler.getInstance(mContext).sendGetRequestAsync(currentPendingActionUrl, new Callback() {
                @Override
                public void progressCount(int i) {

                }

                @Override
                public void onResult(Object result, boolean success) {
                    final String response = result.toString();
                    // Dismissed before the result is examined, so it closes on both success and
                    // failure.
                    if(progressDialog != null){
                        progressDialog.dismiss();
                    }

                    if (success) {

                    callback.onResult(response,true);
                    // Returning here keeps the failure callback below from also firing on success.
                    return;

                    } else if (mContext.getResources().getString(R.string.session_expired)
                                .equals(response)) {
                            Toast.makeText(mContext,
                                    mContext.getResources().getString(R.string.session_expired),
                                    Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        }
                    else{
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                    // Called for both session expiry and other errors, after the matching toast.
                    callback.onResult(response,false);

                }
            });
        } else {
            Toast.makeText(mContext, R.string.please_connect_to_internet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Method to perform actions on entities via PT/BPMN
     *
     * @param mContext
     * @param entityName
     * @param selectedEntityId
     * @param activitiActionStatus
     * @param callback
     */
    public  void bpmnPerformAction(final Context mContext, final String entityName,
                                          final int selectedEntityId, final ActivitiActionStatus activitiActionStatus, final Callback callback) {

        // The action's form values become the request body. A null list would throw before the
        // network check.
        List<ActivitiFormValue> activitiFormValueList = activitiActionStatus.getActivitiFormValue();
         mapValue = new HashMap<>();
        // Entries are keyed by property name, so a repeated name keeps only its last value.
        for (int i = 0; i < activitiFormValueList.size(); i++) {
            mapValue.put(activitiFormValueList.get(i).getPropertyName(),activitiFormValueList.get(i).getValue());
        }
        if(mapValue ==null || mapValue.size() <=0){
            // An empty form gives the shared immutable empty map, which is still sent as the body.
            mapValue = Collections.emptyMap();
        }

        // The map is built before this check, so the field is updated even when the device is
        // offline.
        if (Utils.isNetworkAvailable(mContext)) {

            String performActionUrl = "rest/CustomerWorkflow/performAction/entityName/ID?id=";
            // Example: entityName Timesheet, action id 12 and entity 5 give
            // rest/CustomerWorkflow/performAction/Timesheet/12?id=5.
            performActionUrl = performActionUrl.replace("entityName",entityName).replace("ID",""+activitiActionStatus.getId());
            final String currentPerformActionUrl = performActionUrl+selectedEntityId;

            // The form map itself is passed as the POST body, not a JSONObject.
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(currentPerformActionUrl, mapValue, new Callback() {
                @Override
                public void progressCount(int i) {

                }

                @Override
                public void onResult(Object result, boolean success) {
                    // result must be non-null here as well.
                    final String response = result.toString();
                    if (success) {
                        callback.onResult(response,true);

                    }else{
                        // Unlike the other calls, failures here show no toast and trigger no
                        // session-expiry logout; the caller alone handles them.
                        callback.onResult(response,false);
                    }
                }
            });
        }else {
            Toast.makeText(mContext, R.string.please_connect_to_internet,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Every role permission of every pending activity is checked against fixed names. Example: one
     * activity granting approve_requirement and another granting Ticketread leave only reqApprove
     * and ticketread set by this method.
     */
    public LocalPermission setPermissions (ArrayList<ActivitiActionStatus> pendingActivities) {
         // A fresh object per call, so flags from an earlier call do not carry over.
         localPermission = new LocalPermission();
        for (int i = 0; i < pendingActivities.size(); i++) {
            // Activities whose getRoles or permission set is null would throw here.
            Set<Permissions> pendingActivitiesPermissionList = pendingActivities.get(i).getRoles().getPermissions();
            for (Permissions permission : pendingActivitiesPermissionList) {

                // Names match exactly and are case-sensitive. Flags are only ever set to true, and
                // unknown names are ignored.
                if (permission.getPermissionname().equals("approve_requirement")) {
                    localPermission.setReqApprove(true);
                } else if (permission.getPermissionname().equals("reject_requirement")) {
                    localPermission.setReqReject(true);
                } else if (permission.getPermissionname().equals("submit_requirement_for_approval")) {
                    localPermission.setSubmitRequirementForApproval(true);
                } else if (permission.getPermissionname().equals("approve_test_case")) {
                    localPermission.setApproveTestCase(true);
                } else if (permission.getPermissionname().equals("reject_test_case")) {
                    localPermission.setRejectTestCase(true);
                } else if (permission.getPermissionname().equals("start_test_cycle")) {
                    localPermission.setStartTestCycle(true);
                } else if (permission.getPermissionname().equals("approve_timesheet")) {
                    localPermission.setApproveTimesheet(true);
                } else if (permission.getPermissionname().equals("reject_timesheet")) {
                    localPermission.setRejectTimesheet(true);
                } else if (permission.getPermissionname().equals("Taskcreate")) {

                    localPermission.setTaskcreate(true);

                } else if (permission.getPermissionname().equals("Taskdelete")) {

                    localPermission.setTaskdelete(true);

                } else if (permission.getPermissionname().equals("Taskread")) {

                    localPermission.setTaskread(true);

                } else if (permission.getPermissionname().equals("Taskupdate")) {

                    localPermission.setTaskupdate(true);

                } else if (permission.getPermissionname().equals("approve_idea")) {
                    localPermission.setApprove_idea(true);
                } else if (permission.getPermissionname().equals("canSubmitTestcaseForApproval")) {
                    localPermission.setCanSubmitTestcaseForApproval(true);
                } else if (permission.getPermissionname().equals("Testcycleread")) {
                    localPermission.setTestcycleread(true);
                } else if (permission.getPermissionname().equals("ApproveTestcase")) {
                    // Sets the same flag as approve_test_case, so either name grants it.
                    localPermission.setApproveTestCase(true);
                } else if (permission.getPermissionname().equals("RejectTestcase")) {
                    localPermission.setRejectTestcase(true);
                } else if (permission.getPermissionname().equals("Defectcreate")) {
                    localPermission.setDefectcreate(true);
                } else if (permission.getPermissionname().equals("Defectread")) {
                    localPermission.setDefectread(true);
                } else if (permission.getPermissionname().equals("Ticketcreate")) {
                    localPermission.setTicketcreate(true);
                } else if (permission.getPermissionname().equals("Ticketdelete")) {
                    localPermission.setTicketdelete(true);
                } else if (permission.getPermissionname().equals("Ticketread")) {
                    localPermission.setTicketread(true);
                } else if (permission.getPermissionname().equals("Ticketupdate")) {
                    localPermission.setTicketupdate(true);
                }
            }
        }
        // The same object is also kept in the localPermission field.
        return localPermission;
    }
}
