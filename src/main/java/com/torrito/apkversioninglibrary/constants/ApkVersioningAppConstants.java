/*
 * Shared constants for HTTP-style status numbers, response flags, map keys, page-marker strings
 * and a directory name. Because they are declared in an interface, every field is implicitly
 * public static final, and implementing classes use them without a prefix.
 */
package com.torrito.apkversioninglibrary.constants;

public interface ApkVersioningAppConstants {

    int ZERO = 0;
    String VERSION = "version";
    String ERROR_CODE = "errorCode";
    String ERROR_MSG = "errorMsg";
    String DOCTYPE_HTML = "<!DOCTYPE HTML>";
    String LOGIN_HTML = "This is login.jsp";
    String ERROR_DASH_404_STATUS_CODE = "Error-404 Status Code";
    String APK_VERSIONING_FILE_DIR = "ApkVersioning";
    String MANDATORY = "Mandatory";

   int STATUS_UNAUTHORIZED = 401;
   int STATUS_SERVER_ERROR = 500;
   int VALID_RESPONSE = 1;

   int INVALID_RESPONSE = -1;
   int STATUS_OK = 200;

   int STATUS_NO_CONTENT = 204;

   int STATUS_SERVICE_NOT_AVAILABLE = 503;
   int METHOD_NOT_FOUND = 404;
   /**
    * Differs from DOCTYPE_HTML only in the case of its letters.
    */
   String DOCTYPE_html = "<!DOCTYPE html>";

   /**
    * This nested enum is implicitly static, and its two constants carry no data.
    */
   enum defect {
      FIXED, OPEN
   }

}
