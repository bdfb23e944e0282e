/*
 * Holds user-facing message texts, result flags and error keys as plain strings, which are shown
 * to users or compared by value.
 */
package com.welvador.eyeagile.tribe.Constants;

public interface MessageConstant {

    String UPLOAD_SUCCESS = "Data uploaded successfully";

    String CONNECTION_EXCEPTION = "There is some problem in network,please try again";
    String UPLOAD_EXCEPTION = "There is some problem on uploading data";
    String DOWNLOAD_EXCEPTION = "There is some problem on downloading data";
    String BAD_CREDINTIALS = "Bad Crediantilas";

    /**
     * Both flags are lowercase, so a case-sensitive check on "SUCCESS" fails.
     */
    String SUCCESS = "success";
    String FAILURE = "failure";

    /**
     * Key names in camelCase, unlike the display sentences around them.
     */
    String ERROR_MSG = "errorMsg";
    String ERROR_CODE = "errorCode";

    String WRONG_LOGIN_MSG = "Please enter a valid username or password";
    String REQUEST_SENT = "Request sent successfully";
    String REQUEST_ACCEPT = "Request accepted successfully";
    String REQUEST_REJECT = "Request rejected successfully";
    String REQUEST_CANCEL = "Request cancelled successfully";
    String SESSION_EXPIRED = "Session Expired, Please login again!";
    String BLOCKED_DEVICE = "Logged In device is blocked";
    String NETWORK_ERROR = "Network error, Please try again";
    String REQUEST_TIMEOUT = "Request Timed out, Please try again";
    String SERVER_DOWN = "Server is Down, Please try later";

    String INVALID_TAGGING_MSG = "Cannot tag connection and space together.";

    String NO_DATA_FOUND = "No Data Found";
    String PROBLEM_IN_FETCHING_DATA = "There is some problem in fetching data";

    String FILE_SIZE_MESSAGE = "File is too large";
    String NO_NEW_CONNECTION_FOUND = "No New Connection Found";
    String NO_NEW_CHANNEL_FOUND = "No New Channel Found";
    String NO_NEW_TOPIC_FOUND = "No New Topic Found";
    String TOPIC_SHARED_SUCCESSFULLY = "Topic shared successfully";

    /**
     * Literal doctype declaration text, with HTML in uppercase; String comparisons against it are
     * case-sensitive.
     */
    String DOCTYPE_HTML = "<!DOCTYPE HTML>";
    String EMPTY_DATA_SET ="Server has no data to send";
    String CONNECTION_FOLLOW ="Connection followed successfully";
    String CONNECTION_UNFOLLOW ="Connection unfollowed successfully";
    String CONNECTION_UNLINK ="Connection unlinked successfully";
    /**
     * Numeric codes kept as the strings "-2" and "-3", so match them with equals, or parse them to
     * get ints.
     */
    String UPLOAD_FAILED_SPACE_DELETE ="-2";
    String UPLOAD_FAILED_TOPIC_DELETE ="-3";
}
