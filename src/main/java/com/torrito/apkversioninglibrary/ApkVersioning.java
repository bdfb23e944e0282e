package com.torrito.apkversioninglibrary;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torrito.apkversioninglibrary.db.ApkVersioningDbHelper;
import com.torrito.apkversioninglibrary.net.Callback;
import com.torrito.apkversioninglibrary.net.DownloadNewApk;
import com.torrito.apkversioninglibrary.net.RequestHandler;
import com.torrito.apkversioninglibrary.net.WebServiceCalls;
import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;
import com.torrito.apkversioninglibrary.utils.Logs;
import com.torrito.apkversioninglibrary.wrapper.ApkInformation;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/** ApkVersioning is a library helps to apk/sql script file update.
 * It provides a way to update old apk/sql script versions to latest versions.
 * It downloads the latest apk version details from a defined web service.
 */
public class ApkVersioning {

    private static final String TAG = ApkVersioning.class.getSimpleName();
    public static boolean IS_APK_VERSIONING_DETAILS_DOWNLOADED = false;
    public static int RELEASE_NOTE_DIALOG_ACTION = -1;
    public static int CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION = -1;
    public static int CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION = -1;
    public static int SECURITY_MSG_DIALOG_ACTION = -1;
    public static int SHOW_NOTIFICATION_MSG_DIALOG_ACTION = -1;
    public static int APK_VERSIONING_STOPPED = -1;

    private DownloadNewApk downloadNewApk;
    private ApkVersioningDialogs apkVersioningDialogs;
    private Context mContext;
    private PreferenceHelper mPreferenceHelper;
    private ProgressDialog mProgressDialog;
    private String mModuleName;
    private String mInventoryId;
    private String mBaseUrl;
    private String mApkName;
    private HashMap<String, String> mHeadersForGetRequest;
    private HashMap<String, String> mHeadersForGetMultipartRequest;
    private String mUrlDownloadApkNewVersionDetails;
    private String mUrlUpdateApkDownloadHistory;
    private ApkVersioningCallback mApkVersioningCallback;
    private SQLiteOpenHelper mSqLiteOpenHelper;
    private String mApkDirectorySdCardPath = null;
    public static int IS_APK_DOWNLOADED = -1;
    public static int APK_DOWNLOAD_HISTORY_UPDATE = -1;

    /** Creates an instance to be configured through the setters.
     */
    public ApkVersioning() {}

    /** ApkVersioning requires following parameters:
     * @param mContext
     * @param mProgressDialog
     * @param mBaseUrl
     * @param mModuleName
     * @param mInventoryId
     * @param mHeadersForGetRequest
     * @param mHeadersForGetMultipartRequest
     * @param mApkVersioningCallback
     * @param mSqLiteOpenHelper */
    public ApkVersioning(Context mContext, ProgressDialog mProgressDialog, String mBaseUrl, String mModuleName, String mInventoryId, HashMap<String, String> mHeadersForGetRequest, HashMap<String, String> mHeadersForGetMultipartRequest, ApkVersioningCallback mApkVersioningCallback, SQLiteOpenHelper mSqLiteOpenHelper) {
        this.mContext = mContext;
        this.mProgressDialog = mProgressDialog;
        this.mBaseUrl = mBaseUrl;
        this.mModuleName = mModuleName;
        this.mInventoryId = mInventoryId;
        this.mHeadersForGetRequest = mHeadersForGetRequest;
        this.mHeadersForGetMultipartRequest = mHeadersForGetMultipartRequest;
        this.mApkVersioningCallback = mApkVersioningCallback;
        this.mSqLiteOpenHelper = mSqLiteOpenHelper;
    }

    /** ApkVersioning requires following parameters:
     * @param mContext
     * @param mProgressDialog
     * @param mBaseUrl
     * @param mModuleName
     * @param mInventoryId
     * @param mHeadersForGetRequest
     * @param mHeadersForGetMultipartRequest
     * @param mUrlDownloadApkNewVersionDetails
     * @param mUrlUpdateApkDownloadHistory
     * @param mApkVersioningCallback
     * @param mSqLiteOpenHelper */
    public ApkVersioning(Context mContext, ProgressDialog mProgressDialog, String mBaseUrl, String mModuleName, String mInventoryId, HashMap<String, String> mHeadersForGetRequest, HashMap<String, String> mHeadersForGetMultipartRequest, String mUrlDownloadApkNewVersionDetails, String mUrlUpdateApkDownloadHistory, ApkVersioningCallback mApkVersioningCallback, SQLiteOpenHelper mSqLiteOpenHelper) {
        this.mContext = mContext;
        this.mProgressDialog = mProgressDialog;
        this.mBaseUrl = mBaseUrl;
        this.mModuleName = mModuleName;
        this.mInventoryId = mInventoryId;
        this.mHeadersForGetRequest = mHeadersForGetRequest;
        this.mHeadersForGetMultipartRequest = mHeadersForGetMultipartRequest;
        this.mUrlDownloadApkNewVersionDetails = mUrlDownloadApkNewVersionDetails;
        this.mUrlUpdateApkDownloadHistory = mUrlUpdateApkDownloadHistory;
        this.mApkVersioningCallback = mApkVersioningCallback;
        this.mSqLiteOpenHelper = mSqLiteOpenHelper;
    }

    /** ApkVersioning requires following parameters:
     * @param mContext
     * @param mBaseUrl
     * @param mModuleName
     * @param mInventoryId
     * @param mHeadersForGetRequest
     * @param mHeadersForGetMultipartRequest
     * @param mApkVersioningCallback
     * @param mSqLiteOpenHelper */
    public ApkVersioning(Context mContext, String mBaseUrl, String mModuleName, String mInventoryId, HashMap<String, String> mHeadersForGetRequest, HashMap<String, String> mHeadersForGetMultipartRequest, ApkVersioningCallback mApkVersioningCallback, SQLiteOpenHelper mSqLiteOpenHelper) {
        this.mContext = mContext;
        this.mBaseUrl = mBaseUrl;
        this.mModuleName = mModuleName;
        this.mInventoryId = mInventoryId;
        this.mHeadersForGetRequest = mHeadersForGetRequest;
        this.mHeadersForGetMultipartRequest = mHeadersForGetMultipartRequest;
        this.mApkVersioningCallback = mApkVersioningCallback;
        this.mSqLiteOpenHelper = mSqLiteOpenHelper;
    }

    /** ApkVersioning requires following parameters:
     * @param mContext
     * @param mBaseUrl
     * @param mModuleName
     * @param mInventoryId
     * @param mHeadersForGetRequest
     * @param mHeadersForGetMultipartRequest
     * @param mUrlDownloadApkNewVersionDetails
     * @param mUrlUpdateApkDownloadHistory
     * @param mApkVersioningCallback
     * @param mSqLiteOpenHelper */
    public ApkVersioning(Context mContext, String mBaseUrl, String mModuleName, String mInventoryId, HashMap<String, String> mHeadersForGetRequest, HashMap<String, String> mHeadersForGetMultipartRequest, String mUrlDownloadApkNewVersionDetails, String mUrlUpdateApkDownloadHistory, ApkVersioningCallback mApkVersioningCallback, SQLiteOpenHelper mSqLiteOpenHelper) {
        this.mContext = mContext;
        this.mBaseUrl = mBaseUrl;
        this.mModuleName = mModuleName;
        this.mInventoryId = mInventoryId;
        this.mHeadersForGetRequest = mHeadersForGetRequest;
        this.mHeadersForGetMultipartRequest = mHeadersForGetMultipartRequest;
        this.mUrlDownloadApkNewVersionDetails = mUrlDownloadApkNewVersionDetails;
        this.mUrlUpdateApkDownloadHistory = mUrlUpdateApkDownloadHistory;
        this.mApkVersioningCallback = mApkVersioningCallback;
        this.mSqLiteOpenHelper = mSqLiteOpenHelper;
    }

    /** <p>Method to run sql script if any.</p>
     * Checks for the sql script execution status.
     * Checks for sql script availability.
     * Downloads sql if available.
     * Executes the sql script
     *
     * @param newVersion String - Version of the installed apk
     * @param apkInformation ApkInformation - Apk information in form of pojo
     * @param apkVersion String - Latest version of apk from server
     * @param isMandatory boolean - true if apk is mandatory type, false otherwise
     */

    private void checkSqlScriptExecutionStatus(String newVersion, ApkInformation apkInformation, String apkVersion, boolean isMandatory){
        Logs.d(TAG, "Inside checkSqlScriptExecutionStatus");

        String currentVersion;
        if(mPreferenceHelper.getStringPreference(PreferenceHelper.CURRENT_APK_VERSION) == null) {
            currentVersion = "0";
        } else {
            currentVersion = mPreferenceHelper.getStringPreference(PreferenceHelper.CURRENT_APK_VERSION);
        }

        if(isMandatory && ApkVersionUtil.checkNewVersionAvailability(newVersion, apkVersion) == 0) {
            mPreferenceHelper.saveStringPreference(PreferenceHelper.CURRENT_APK_VERSION, newVersion);
            mPreferenceHelper.saveBooleanPreference(PreferenceHelper.IS_SQL_SCRIPT_EXECUTED, true);
            Logs.d(TAG, "Updated current Apk version and isSqlScript executed values in preference");
            stopApkVersioningForNoDataAvailable(true, "New version not available");
        } else if(isMandatory) {
            stopApkVersioningForNoDataAvailable(true, "New version not available");
        } else {
            String scriptFilePath = apkInformation.getScriptFilePath();
            Logs.d(TAG, "Sql Script File URL --->"+scriptFilePath);

            if((scriptFilePath != null && !scriptFilePath.trim().isEmpty() && !scriptFilePath.equalsIgnoreCase("null") && scriptFilePath.endsWith(".sql"))
                    && ((ApkVersionUtil.checkNewVersionAvailability(newVersion, apkVersion) == 0 && ApkVersionUtil.checkNewVersionAvailability(newVersion, currentVersion) != 0)
                    || (ApkVersionUtil.checkNewVersionAvailability(newVersion, currentVersion) == 0 && !mPreferenceHelper.getBooleanPreference(PreferenceHelper.IS_SQL_SCRIPT_EXECUTED)))) {

                mPreferenceHelper.saveStringPreference(PreferenceHelper.CURRENT_APK_VERSION, newVersion);
                mPreferenceHelper.saveBooleanPreference(PreferenceHelper.IS_SQL_SCRIPT_EXECUTED, false);
                Logs.d(TAG, "Updated current Apk version and isSqlScript executed values in preference");

                downloadSqlScriptFile(ApkVersionUtil.fromHtml(scriptFilePath));

            } else {
                if(ApkVersionUtil.checkNewVersionAvailability(newVersion, currentVersion) == 0 && mPreferenceHelper.getBooleanPreference(PreferenceHelper.IS_SQL_SCRIPT_EXECUTED)){
                    Logs.d(TAG, "Sql Script Already Executed for version --->"+newVersion);
                }
                stopApkVersioningForNoDataAvailable(true, "New version not available");
            }
        }
    }

    /** <p>Method to show notification messages about apk updates.
     * Shows notification messages if any.</p>
     * Method to show notification message after specific date.
     * Updates release notes if apk updated.
     * Shows release notes if any.
     *
     * @param currentVersion String - Current version of apk
     */

    private void compareApkVersions(String currentVersion) {
        Logs.d(TAG, "Inside compareApkVersions");
        boolean isNewApkVersionExists, isApkUpdateMandatory = false;
        ApkInformation apkInformation = ApkVersioningDbHelper.getInstance(mContext).getApkInformation(mInventoryId);

        if(apkInformation == null || apkInformation.getVersion() == null || apkInformation.getVersion().isEmpty()) {
            Logs.d(TAG, "apk version details not available");
            stopApkVersioning(false, "Apk version details not available");
        } else {
            String newApkVersion = apkInformation.getVersion();
            if(!newApkVersion.contains(".")) newApkVersion += ".0";
            Logs.d(TAG, "Apk versions ---> currentVersion - "+currentVersion+" newApkVersion - "+newApkVersion);
            if(ApkVersionUtil.checkNewVersionAvailability(currentVersion, newApkVersion) == 1) {
                isNewApkVersionExists = true;
            } else {
                isNewApkVersionExists = false;
            }
            Logs.d(TAG, "Is New Version Available --->"+isNewApkVersionExists);
            Logs.d(TAG, "Apk update type -->"+apkInformation.getType());

            if(apkInformation.getType() != null && apkInformation.getType().equalsIgnoreCase("Mandatory")) isApkUpdateMandatory = true;
            Logs.d(TAG, "Is apk update mandatory -->"+isApkUpdateMandatory);

            if(apkInformation.getReleaseNotes() == null) {
                Logs.i(TAG, "Release Note is null ");
            } else if(ApkVersionUtil.checkNewVersionAvailability(currentVersion, newApkVersion) != 0) {
                Logs.d(TAG, "Release note not updated");
            } else {
                ApkVersioningDbHelper.getInstance(mContext).updateCurrentVersionReleaseNoteInfo(mInventoryId, new Gson().toJson(apkInformation.getReleaseNotes()));
            }

            if(!isNewApkVersionExists) {
                checkSqlScriptExecutionStatus(currentVersion, apkInformation, newApkVersion, isApkUpdateMandatory);
            } else {
                showApkVersioningMessages(apkInformation, "", isApkUpdateMandatory);
            }
        }
    }

    /** <p>Method to delete ApkVersioning folder from SD CARD</p>
     */

    private void deleteApkVersioningFolder() {
        Logs.d(TAG, "Inside deleteApkVersioningFolder");
        if(mApkDirectorySdCardPath == null || mApkDirectorySdCardPath.trim().isEmpty()) {
            Logs.d(TAG, "ApkVersioning folder path is not available");
        } else {
            File apkDirectory = new File(mApkDirectorySdCardPath);
            if(!apkDirectory.exists()) {
                Logs.d(TAG, "ApkVersioning Folder does not exist");
            } else {
                ApkVersionUtil.deleteRecursively(apkDirectory);
                Logs.d(TAG, "Deleted ApkVersioning Folder");
            }
        }
    }

    /** <p>Method to dismiss progress dialog or close dialog<p/>
     * if visible.
     */

    private void dismissProgressDialog() {
        Logs.d(TAG, "dismissProgressDialog--->" + mProgressDialog);
        try {
            if (mProgressDialog != null) {
                if(mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "Exception in dismissing progress dialog");
            e.printStackTrace();
        } finally {
            mProgressDialog = null;
        }
    }

    /** <p>Method to download new APK from URL</p>
     * check for network connectivity
     * delete old versioning folders
     * download new apk from URL
     * @param downloadApkUrl String - URL of downloadable apk
     */

    private void downloadNewApk(String downloadApkUrl) {
        Logs.d(TAG, "Inside downloadNewApk --->" + downloadApkUrl);

        if (!ApkVersionUtil.isNetworkAvailable(mContext)) {
            if (this != null) {
                Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_LONG).show();

                stopApkVersioning(false, "Please connect to internet");

            }
        } else {
            if(IS_APK_DOWNLOADED > -1) {
                handleApkDownloadResponse(mApkDirectorySdCardPath + File.separator + mApkName);
            } else {
                deleteApkVersioningFolder();
                showProgressDialog(null, "Downloading updates...");
                downloadNewApk = new DownloadNewApk(mContext, mBaseUrl, downloadApkUrl, mApkDirectorySdCardPath, mHeadersForGetRequest, downloadCallback);
            }
        }
    }

    /** <p>Method to download sql script from server URL</p>
     * checks network and send downloading request to server.
     * on completion, execute sql queries if available.
     * @param scriptFileUrl String - URL of sql script file
     */

    private void downloadSqlScriptFile(String scriptFileUrl){
        Logs.d(TAG, "Inside downloadSqlScriptFile scriptFile URL --->" + scriptFileUrl);

        if (!ApkVersionUtil.isNetworkAvailable(mContext)) {
            stopApkVersioning(false, "Please connect to internet");
        } else {
            WebServiceCalls.getInstance(mBaseUrl).downloadSqlFileToSDCard(mApkDirectorySdCardPath, mHeadersForGetMultipartRequest, scriptFileUrl, new Callback() {
                @Override
                public void onResult(Object result, int responseCode) {
                    Logs.d(TAG, "downloadSqlScriptFile onResult --->"+result);

                    if(result == null || !(result instanceof List)) {
                        stopApkVersioning(true, "No SQL query to executed");
                    } else {
                        executeSqlScript((List) result);
                    }
                }
            });
        }
    }

    /** <p>Method to execute sql queries from sql script file<p/>
     * method method to execute queries..
     * @param sqlQueries List<String> - list of sql queries
     */

    private void executeSqlScript(List<String> sqlQueries) {
        Logs.d(TAG, "Inside executeSqlScript");

        if(sqlQueries == null || sqlQueries.isEmpty()) {
            Logs.d(TAG, "No sql query to execute");
            stopApkVersioning(true, "No SQL query to executed");
        } else {

            try {
                SQLiteDatabase sqLiteDatabase = mSqLiteOpenHelper.getWritableDatabase();
                for(String query: sqlQueries) {
                    Logs.d(TAG, "Execute Query --> "+query);
                    sqLiteDatabase.execSQL(query + ";");
                }
                mPreferenceHelper.saveBooleanPreference(PreferenceHelper.IS_SQL_SCRIPT_EXECUTED, true);
                Logs.d(TAG, "executeSqlScript Successfully executed sql queries");
                stopApkVersioning(true, "SQL queries executed successfully");
            } catch(Exception e) {
                Logs.e(TAG, "executeSqlScript Exception in executing sql query ");
                e.printStackTrace();
                stopApkVersioning(false, "Exception in executing sql query");
            }
        }
    }

    /** <p>Method after completion of apk download from server<p/>
     * shows installation dialog..
     * @param downloadResult Object - response after downlad
     */

    private void handleApkDownloadResponse(Object downloadResult) {
        IS_APK_DOWNLOADED = 1;
        Logs.d(TAG, "Inside handleApkDownloadResponse");

        if (downloadResult != null && (downloadResult.toString().equalsIgnoreCase("null") || downloadResult.toString().equalsIgnoreCase("Problem in downloading apk") || downloadResult.toString().equalsIgnoreCase("Session Expired, Please login again!"))) {
            dismissProgressDialog();
            if (mApkName != null) {
                File fileApk = new File(mApkDirectorySdCardPath + File.separator + mApkName);
                if (fileApk.exists()) {
                    Logs.d(TAG, "Deleted Downloaded APK");
                    fileApk.delete();
                }
            }
            Toast.makeText(mContext, "Problem in downloading apk", Toast.LENGTH_SHORT).show();
            stopApkVersioning(false, "Problem in downloading apk");
        } else {
            if(!ApkVersionUtil.isNetworkAvailable(mContext) || APK_DOWNLOAD_HISTORY_UPDATE != -1) {
                Toast.makeText(mContext, "Apk successfully downloaded", Toast.LENGTH_SHORT).show();
                dismissProgressDialog();
                showDialogForInstallation();
            } else {
                WebServiceCalls.getInstance(mBaseUrl).updateApkDownloadHistory(mUrlUpdateApkDownloadHistory, mHeadersForGetRequest, new Callback() {
                    @Override
                    public void onResult(Object result, int responseCode) {
                        APK_DOWNLOAD_HISTORY_UPDATE = 1;
                        Logs.d(TAG, "updateApkDownloadHistory onResult -->" + (result == null ? "" : result));
                        Toast.makeText(mContext, "Apk successfully downloaded", Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                        showDialogForInstallation();
                    }
                });
            }
        }
    }

        /** <p>Method to display different possible dialogs according the versioning details<p/>
     * check for notification date..
     * check for Apk mandatory..
     * check for Apk release date..
     *
     * @param apkVersionInfo ApkInformation - Object of APK version informations
     */

    private void showApkVersioningMessages(ApkInformation apkVersionInfo, String message, boolean isApkUpdateMandatory) {
        Logs.d(TAG, "Inside showApkVersioningMessages");
        boolean isNotificationDateMatched;
        if(apkVersionInfo.getNotificationMessage() == null || apkVersionInfo.getNotificationMessage().equalsIgnoreCase("null") || apkVersionInfo.getNotificationMessage().isEmpty()) {
            Logs.d(TAG, "Notification Message not available");
        } else {
            message = apkVersionInfo.getNotificationMessage();
        }
        if(apkVersionInfo.getServerDate() < apkVersionInfo.getNotificationDate()) {
            isNotificationDateMatched = true;
        } else {
            isNotificationDateMatched = false;
        }
        if(!isNotificationDateMatched && (apkVersionInfo.getFilePath() == null || (apkVersionInfo.getFilePath() != null && (apkVersionInfo.getFilePath().length() == 0 || apkVersionInfo.getFilePath().equalsIgnoreCase("null"))))) {
            Logs.d(TAG, "Apk download url not available");
            showNewVersionAvailableSoonMessage(apkVersionInfo, message);
        } else {
            // With no path (notification date still to come) the expiry check below still runs.
            mApkName = apkVersionInfo.getFilePath() == null ? null : ApkVersionUtil.getFileNameFromDownloadPath(apkVersionInfo.getFilePath());
            Logs.d(TAG, "Apk Name extracted from apk download url --->"+mApkName);
            String apkDownloadUrl = apkVersionInfo.getFilePath() == null ? null : Html.fromHtml(apkVersionInfo.getFilePath()).toString();
            Logs.d(TAG, "Apk download url --->" + apkDownloadUrl);
            Logs.d(TAG, "Server Current time ---> " + apkVersionInfo.getServerDate());
            boolean isExpireDateMatched, isApkBlocked;

            if(apkVersionInfo.getServerDate() <= apkVersionInfo.getExpiryDate()) {
                isExpireDateMatched = true;
            } else {
                isExpireDateMatched = false;
            }
            if(!isExpireDateMatched && isApkUpdateMandatory) {
                isApkBlocked = true;
            } else {
                isApkBlocked = false;
            }
            if(!isApkBlocked) {
                if(apkVersionInfo.getServerDate() < apkVersionInfo.getNotificationDate()) {
                    isNotificationDateMatched = true;
                } else {
                    isNotificationDateMatched = false;
                }
                if(!isNotificationDateMatched) {
                    showNotificationMessage(apkVersionInfo, message, isApkUpdateMandatory, apkDownloadUrl);
                } else {
                    Logs.d(TAG, "Apk versioning conditions not matched");
                    stopApkVersioning(false, "Apk versioning conditions not matched");
                }
            } else {
                showApplicationExpiredMessage(apkVersionInfo, isApkUpdateMandatory, apkDownloadUrl);
            }
        }
    }

    /** <p>Method to show message if new/current version of apk is expired<p/>
     * shows application blocked message if apk is expired..
     *
     * @param apkVersionInfo ApkInformation - Object of APK version informations
     * @param isApkUpdateMandatory boolean - if this version of apk is mandatory or not
     * @param apkDownloadUrl String - URL for downloading latest apk
     */

    private void showApplicationExpiredMessage(ApkInformation apkVersionInfo, boolean isApkUpdateMandatory, String apkDownloadUrl) {
        Logs.d(TAG, "Inside showApplicationExpiredMessage");
        Logs.d(TAG, "apk update is mandatory and expired");
        String message = mContext.getResources().getString(R.string.avl_msg_apk_blocked);
        dismissProgressDialog();
        apkVersioningDialogs.showAlertDialog(apkVersionInfo, apkDownloadUrl, message, true, apkVersionInfo.getExpiryDate(), isApkUpdateMandatory, false);
    }

    /** <p>Method to show message if new/current version of apk is available soon<p/>
     *
     * @param apkVersionInfo ApkInformation - Object of APK version informations
     * @param notificationMessage String - message if coming from server otherwise default message
     */

    private void showNewVersionAvailableSoonMessage(ApkInformation apkVersionInfo, String notificationMessage) {
        Logs.d(TAG, "Inside showNewVersionAvailableSoonMessage");

        dismissProgressDialog();
        Logs.d(TAG, "apk file path not available");
        notificationMessage = (notificationMessage == null || notificationMessage.isEmpty()) ? mContext.getResources().getString(R.string.avl_msg_apk_new_ver_available_soon) : notificationMessage;
        apkVersioningDialogs.showAlertDialog(apkVersionInfo, "", notificationMessage, false, apkVersionInfo.getExpiryDate(), false, true);
    }

    /** <p>Method to show notification message after a specific date<p/>
     * shows dialog and message..
     * shows release note dialog if any...
     *
     * @param apkVersionInfo ApkInformation - Object of APK version informations
     * @param message String - message if coming from server otherwise default message
     * @param isApkUpdateMandatory boolean - Current version of apk is mandatory or not
     * @param apkDownloadUrl String - Latest APK download URL
     */

    private void showNotificationMessage(ApkInformation apkVersionInfo, String message, boolean isApkUpdateMandatory, String apkDownloadUrl) {
        Logs.d(TAG, "Inside showNotificationMessage");

        dismissProgressDialog();
        if(!isApkUpdateMandatory){
            message = (message == null || message.isEmpty()) ? mContext.getResources().getString(R.string.avl_msg_apk_new_version_available) +" "+mContext.getResources().getString(R.string.avl_msg_apk_do_you_want_to_download): message;
        } else {
            message = (message == null || message.isEmpty()) ? mContext.getResources().getString(R.string.avl_msg_apk_new_version_available) : message;
        }

        if(apkVersionInfo.getReleaseNotes() == null) {
            Logs.d(TAG, "Release note is null");
            apkVersioningDialogs.showAlertDialog(apkVersionInfo, apkDownloadUrl, message, false, apkVersionInfo.getExpiryDate(), isApkUpdateMandatory, false);
        } else {
            apkVersioningDialogs.showReleaseNote(apkVersionInfo, apkDownloadUrl, apkVersionInfo.getExpiryDate(), isApkUpdateMandatory);
        }
    }

    /** <p>Method to show progress dialog with custom message and title<p/>
     * doesn't show any title if title not available..
     *
     * @param message String - Message to display in progress dialog
     * @param title String - Title to display in progress dialog
     */

    private void showProgressDialog(String title, String message) {
        Logs.d(TAG, "showProgressDialog");

        try {
            if (mProgressDialog == null) {
                mProgressDialog = new ProgressDialog(mContext);
            }
            if(!mProgressDialog.isShowing() && !((AppCompatActivity) mContext).isFinishing()){
                if(title != null && !title.trim().isEmpty()) mProgressDialog.setTitle(title);
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        } catch (Exception e) {
            Logs.e(TAG, "Exception in dismissing progress dialogs");
        }
    }

    /** <p>Method after operations of its functionality.
     * It does cleanup for apk versioning.</p>
     * Dismisses progress dialog, if any.
     * Informs module via callback.
     *
     * @param isSuccess boolean - for success status
     * @param result String - success/failure message
     */

    private void stopApkVersioning(boolean isSuccess, String result) {
        dismissProgressDialog();
        APK_DOWNLOAD_HISTORY_UPDATE = IS_APK_DOWNLOADED = -1;
        IS_APK_VERSIONING_DETAILS_DOWNLOADED = false;
        APK_VERSIONING_STOPPED = 1;
        RELEASE_NOTE_DIALOG_ACTION = CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION = CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION = SECURITY_MSG_DIALOG_ACTION = SHOW_NOTIFICATION_MSG_DIALOG_ACTION = -1;

        Logs.d(TAG, "Inside stopApkVersioning ---> IsSuccess - "+isSuccess+" Result - "+result);
        Logs.d(TAG, "Apk File Path --->" + mApkDirectorySdCardPath+File.separator+mApkName);
        apkVersioningDialogs = null;
        WebServiceCalls.getInstance(mBaseUrl).setInstanceToNull();
        RequestHandler.getInstance(mBaseUrl).setInstanceToNull();
        if(mApkVersioningCallback == null) {
            Logs.d(TAG, "Apk Versioning Callback is null");
        } else if(!isSuccess) {
            mApkVersioningCallback.onFailure(result);
        } else {
            mApkVersioningCallback.onSuccess(result);
        }
    }

    /** <p>Method if no data is available from server<p/>
     * Informs module via callback.
     *
     * @param isSuccess boolean - for success status
     * @param result String - success/failure message
     */

    private void stopApkVersioningForNoDataAvailable(boolean isSuccess, String result) {
        dismissProgressDialog();
        APK_DOWNLOAD_HISTORY_UPDATE = IS_APK_DOWNLOADED = -1;
        IS_APK_VERSIONING_DETAILS_DOWNLOADED = false;
        APK_VERSIONING_STOPPED = 1;
        RELEASE_NOTE_DIALOG_ACTION = CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION = CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION = SECURITY_MSG_DIALOG_ACTION = SHOW_NOTIFICATION_MSG_DIALOG_ACTION = -1;

        Logs.d(TAG, "Inside stopApkVersioning ---> IsSuccess - "+isSuccess+" Result - "+result);
        Logs.d(TAG, "Apk File Path --->" + mApkDirectorySdCardPath+File.separator+mApkName);
        apkVersioningDialogs = null;
        WebServiceCalls.getInstance(mBaseUrl).setInstanceToNull();
        RequestHandler.getInstance(mBaseUrl).setInstanceToNull();
        if(mApkVersioningCallback == null) {
            Logs.d(TAG, "Apk Versioning Callback is null");
        } else if(!isSuccess) {
            mApkVersioningCallback.onFailure(result);
        } else {
            mApkVersioningCallback.onSuccess(result);
        }
    }

    /** <p>Method to validate the variables are not null and not empty and they are proper<p>
     */

    private void validateValues() {

        if(mContext == null) {
            Logs.e(TAG, "Context is null");
            throw new IllegalArgumentException("Context is null");
        }
        if(mModuleName == null) {
            Logs.e(TAG, "Module name is null");
            throw new IllegalArgumentException("Module name is null");
        }
        if(mInventoryId == null) {
            Logs.e(TAG, "Inventory id is null");
            throw new IllegalArgumentException("Inventory id is null");
        }
        if(mHeadersForGetRequest == null) {
            Logs.e(TAG, "Headers For Get Request is null");
            throw new IllegalArgumentException("Headers For Get Request is null");
        }
        if(mHeadersForGetMultipartRequest == null) {
            Logs.e(TAG, "Headers For Get Multipart Request is null");
            throw new IllegalArgumentException("Headers For Get Multipart Request is null");
        }
        if(mBaseUrl == null) {
            Logs.e(TAG, "Base url is null");
            throw new IllegalArgumentException("Base url is null");
        }
        if(mApkVersioningCallback == null) {
            Logs.e(TAG, "Apk versioning callback is null");
            throw new IllegalArgumentException("Apk versioning callback is null");
        }
        if(mSqLiteOpenHelper == null) {
            Logs.e(TAG, "SqLiteOpenHelper is null");
            throw new IllegalArgumentException("SqLiteOpenHelper is null");
        }
        if(mUrlDownloadApkNewVersionDetails == null) {
            Logs.e(TAG, "Url for downloading new apk version details is null. Now default url will be used");
            mUrlDownloadApkNewVersionDetails = "rest/ApkInformation/getApkVersionDetail?module=" + mModuleName;
            mUrlDownloadApkNewVersionDetails = mUrlDownloadApkNewVersionDetails.replaceAll(" ", "%20");
        } else {
            mUrlDownloadApkNewVersionDetails = mUrlDownloadApkNewVersionDetails.replaceAll(" ", "%20");
        }
        if(mUrlUpdateApkDownloadHistory == null) {
            Logs.e(TAG, "Url for updating apk's download count is null. Now default url will be used");
            mUrlUpdateApkDownloadHistory = "rest/ApkInformation/getNowApkHistoryDetail?moduleName=" + mModuleName + "&imeiNumber=" + ApkVersionUtil.getDeviceIMEI(mContext) + "&userId=" + mInventoryId;
            mUrlUpdateApkDownloadHistory = mUrlUpdateApkDownloadHistory.replaceAll(" ", "%20");
        } else {
            mUrlUpdateApkDownloadHistory = mUrlUpdateApkDownloadHistory.replaceAll(" ", "%20");
        }
    }

    /** <p>Method to check for apk versioning. This api makes every thing automatic<p>
     * Validates details for module..
     * Applies callback to different background task and dialog..
     * @param isProgressDialogRateNeeded boolean - is progress bar is needed
     */

    public void checkForUpdate(boolean isProgressDialogRateNeeded) {
        Logs.d(TAG, "Inside checkForUpdate");
        validateValues();
        Logs.d(TAG, "After validateValues");

        if (mPreferenceHelper == null) {
            mPreferenceHelper = new PreferenceHelper(mContext);
        }

        mApkDirectorySdCardPath = ((mContext.getExternalFilesDir(null) == null) ? "" : mContext.getExternalFilesDir(null).toString()) + File.separator + "ApkVersioning";
        Logs.d(TAG, "mApkDirectorySdCardPath --->" + mApkDirectorySdCardPath);
        apkVersioningDialogs = new ApkVersioningDialogs(mContext, apkVersioningDialogCallback);
        String currentVersion = ApkVersionUtil.getApkVersionName(mContext);

        if(isProgressDialogRateNeeded && (mProgressDialog == null || !mProgressDialog.isShowing())) {
            showProgressDialog(null, "Please wait...");
        }

        if (!ApkVersionUtil.isNetworkAvailable(mContext) || IS_APK_VERSIONING_DETAILS_DOWNLOADED) {
            Logs.d(TAG, "Network not available");
            compareApkVersions(currentVersion);
        } else {
            WebServiceCalls.getInstance(mBaseUrl).downloadLatestApkVersionDetails(mUrlDownloadApkNewVersionDetails, mHeadersForGetRequest, new Callback() {
                @Override
                public void onResult(Object result, int responseCode) {

                    Logs.d(TAG, "checkApkVersioning response-->" + (result == null?"null":result.toString()));
                    String data = (result == null?"":result.toString());
                    if(data.equalsIgnoreCase("There is some problem in fetching data") || data.equalsIgnoreCase("No Data Found")
                            || data.equalsIgnoreCase("New version not available")
                            || data.equalsIgnoreCase("Server is Down, Please try later")
                            || data.equalsIgnoreCase("Request timed out, Please try again")
                            || data.equalsIgnoreCase("Network error, Please try again")
                            || data.equalsIgnoreCase("null")) {
                        IS_APK_VERSIONING_DETAILS_DOWNLOADED = true;
                        stopApkVersioningForNoDataAvailable(false, data);
                    } else {
                        IS_APK_VERSIONING_DETAILS_DOWNLOADED = true;
                        try {
                            if (!ApkVersionUtil.isProperJsonObject(data)) {
                                Logs.d(TAG, "apkversioning response not a proper json-->" + data);
                            } else {
                                long apkVersionInsertId = ApkVersioningDbHelper.getInstance(mContext).saveApkInformationJson(mInventoryId, data);
                                Logs.d(TAG, "apkversioning data inserted/updated row id-->" + apkVersionInsertId);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        compareApkVersions(currentVersion);
                    }
                }
            });
        }
    }

    /**
     * Call back fro download results.
     */
    private DownloadNewApk.DownloadCallback downloadCallback = new DownloadNewApk.DownloadCallback() {
        @Override
        public void onDownloadComplete(Object result) {
            handleApkDownloadResponse(result);
        }
    };

    /**
     * Call back from user interaction dialog.
     */
    private ApkVersioningDialogs.ApkVersioningDialogCallback apkVersioningDialogCallback = new ApkVersioningDialogs.ApkVersioningDialogCallback() {       // This method is called after user interaction in dialog
        @Override
        public void downloadApk(String apkDownloadUrl) {
            downloadNewApk(apkDownloadUrl);
        }

        @Override
        public void dismissDialog() {
            dismissProgressDialog();
        }

        @Override
        public void stopVersioning(boolean status, String message) {
            stopApkVersioning(status, message);
        }
    };

    /**
     * Sets download callback.
     *
     * @param downloadCallback the download callback
     */

    public void setDownloadCallback(DownloadNewApk.DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    /**
     * Setting all global variables to null.
     */
    public void setInstanceToNull() {
        dismissProgressDialog();
        if(apkVersioningDialogs != null) {
            apkVersioningDialogs.setInstanceToNull();
        }
        if(downloadNewApk != null) {
            downloadNewApk.setInstanceToNull();
        }
        apkVersioningDialogs = null;
        downloadNewApk = null;
        apkVersioningDialogCallback = null;
        downloadCallback = null;
        mApkVersioningCallback = null;
        mContext = null;
    }

    /** <p>Asks to set apk versioning callback.</p>
     *
     * @param apkVersioningCallback ApkVersioningCallback - For apk versionings status callback
     */

    public void setmApkVersioningCallback(ApkVersioningCallback apkVersioningCallback) {
        this.mApkVersioningCallback = apkVersioningCallback;
    }

    /** <p>Sets base URL for server.</p>
     *
     * @param baseUrl String - A base url for server request
     */

    public void setmBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    /** <p>Sets header for multipart request.</p>
     *
     * @param headersForGetMultipartRequest HashMap - Header for GET multipart request
     */

    public void setmHeadersForGetMultipartRequest(HashMap<String, String> headersForGetMultipartRequest) {
        this.mHeadersForGetMultipartRequest = headersForGetMultipartRequest;
    }

    /** <p>Sets header for simple server request.</p>
     *
     * @param headersForGetRequest HashMap - Header for simple server request
     */

    public void setmHeadersForGetRequest(HashMap<String, String> headersForGetRequest) {
        this.mHeadersForGetRequest = headersForGetRequest;
    }

    /** <p>Setter method for userId</p>
     *
     * @param inventoryId String - Inventory id of users
     */

    public void setmInventoryId(String inventoryId) {
        this.mInventoryId = inventoryId;
    }

    /** <p>Setter method for module name.</p>
     *
     * @param moduleName String - Module name to check for APK version information
     */
    public void setmModuleName(String moduleName) {
        this.mModuleName = moduleName;
    }

    /** <p>Setter method for progress dialog.Sets any progress dialog to be shown till update details are ready.</p>
     *
     * @param progressDialog ProgressDialog - Progress dialog object
     */
    public void setmProgressDialog(ProgressDialog progressDialog) {
        this.mProgressDialog = progressDialog;
    }

    /** <p>Setter method for sqlite helper.If the apk updates contains SQL script, we need to do some DB operations.</p>
     *
     * @param sqLiteOpenHelper SQLiteOpenHelper - SQLite manager
     */
    public void setmSqLiteOpenHelper(SQLiteOpenHelper sqLiteOpenHelper) {
        this.mSqLiteOpenHelper = sqLiteOpenHelper;
    }

    /** <p>Setter method for url to download new version details of this module.</p>
     *
     * @param mUrlDownloadApkNewVersionDetails String - Url to download new version details of this module from server
     */

    public void setmUrlDownloadApkNewVersionDetails(String mUrlDownloadApkNewVersionDetails) {
        this.mUrlDownloadApkNewVersionDetails = mUrlDownloadApkNewVersionDetails;
    }

    /** <p>Setter method for url to update count for new version download .</p>
     *
     * @param urlUpdateApkDownloadHistory String - Url to update count for new version download and used id
     */

    public void setmUrlUpdateApkDownloadHistory(String urlUpdateApkDownloadHistory) {
        this.mUrlUpdateApkDownloadHistory = urlUpdateApkDownloadHistory;
    }

    /**
     * <p>Display dialog after download of the apk, on user interaction the apk will be installed.</p>
     */
    public void showDialogForInstallation() {
        Logs.d(TAG, "Inside showDialogForInstallation");
        if(mApkName == null) {
            Logs.d(TAG, "APK Name is null");
            dismissProgressDialog();
            Toast.makeText(mContext, "Apk name not available", Toast.LENGTH_SHORT).show();
            stopApkVersioning(false, "Apk name not available");
        } else {
            File fileApk = new File(mApkDirectorySdCardPath + File.separator + mApkName);
            if(!fileApk.exists()) {
                Logs.d(TAG, "APK does not exist");
                dismissProgressDialog();
                Toast.makeText(mContext, "APK not found at downloaded location", Toast.LENGTH_SHORT).show();
                stopApkVersioning(false, "APK not found at downloaded location");
            } else {
                apkVersioningDialogs.alertDialogBeforeInstallingApp(fileApk);
            }
        }
    }

    /**
     * Callback for the apk versioning status.
     */
    public interface ApkVersioningCallback {
        /** <p>If everything done successfully.</p>
         *
         * @param message String - Success message
         */
        void onSuccess(String message);
        /** <p>If operation fails.</p>
         *
         * @param message String - Failure message
         */
        void onFailure(String message);
    }
}
