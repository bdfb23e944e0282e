/*
 * Fixed English texts for the library's success, failure, network and APK-download outcomes. They
 * are held as implicitly public static final String fields of an interface, so implementers can
 * refer to them directly. Several texts repeat, so two constants can compare equal.
 */
package com.torrito.apkversioninglibrary.constants;

public interface ApkVersioningMessageConstants {

    String NO_DATA_FOUND = "No Data Found";
    String SOMETHING_WENT_WRONG = "Something went wrong";
    String EXCEPTION = "There is some problem in fetching data";
    String APK_DETAIL_EXCEPTION = "There is some problem in fetching apk details";
    /**
     * Same text as EXCEPTION, so equals() on a message string cannot tell these two apart.
     */
    String PROBLEM_IN_FETCHING_DATA = "There is some problem in fetching data";
    String SERVICE_UNAVAILABLE = "Service Temporarily Unavailable";
    String REQUEST_TIMEOUT = "Request timed out, Please try again";
    String NETWORK_ERROR = "Network error, Please try again";
    String SESSION_EXPIRED = "Session Expired, Please login again!";
    String EMPTY_DATA_SET = "Server has no data to send";
    String SERVER_DOWN = "Server is Down, Please try later";
    /**
     * These two are lowercase, unlike the sentence-case messages around them, so any exact string
     * comparison against them must match case.
     */
    String FAILURE = "failure";
    String SUCCESS = "success";
    String FILE_DOWNLOAD_EXCEPTION = "Problem while downloading attachment";
    String FILE_NOT_FOUND = "File Not Found";
    String NEW_VERSION_NOT_AVAILABLE = "New version not available";
    String ERROR_MSG_PLEASE_CONNECT_TO_INTERNET = "Please connect to internet";
    String ERROR_MSG_SKIP_APK_DOWNLOAD = "Skip apk download";
    String APK_DOWNLOAD_SUCCESSFUL = "Apk successfully downloaded";
    String APK_DOWNLOAD_PROBLEM = "Problem in downloading apk";
    String MSG_SHOW_APK_INSTALLATION_DIALOG = "Show apk installation dialog";

    String MSG_SQL_QUERIES_EXECUTED_SUCCESSFULLY = "SQL queries executed successfully";
    String ERROR_MSG_EXCEPTION_IN_SHOWING_DIALOG = "Exception in showing dialog";
    String ERROR_MSG_APK_NAME_NOT_AVAILABLE = "Apk name not available";
    String ERROR_MSG_APK_VERSIONING_CONDITIONS_NOT_MATCHED = "Apk versioning conditions not matched";
    String ERROR_MSG_APK_VERSION_DETAILS_NOT_AVAILABLE = "Apk version details not available";
    String ERROR_MSG_APK_NOT_FOUND_AT_DOWNLOADED_LOCATION = "APK not found at downloaded location";
    String ERROR_MSG_EXCEPTION_IN_EXECUTING_SQL_QUERY = "Exception in executing sql query";
    String MSG_NO_SQL_QUERY_TO_EXECUTE = "No SQL query to executed";
    /**
     * Same text as NEW_VERSION_NOT_AVAILABLE.
     */
    String MSG_NEW_VERSION_NOT_AVAILABLE = "New version not available";

}
