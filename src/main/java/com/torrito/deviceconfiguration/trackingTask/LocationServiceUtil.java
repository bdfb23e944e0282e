/*
 * Tracks the device location with LocationManager after checking location settings through Google
 * Play services. Construction stores the update interval and minimum distance, gets the
 * LocationManager and starts connecting a GoogleApiClient. locationSettingsRequest checks the
 * fine-location permission and then the settings. When settings are satisfied it calls
 * requestCurrentLocationAccess, which registers this object for updates and seeds the position
 * from the last known fix. Each fix is stored in currentLocationLatLng and passed on to an
 * optional OnLocationChangedListener. stopLocationSource tears this down and clears context, which
 * later callbacks check before doing anything. The snackbar and permission paths cast context to
 * AppCompatActivity.
 */
package com.torrito.deviceconfiguration.trackingTask;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;
import com.torrito.deviceconfiguration.R;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;

public class LocationServiceUtil implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private final String TAG = LocationServiceUtil.class.getSimpleName();
    private Context context;
    /**
     * Public, and replaced with a fresh system service in requestCurrentLocationAccess.
     */
    public LocationManager locationManager;
    /**
     * Used both as the interval in the settings request and as minTime for every location-update
     * registration.
     */
    private long MIN_TIME_INTERVAL_IN_MILLIS;
    /**
     * Passed as minDistance to each requestLocationUpdates call.
     */
    private int MIN_DISTANCE_INTERVAL_IN_METERS;
    /**
     * Set to ACCURACY_FINE in requestCurrentLocationAccess, then used for the criteria-based
     * registration and for getBestProvider.
     */
    private Criteria criteria = new Criteria();
    /**
     * Stays null until the first fix or last-known location arrives.
     */
    private LatLng currentLocationLatLng;
    /**
     * Passed to startResolutionForResult; the settings dialog result returns to the activity's
     * onActivityResult with this code.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    private GoogleApiClient googleApiClient;
    /**
     * Passed to ActivityCompat.requestPermissions; the activity's onRequestPermissionsResult
     * receives this code.
     */
    public static final int REQUEST_CODE_LOCATION_PERMISSIONS = 200;


    // Default constructor
    public LocationServiceUtil(){}

    /**
     * Connecting starts here, so context must already be non-null and usable for getSystemService.
     */
    public LocationServiceUtil(Context context, long timeInMillis, int distance){

        this.context = context;
        MIN_TIME_INTERVAL_IN_MILLIS = timeInMillis;
        MIN_DISTANCE_INTERVAL_IN_METERS = distance;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        initGoogleApiClient();
    }

    /**
     * connect() is asynchronous, and the connection callbacks below only log.
     * locationSettingsRequest does not wait for onConnected before using the client.
     */
    private void initGoogleApiClient() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        googleApiClient.connect();
    }

    /**
     * The listener is optional; with none set, only currentLocationLatLng is updated.
     */
    private void notifyLocationChange(Location location) {

        if (onLocationChangedListener != null){
            onLocationChangedListener.onLocationChanged(location);
        }

    }

    /**
     * The ENABLE action opens the system location settings screen.
     */
    private void showGPSEnableSnackbar() {
        Snackbar.make(((AppCompatActivity) context).findViewById(android.R.id.content),
                context.getString(R.string.turn_on_gps), Snackbar.LENGTH_LONG)
                .setAction("ENABLE", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .show();
    }

    /**
     * Used when settings cannot be changed. If GPS is already on, it shows a "current location not
     * available" message; if GPS is off, it offers to enable it.
     */
    public void checkIfGPSEnabled() {

        if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){

            DeviceConfigUtil.showSnackBar(((AppCompatActivity) context).findViewById(android.R.id.content),
                    context.getString(R.string.current_location_not_available), Snackbar.LENGTH_LONG, context);

        } else {

            showGPSEnableSnackbar();
        }
    }

    public LatLng getCurrentLocation() {
        return currentLocationLatLng;
    }

    /**
     * True when either GPS or network is enabled. False when locationManager is null, as after the
     * default constructor.
     */
    public boolean isProviderEnabled(){

        if(locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
            return true;
        }

        return false;
    }

    /**
     * Requests permission if missing; otherwise asks the settings API whether high-accuracy
     * updates at the configured interval are possible, and acts on the reply.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void locationSettingsRequest(){

        DeviceConfigLogs.i(TAG,"locationSettingsRequest");

        // Before API 23 permissions are granted at install, so the check defaults to granted.
        int hasPermission = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            // Nothing more happens in this call; no updates are registered here, and the
            // permission result goes to the activity.
            ActivityCompat.requestPermissions(((AppCompatActivity) context), new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_LOCATION_PERMISSIONS);
        } else {
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(MIN_TIME_INTERVAL_IN_MILLIS);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    // The status code selects one of three branches; any other code falls through
                    // the switch with no action.
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    DeviceConfigLogs.i(TAG,"locationSettingsRequest: status--->"+status);
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:

                            DeviceConfigLogs.i(TAG,"locationSettingsRequest: LocationSettingsStatusCodes.SUCCESS");
                            // All location settings are satisfied. The client can
                            // initialize location requests here.
                            if(context != null) {
                                // The context check makes a reply that arrives after
                                // stopLocationSource do nothing.
                                requestCurrentLocationAccess();
                            }
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                            try {

                                DeviceConfigLogs.i(TAG,"locationSettingsRequest: LocationSettingsStatusCodes.RESOLUTION_REQUIRED");
                                // Location settings are not satisfied. But could be fixed by showing the user
                                // a dialog.
                                // Show the dialog by calling startResolutionForResult(),
                                // and check the result in onActivityResult().
                                if(context != null) {

                                    // Shows the system dialog; the user's choice returns to the
                                    // activity with REQUEST_CHECK_SETTINGS, not to this class.
                                    status.startResolutionForResult(
                                            (Activity) context,
                                            REQUEST_CHECK_SETTINGS);
                                }
                            } catch (IntentSender.SendIntentException e) {
                                e.printStackTrace();
                                DeviceConfigLogs.e(TAG,"SendIntentException while initiating resolution");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:

                            DeviceConfigLogs.i(TAG,"locationSettingsRequest: LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE");
                            // Location settings are not satisfied. However, we have no way
                            // to fix the settings so we won't show the dialog.
                            if(context != null) {
                                // With no resolution available, it falls back to the GPS
                                // snackbars.
                                checkIfGPSEnabled();
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        DeviceConfigLogs.i(TAG,"Google API Client Connected");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        DeviceConfigLogs.i(TAG,"Google API Client Connection Failed");
    }

    @Override
    public void onConnectionSuspended(int i) {
        DeviceConfigLogs.i(TAG,"Google API Client Suspended");
    }

    @Override
    public void onLocationChanged(Location location) {

        // Null fixes are ignored, so the last stored position is kept.
        if(location!=null){

            currentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            notifyLocationChange(location);
        }
    }

    @Override
    public void onProviderDisabled(String provide) {
        DeviceConfigLogs.i(TAG,"onProviderDisabled: provider--->"+provide);
    }

    @Override
    public void onProviderEnabled(String provide) {
        DeviceConfigLogs.i(TAG,"onProviderEnabled: provider--->"+provide);
    }

    @Override
    public void onStatusChanged(String provide, int status, Bundle bundle) {
        DeviceConfigLogs.i(TAG,"onStatusChanged: provider--->"+provide+", status--->"+status+", extras--->"+bundle);
    }

    /**
     * Registers this object as a listener three times: by criteria, by the network provider and by
     * the GPS provider. It then seeds the position from the best enabled provider's last known
     * fix.
     */
    public void requestCurrentLocationAccess() {

        if(context!=null) {

            DeviceConfigLogs.i(TAG, "requestCurrentLocationAccess");
            // Re-fetches the manager, since this can run after the stored one was left null by the
            // default constructor.
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            // On API 23 and above, updates are registered only when both fine and coarse
            // permissions are granted. The last-known lookup below runs either way.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    locationManager.requestLocationUpdates(MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS, criteria, this, null);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS, this);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS, this);
                }
            } else {

                // Before API 23 there is no runtime check, because the permissions come from the
                // manifest.
                locationManager.requestLocationUpdates(MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS, criteria, this, null);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS, this);
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_INTERVAL_IN_MILLIS, MIN_DISTANCE_INTERVAL_IN_METERS, this);
            }

            // Now let's retrieve the best location we have
            String provider = locationManager.getBestProvider(criteria, true);

            DeviceConfigLogs.i(TAG, "requestCurrentLocationAccess: provider--->" + provider);

            if (provider != null) {

                // Returns null when the provider has no cached fix, leaving currentLocationLatLng
                // unchanged.
                Location location = locationManager.getLastKnownLocation(provider);

                DeviceConfigLogs.i(TAG, "requestCurrentLocationAccess: location--->" + location);

                if (location != null) {

                    // Gives callers a position before the first live update arrives.
                    currentLocationLatLng = new LatLng(location.getLatitude(), location.getLongitude());
                    notifyLocationChange(location);
                }
            }
        }
    }

    public void setOnLocationChangedListener(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
    }

    /**
     * Disconnects the client, removes updates, then clears context. On API 23 and above, updates
     * are removed only while both permissions are still granted. Context must still be non-null
     * when this runs, because the permission checks use it.
     */
    public void stopLocationSource(){

        DeviceConfigLogs.i(TAG,"inside stopLocationSource");

        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }

        if (locationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                    locationManager.removeUpdates(this);
                }
            } else {

                locationManager.removeUpdates(this);
            }
        }

        // After this, requestCurrentLocationAccess and the settings callbacks skip their work.
        // This class has no setter to restore context.
        context = null;

    }

}
