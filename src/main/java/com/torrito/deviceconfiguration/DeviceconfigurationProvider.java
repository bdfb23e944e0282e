/*
 * Runs one device-configuration pass. The constructor stores the context, ids, header maps, dialog
 * and result listener, then builds relative REST paths. initExecution validates those inputs. When
 * the network is up it shows a progress dialog and fetches configuration data before handing over
 * to PerformTaskExecution; when offline it hands over straight away. The executor reports back
 * through an inner callback, which dismisses the dialog and calls finishExecution. That method
 * drops the executor and notifies the caller's OnHandleDeviceconfigurationResult. GPS and
 * permission notifications reach the executor only while a pass is active.
 */
package com.torrito.deviceconfiguration;

import android.app.ProgressDialog;
import android.content.Context;

import com.torrito.deviceconfiguration.deviceconfiguarationNet.DeviceConfigWebServiceCalls;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DeviceconfigurationProvider {
    private static final String TAG = DeviceconfigurationProvider.class.getSimpleName();
    private Context mContext;
    private String mBaseUrl, mInventoryId;
    private String dbName;
    private HashMap<String, String> mHeadersForGetRequest, headersForMultipartGetRequest, mHeadersForPostRequest;
    private ProgressDialog mProgressDialog;
    private OnHandleDeviceconfigurationResult onHandleDeviceconfigurationResult;
    private ArrayList<File> fileArrayList;
    private String classNameForMethodExecution;
    private String taskconfigurationDownloadUrl, locationRequestUrl, taskConfigurationAcknowledgeUrl, uploadFileOnServerUrl;
    PerformTaskExecution performTaskExecution;
    /**
     * Completion hook given to each PerformTaskExecution; it always reports success and passes the
     * executor's stop-app flag through unchanged.
     */
    private PerformTaskExecution.CallbackToPerformTaskExecution toPerformTaskExecution = new PerformTaskExecution.CallbackToPerformTaskExecution() {
        @Override
        public void performTaskExecution(boolean shouldStopApp) {
            dismissProgressDialog();
            finishExecution(true, shouldStopApp, "success");
        }
    };

    /**
     * Sets no URLs, so the fetch, location, acknowledge and upload paths stay null until their
     * setters are called.
     */
    public DeviceconfigurationProvider() {
    }

    /**
     * Validation is deferred to initExecution, so null arguments are accepted here. setDefaultUrls
     * runs last because the fetch URL reads mContext (for the IMEI) and mInventoryId, which must
     * already be assigned.
     */
    public DeviceconfigurationProvider(Context context, String inventoryId, String baseUrl, HashMap<String, String> headersForGetRequest, HashMap<String, String> headersForMultipartGetRequest, HashMap<String, String> headersForPostData, ProgressDialog progressDialog, String dbName, String classNameForMethodExecution, ArrayList<File> fileArrayList, OnHandleDeviceconfigurationResult onHandleDeviceconfigurationResult) throws IllegalArgumentException {
        this.mContext = context;
        this.mBaseUrl = baseUrl;
        this.mInventoryId = inventoryId;
        this.mHeadersForGetRequest = headersForGetRequest;
        this.headersForMultipartGetRequest=headersForMultipartGetRequest;
        this.mHeadersForPostRequest = headersForPostData;
        this.onHandleDeviceconfigurationResult = onHandleDeviceconfigurationResult;
        this.mProgressDialog = progressDialog;
        this.dbName = dbName;
        this.fileArrayList = fileArrayList;
        this.classNameForMethodExecution = classNameForMethodExecution;
        setDefaultUrls();
    }

    /**
     * Checks run in order and the first null found is logged and thrown, so only one problem is
     * reported per call; the dialog, listener, class name, file list and URLs are not checked.
     */
    private void checkParameters() throws IllegalArgumentException {

        if (mContext == null) {
            DeviceConfigLogs.e(TAG, "Context is null");
            throw new IllegalArgumentException("Context is null");
        }

        if (mBaseUrl == null) {
            DeviceConfigLogs.e(TAG, "Base url is null");
            throw new IllegalArgumentException("Base url is null");
        }

        if (mInventoryId == null) {
            DeviceConfigLogs.e(TAG, "Inventory id is null");
            throw new IllegalArgumentException("Inventory id is null");
        }

        if (mHeadersForGetRequest == null) {
            DeviceConfigLogs.e(TAG, "Headers For Get Request is null");
            throw new IllegalArgumentException("Headers For Get Request is null");
        }
        if (headersForMultipartGetRequest == null) {
            DeviceConfigLogs.e(TAG, "Headers For Get Request is null");
            throw new IllegalArgumentException("Headers For Get Request is null");
        }
        if (mHeadersForPostRequest == null) {
            DeviceConfigLogs.e(TAG, "Headers For Get Request is null");
            throw new IllegalArgumentException("Headers For Get Request is null");
        }

        if (dbName == null) {
            DeviceConfigLogs.e(TAG, "dbName is null");
            throw new IllegalArgumentException("dbName is null");
        }
    }


    private void executeTaskConfigurations() {
        // A fresh executor is built for each pass; it receives the location, acknowledge and
        // upload paths but not the fetch path, which is used only in initExecution.
        performTaskExecution = new PerformTaskExecution(mContext, mInventoryId, mBaseUrl
                , mHeadersForGetRequest, mHeadersForPostRequest, headersForMultipartGetRequest, classNameForMethodExecution
                , dbName, fileArrayList, this.locationRequestUrl, this.taskConfigurationAcknowledgeUrl, this.uploadFileOnServerUrl);
        // The callback is attached before executeAllDeviceTask so a completion reported from
        // inside that call still reaches toPerformTaskExecution.
        performTaskExecution.setmCallbackToPerformTaskExecution(toPerformTaskExecution);
        performTaskExecution.executeAllDeviceTask();
    }

    private void finishExecution(boolean success, boolean shouldStopApp, String msg) {
        DeviceConfigLogs.d(TAG, "Inside finishExecution ---> stopApp- " + shouldStopApp);
        // Clearing the executor's context and then the field ends the active pass; afterwards
        // isImageDimensionAvailable returns false and permission notifications are ignored.
        if(performTaskExecution != null) performTaskExecution.setContext(null);
        else DeviceConfigLogs.d(TAG, "Inside finishExecution performTaskExecution--->"+performTaskExecution);
        performTaskExecution = null;
        // With no listener the outcome is only logged; msg reaches the listener only on failure,
        // and shouldStopApp only on success.
        if (onHandleDeviceconfigurationResult == null) {
            DeviceConfigLogs.d(TAG, "TaskConfig Callback is null");
        } else if (!success) {
            onHandleDeviceconfigurationResult.onFailureResult(msg);
        } else {

            onHandleDeviceconfigurationResult.onSuccessFullResult(shouldStopApp);
        }
    }

    public static String imageResizeAndCompressHandler(String imagePath) {

        // Returns the path untouched when either static executor dimension is 0 or the path is
        // null; for example width 800 with height 0 yields the original path with no resize.
        if (PerformTaskExecution.imageWidth == 0 || PerformTaskExecution.imageHeight == 0 || imagePath == null)
            return imagePath;

        return DeviceConfigUtil.ResizeAndCompressImage(imagePath, PerformTaskExecution.imageWidth, PerformTaskExecution.imageHeight);
    }

    private void makeDeviceConfigurationFetchUrl() {

        // The start-of-day value is taken when this URL is built at construction, not when
        // initExecution later fetches.
        String startDate = String.valueOf(DeviceConfigUtil.getStartOfDay(new Date()));
        // In this RSQL-style filter, ';' joins terms with AND and ',' with OR. It matches this
        // device's IMEI and the inventory id as user, either task type 1 or the computed scheduled
        // date, and not yet executed. It returns at most 9 rows, newest modified first.
        this.taskconfigurationDownloadUrl = "rest/DeviceConfiguration/searchDeviceConfigurationForTab?_s=(imeiInformation.imei==" + DeviceConfigUtil.getDeviceIMEI(mContext)
                + ";imeiInformation.user.userid==" + mInventoryId
                + ";(deviceTaskType.id==1,scheduledDate==" + startDate + ");isExecutedOnApp==false)"
                + "&ulimit=9&llimit=0&orderBy=modifiedTime&orderType=desc";
    }

    private void makelocationRequestUrl() {
        // The lat, lng and IMEI tokens are kept literally in the path and passed to
        // PerformTaskExecution as is.
        this.locationRequestUrl = "rest/ImeiInformation/updateLatitudeLogitudeImei?&latitude=device_lat&longitude=device_lng&imeiNumber=device_imei";
    }

    private void maketaskConfigurationAcknowledgeUrl() {
        this.taskConfigurationAcknowledgeUrl = "rest/DeviceConfiguration/updateDeviceConfigurationExecutedOnDevice/acknowledge_id";
    }

    private void makeuploadFileOnServerUrl() {
        this.uploadFileOnServerUrl = "rest/DeviceConfiguration/uploadDeviceConfigurationFile/upload_db_id";
    }

    /**
     * Only the fetch URL depends on instance state, so changing the inventory id or context later
     * does not rebuild it; setTaskConfigurationFetchUrl must replace it instead.
     */
    private void setDefaultUrls() {
        makeDeviceConfigurationFetchUrl();
        maketaskConfigurationAcknowledgeUrl();
        makeuploadFileOnServerUrl();
        makelocationRequestUrl();
    }

    public void dismissProgressDialog() {
        // Safe to call repeatedly; a dialog that is null or already hidden is left alone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }

    /**
     * Requires an active pass, since performTaskExecution is non-null only between
     * executeTaskConfigurations and finishExecution.
     */
    public void executeCancelRequestLocationSettings() {
        performTaskExecution.notifyGpsStateChange(false);
    }

    public void executeOkRequestLocationSettings() {
        performTaskExecution.notifyGpsStateChange(true);
    }

    /**
     * checkParameters throws before any dialog or network call, so an invalid setup has no side
     * effects.
     */
    public void initExecution() throws IllegalArgumentException {
        DeviceConfigLogs.d(TAG, "Inside initExecution");
        checkParameters();
        // Offline, the fetch is skipped and tasks run directly on whatever data is already held,
        // with no progress dialog shown here.
        if (!DeviceConfigUtil.isNetworkAvailable(mContext)) {
            DeviceConfigLogs.d(TAG, "Network not available");
            executeTaskConfigurations();
        } else {
            // showProgressDialog builds a dialog only when none is held, so a supplied dialog that
            // is not showing stays hidden.
            if (mProgressDialog == null || !mProgressDialog.isShowing())
                showProgressDialog("Fetching TaskConfiguration Details", "Please Wait...");
            DeviceConfigLogs.i(TAG, "Url of task configuration-->" + this.taskconfigurationDownloadUrl);

            // The web-service instance is obtained for the current mBaseUrl, so setBaseUrl takes
            // effect on the next call.
            DeviceConfigWebServiceCalls.getInstance(mBaseUrl).fetchTaskConfigurationData(mContext, mInventoryId, this.taskconfigurationDownloadUrl, mHeadersForGetRequest, new Callback() {
                @Override
                public void onResult(Object object, int result) {
                    DeviceConfigLogs.d(TAG, "fetchTaskConfigurationData OnResult ---> " + (object == null ? "null" : object.toString()));
                    // A null result becomes an empty string, which fails the comparison below and
                    // reports failure with an empty message. The match ignores case, so "SUCCESS"
                    // also proceeds.
                    String response = object == null ? "" : object.toString();
                    if (!response.equalsIgnoreCase("success")) {
                        dismissProgressDialog();
                        finishExecution(false, false, response);
                    } else executeTaskConfigurations();
                }
            });
        }
    }

    public boolean isImageDimensionAvailable() {
        // Returns false whenever no pass is active, regardless of the last pass's result.
        return performTaskExecution == null ? false : performTaskExecution.imageDimensionAvailable;
    }

    public void notifyLocationAccessPermissionChange(boolean allow) {
        // Ignored outside an active pass, unlike the two GPS-settings methods above.
        if (performTaskExecution != null) {
            performTaskExecution.notifyLocationAccessPermissionChange(allow);
        }
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public void setClassNameForMethodExecution(String classNameForMethodExecution) {
        this.classNameForMethodExecution = classNameForMethodExecution;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public void setFileArrayList(ArrayList<File> fileArrayList) {
        this.fileArrayList = fileArrayList;
    }

    public void setHeadersForGetRequest(HashMap<String, String> headersForGetRequest) {
        this.mHeadersForGetRequest = headersForGetRequest;
    }

    public void setHeadersForMultipartGetRequest(HashMap<String, String> headersForGetRequest) {
        this.headersForMultipartGetRequest = headersForGetRequest;
    }

    public void setHeadersForPostRequest(HashMap<String, String> headersForPostdata) {
        this.mHeadersForPostRequest = headersForPostdata;
    }

    /**
     * Does not rebuild the fetch URL, which still holds the inventory id given at construction.
     */
    public void setInventoryId(String inventoryId) {
        this.mInventoryId = inventoryId;
    }

    public void setLocationRequestUrl(String locationRequestUrl) {
        this.locationRequestUrl = locationRequestUrl;
    }

    public void setOnHandleDeviceconfigurationResult(OnHandleDeviceconfigurationResult onHandleDeviceconfigurationResult) {
        this.onHandleDeviceconfigurationResult = onHandleDeviceconfigurationResult;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        this.mProgressDialog = progressDialog;
    }

    public void setTaskConfigurationAcknowledgeUrl(String taskConfigurationAcknowledgeUrl) {
        this.taskConfigurationAcknowledgeUrl = taskConfigurationAcknowledgeUrl;
    }

    public void setTaskConfigurationFetchUrl(String taskconfigurationDownloadUrl) {
        this.taskconfigurationDownloadUrl = taskconfigurationDownloadUrl;
    }

    public void setUploadFileOnServerUrl(String uploadFileOnServerUrl) {
        this.uploadFileOnServerUrl = uploadFileOnServerUrl;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public void showProgressDialog(String title, String message) {
        DeviceConfigLogs.d(TAG, "showProgressDialog");
        // Only builds and shows a dialog when none is held. A title that is null or only
        // whitespace is skipped, and the dialog cannot be dismissed by the user.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            if (title != null && !title.trim().isEmpty()) mProgressDialog.setTitle(title);
            mProgressDialog.setMessage(message);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        }
    }

    /**
     * onSuccessFullResult receives the executor's stop-app flag. onFailureResult receives the
     * fetch response text, which may be empty.
     */
    public interface OnHandleDeviceconfigurationResult {
        void onSuccessFullResult(boolean stopApplication);
        void onFailureResult(String message);
    }
}
