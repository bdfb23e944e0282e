package com.torrito.deviceconfiguration.trackingTask;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.maps.LocationSource;
import com.torrito.deviceconfiguration.PerformTaskExecution;
import com.torrito.deviceconfiguration.deviceconfiguarationNet.DeviceConfigWebServiceCalls;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;

import java.util.HashMap;

/**
 * "Track" task: takes the device's current position once and sends it with the device IMEI to
 * the server. The task runner is called back exactly once: after the position is sent, when the
 * user refuses GPS or location access, or when no position arrives in time.
 */
public class LocationUpdateStatus {

    private static final String TAG = LocationUpdateStatus.class.getSimpleName();
    private static final long MIN_TIME_INTERVAL_IN_MILLIS = 10000;
    private static final int MIN_DISTANCE_INTERVAL_IN_METERS = 10;
    /**
     * Longest wait for a position, including the user's answer to the settings or permission
     * request.
     */
    private static final long LOCATION_TIMEOUT_IN_MILLIS = 30000;

    private final Context context;
    private final String locationRequestUrl;
    private final String baseUrl;
    private final HashMap<String, String> getHeaders;
    private final PerformTaskExecution.CallbackToPerformTaskExecution callbackToPerformTaskExecution;
    private final Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private LocationServiceUtil locationServiceUtil;
    private boolean locationSent = false;
    private boolean finished = false;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            DeviceConfigLogs.i(TAG, "No location received in time");
            finish();
        }
    };

    public LocationUpdateStatus(Context context, String locationRequestUrl, String baseUrl,
                                HashMap<String, String> getHeaders,
                                PerformTaskExecution.CallbackToPerformTaskExecution callbackToPerformTaskExecution) {
        this.context = context;
        this.locationRequestUrl = locationRequestUrl;
        this.baseUrl = baseUrl;
        this.getHeaders = getHeaders;
        this.callbackToPerformTaskExecution = callbackToPerformTaskExecution;
        start();
    }

    private void start() {
        if (context == null || !DeviceConfigUtil.isNetworkAvailable(context)) {
            DeviceConfigLogs.i(TAG, "Location not sent: no network");
            finish();
            return;
        }
        try {
            locationServiceUtil = new LocationServiceUtil(context, MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS);
            locationServiceUtil.setOnLocationChangedListener(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    sendLocation(location);
                }
            });
            timeoutHandler.postDelayed(timeoutRunnable, LOCATION_TIMEOUT_IN_MILLIS);
            if (locationServiceUtil.isProviderEnabled() && isLocationPermissionGranted()) {
                locationServiceUtil.requestCurrentLocationAccess();
            } else {
                // Asks for the permission or the location settings; the answer comes through
                // notifyLocationAccessPermissionChange / notifyGpsStateChange.
                locationServiceUtil.locationSettingsRequest();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            finish();
        }
    }

    private boolean isLocationPermissionGranted() {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void sendLocation(Location location) {
        if (locationSent || finished) return;
        locationSent = true;
        DeviceConfigWebServiceCalls.getInstance(baseUrl).updateDeviceLocation(locationRequestUrl, getHeaders,
                location.getLatitude(), location.getLongitude(), DeviceConfigUtil.getDeviceIMEI(context), new Callback() {
                    @Override
                    public void onResult(Object result, int statusCode) {
                        DeviceConfigLogs.i(TAG, "updateDeviceLocation-->" + (result == null ? "" : result.toString()));
                        finish();
                    }
                });
    }

    private void finish() {
        if (finished) return;
        finished = true;
        timeoutHandler.removeCallbacks(timeoutRunnable);
        if (locationServiceUtil != null) locationServiceUtil.stopLocationSource();
        callbackToPerformTaskExecution.performTaskExecution(false);
    }

    /**
     * Answer to the location settings request: on "enabled" the position is requested, otherwise
     * the task ends.
     */
    public void notifyGpsStateChange(boolean isEnabled) {
        if (finished) return;
        if (isEnabled) locationServiceUtil.requestCurrentLocationAccess();
        else finish();
    }

    /**
     * Answer to the location permission request: when allowed the settings are checked next,
     * otherwise the task ends.
     */
    public void notifyLocationAccessPermissionChange(boolean isAllowed) {
        if (finished) return;
        if (isAllowed) locationServiceUtil.locationSettingsRequest();
        else finish();
    }
}
