/*
 * Builds the HTTP header maps attached to different kinds of requests. Each method returns a new
 * HashMap, and every authenticated variant reads the session id from default shared preferences
 * into a JSESSIONID cookie. All variants except getUnAuthHeaders send a device id. The content
 * type depends on the request kind: JSON for GET and POST, form-encoded for login and
 * unauthenticated calls, and none for multipart and file transfers.
 */
package com.welvador.eyeagile.common.service;

import android.content.Context;
import android.preference.PreferenceManager;

import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.util.HashMap;

/**
 * This class contains header params and values
 */
public class HeaderAssets {
    public static final String KEY_REFERER = "Referer";
    /**
     * The constant's own text is sent as the value of the crsfParam header.
     */
    public static final String csrfToken = "csrfToken";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_VERSION_NAME = "versionname";


    /**
     * Sets no Content-Type, so whoever builds the multipart request can supply it.
     */
    public static HashMap<String, String> getMutiPartUploadHeaders(Context mContext) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Referer", "https://www.service.example/app/");
        headerMap.put("crsfParam", csrfToken);
        String jSessionId = PreferenceManager.getDefaultSharedPreferences(
                mContext).getString("jSessionId", null);
        // If no session id is stored, string concatenation makes the cookie JSESSIONID=null.
        headerMap.put("Cookie", "JSESSIONID=" + jSessionId);
        // Logs only whether a session id exists, never its value.
        Logger.i("JSessionId In header", "" + (jSessionId != null));
        headerMap.put(KEY_IMEI, Utils.getDeviceIMEI(mContext));
        headerMap.put(KEY_VERSION_NAME, "1.0.13");
        return headerMap;
    }


    /**
     * Has the same content as getGETHeaders; the two are built separately.
     */
    public static HashMap<String, String> getPOSTHeaders(Context mContext) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("Referer", "https://www.service.example/app/");
        String jSessionId = PreferenceManager.getDefaultSharedPreferences(
                mContext).getString("jSessionId", null);
        headerMap.put("Cookie", "JSESSIONID=" + jSessionId);
        Logger.i("JSessionId In header", "" + (jSessionId != null));
        headerMap.put(KEY_IMEI, Utils.getDeviceIMEI(mContext));
        headerMap.put(KEY_VERSION_NAME, "1.0.13");
        return headerMap;
    }

    /**
     * Declares a JSON content type even though a GET sends no body.
     */
    public static HashMap<String, String> getGETHeaders(Context mContext) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/json");
        headerMap.put("Referer", "https://www.service.example/app/");
        String jSessionId = PreferenceManager.getDefaultSharedPreferences(
                mContext).getString("jSessionId", null);
        headerMap.put("Cookie", "JSESSIONID=" + jSessionId);
        Logger.i("JSessionId In header", "" + (jSessionId != null));
        headerMap.put(KEY_IMEI, Utils.getDeviceIMEI(mContext));
        headerMap.put(KEY_VERSION_NAME, "1.0.13");
        return headerMap;
    }


    /**
     * Sends no session cookie or version header, only the form content type and the device id.
     */
    public static HashMap<String, String> getloginHeaders(Context mContext) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");
        headerMap.put(KEY_IMEI, Utils.getDeviceIMEI(mContext));
        return headerMap;
    }

    /**
     * Needs no Context because it reads neither preferences nor device data.
     */
    public static HashMap<String, String> getUnAuthHeaders() {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");
        return headerMap;
    }

    /**
     * Matches getFileDownloadHeaders entry for entry: crsfParam, the cookie, device id and
     * version, with no content type.
     */
    public static HashMap<String, String> getFileUploadHeaders(Context context) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("crsfParam", csrfToken);
        String jSessionId = PreferenceManager.getDefaultSharedPreferences(
                context).getString("jSessionId", null);
        headerMap.put("Cookie", "JSESSIONID=" + jSessionId);
        Logger.i("JSessionId In header", "" + (jSessionId != null));
        headerMap.put(KEY_IMEI, Utils.getDeviceIMEI(context));
        headerMap.put(KEY_VERSION_NAME, "1.0.13");
        return headerMap;
    }

    public static HashMap<String, String> getFileDownloadHeaders(Context context) {
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("crsfParam", csrfToken);
        String jSessionId = PreferenceManager.getDefaultSharedPreferences(
                context).getString("jSessionId", null);
        headerMap.put("Cookie", "JSESSIONID=" + jSessionId);
        Logger.i("JSessionId In header", "" + (jSessionId != null));
        headerMap.put(KEY_IMEI, Utils.getDeviceIMEI(context));
        headerMap.put(KEY_VERSION_NAME, "1.0.13");
        return headerMap;
    }

}
