/*
 * Holds shared constants: request codes and result flags, the HTTP status codes that
 * DeviceConfigRequestHandler switches on, key names and task types, and the marker strings that
 * identify error or login pages in a response body.
 */
package com.torrito.deviceconfiguration.deviceconfigurationConstants;

public interface DeviceConfigAppConstant {

    int APK_INSTALL_REQUEST_CODE = 2;
    /**
     * Passed as the second argument of every Callback.onResult call in DeviceConfigRequestHandler.
     */
    int ZERO = 0;
    int INVALID_RESPONSE = -1;
    int VALID_RESPONSE = 1;
    /**
     * Interface fields are implicitly static final compile-time constants, which is what lets
     * these serve as switch case labels.
     */
    int STATUS_OK = 200;
    int STATUS_NO_CONTENT = 204;
    int STATUS_NOT_FOUND = 404;
    int STATUS_UNAUTHORIZED = 401;
    int STATUS_SERVER_ERROR = 500;
    int STATUS_SERVICE_NOT_AVAILABLE = 503;

    String ACKNOWLEDGE_ID = "acknowledge_id";
    String VERSION = "version";
    String BASIC_TASK = "basic";
    String DATABASE_TASK = "database";
    String NOTIFICATION_TASK = "notification";
    String METHOD_TASK = "method";
    String TRACK = "Track";
    String DEVICE_RAM = "Device Ram";
    String IMAGE_DIMENSION = "Image Dimension";
    String DELETE_DEVICE_DATA = "Delete Device Data";
    String DEVICE_IMEI = "device_imei";
    String DEVICE_LATTITUDE = "device_lat";
    String DEVICE_LONGITUDE = "device_lng";
    String MANDATORY = "Mandatory";
    String UPLOAD_DB_ID = "upload_db_id";
    // Device Configuration Strings
    String ERROR_MSG = "errorMsg";
    String ERROR_CODE = "errorCode";
    String DOCTYPE_HTML = "<!DOCTYPE HTML>";
    String DOCTYPE_html = "<!DOCTYPE html>";
    String ERROR_DASH_404_STATUS_CODE = "Error-404 Status Code";
    String LOGIN_HTML = "This is login.jsp";
}
