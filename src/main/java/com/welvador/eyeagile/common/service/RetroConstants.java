/*
 * Shared constants for the networking layer: numeric response codes, JSON error keys, user-facing
 * messages, HTML markers for spotting a page returned in place of data, and standard HTTP status
 * codes. Classes that implement the interface can use the constants without qualification.
 */
package com.welvador.eyeagile.common.service;

/**
 * RetroConstants interface contains constants for retro fit callback service
 */
public interface RetroConstants {
    /**
     * VALID_RESPONSE and INVALID_RESPONSE are opposite signs, with ZERO as a third value.
     */
    int VALID_RESPONSE = 1;
    int INVALID_RESPONSE = -1;
    int ZERO = 0;
    String SUCCESS = "success";
    String SUCCESS_BLANK = "success handling";
    /**
     * ERROR_CODE, ERROR_MSG and ERROR_EXCEP are key names to look up in a response, not messages.
     */
    String ERROR_CODE = "errorCode";
    String ERROR_MSG = "errorMsg";
    String ERROR_EXCEP = "excpmesg";
    String WRONG_LOGIN_MSG = "Invalid Credentials, please try again";
    String UPLOAD_SUCCESS = "Data Synced Successfully";
    String SESSION_EXPIRED = "Session Expired, Please login again!";
    String NETWORK_ERROR = "Network error, Please try again";
    String SERVER_DOWN = "Server is Down, Please try later";
    String REQUEST_TIMEOUT = "Request Timed out, Please try again";
    String FILE_NOT_FOUND = "File Not Found";
    String SOMETHING_WENT_WRONG = "Something went wrong";
    String SERVICE_UNAVAILABLE = "Service Temporarily Unavailable";
    String BLOCKED_DEVICE = "Logged In device is blocked";
    String BAD_CREDENTIALS = "Bad Credentials";
    /**
     * Both casings of the doctype are kept because a plain string comparison is case-sensitive.
     */
    String DOCTYPE_HTML = "<!DOCTYPE HTML>";
    String DOCTYPE_html = "<!DOCTYPE html>";
    String LOGIN_HTML = "This is login.jsp";
    String PROBLEM_IN_FETCHING_DATA = "There is some problem in fetching data";
    String PROBLEM_IN_UPLOADING_DATA = "There is some problem in uploading data";
    //http error code
    int STATUS_UNAUTHORIZED = 401;
    /**
     * STATUS_OK, STATUS_NO_CONTENT and the codes around them carry the standard HTTP meanings.
     */
    int STATUS_OK = 200;
    int STATUS_SERVICE_NOT_AVAILABLE = 503;
    int STATUS_NO_CONTENT = 204;
    int STATUS_SERVER_ERROR = 500;
    int STATUS_NOT_FOUND = 404;
    /**
     * A text form of the 404 case, distinct from the numeric STATUS_NOT_FOUND.
     */
    String ERROR_DASH_404_STATUS_CODE = "Error-404 Status Code";

}
