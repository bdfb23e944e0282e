package com.welvador.eyeagile.tribe.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TrbTokenRegistration;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.PreferenceHelper;
import com.welvador.eyeagile.tribe.db.InventoryDB;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.UrlConfig;

/**
 * The tribe's push receiver. Started plainly, it registers this device for tribe notifications
 * with the server (UrlConfig.UPLOAD_FCM_TOKEN) and keeps the registration under
 * PreferenceHelper.TOKEN_OBJECT, where the logout's deleteToken reads it back. Started with a push
 * message (its data as the Intent's extras: category, id and, for a notification, its text under
 * "message"), it keeps the notification and the unread count the bell shows, and tells the open
 * tribe screen through the local broadcast "notification". A plain service: no push messaging
 * library is on the build, so the device id stands as the token and the push host hands a message
 * over as such an Intent.
 */
public class FirebaseService extends Service {

    private static final String TAG = FirebaseService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent != null && intent.hasExtra("category")) {
            onMessageReceived(intent.getExtras());
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (!AppUtil.isNetworkAvailable(this)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final TrbTokenRegistration registration = new TrbTokenRegistration();
        String deviceId = AppUtil.getDeviceIMEI(this);
        registration.setDeviceId(deviceId);
        registration.setRequestId(deviceId);
        registration.setType("ANDROID");
        if (DataHandler.getInstance().getInventory() != null) {
            registration.setUser(DataHandler.getInstance().getInventory());
            registration.setCustomer(DataHandler.getInstance().getInventory().getCustomer());
            registration.setWorkspace(DataHandler.getInstance().getInventory().getUserConfig().getDefaultWorkspace());
        }
        RequestHandler.getInstance(this).sendPostRequestWithBodyAsync(UrlConfig.UPLOAD_FCM_TOKEN, registration, new Callback() {
            @Override
            public void onResult(Object result, int responseCode) {
                String response = result != null ? result.toString() : null;
                AppLogger.d(TAG, "Token registration Response--" + response);
                if (!AppUtil.checkErrorResponse(response)) {
                    TrbTokenRegistration saved = null;
                    try {
                        saved = new Gson().fromJson(response, TrbTokenRegistration.class);
                    } catch (Exception e) {
                        AppLogger.e(TAG, "Token registration reply is not a registration");
                    }
                    PreferenceHelper.getInstance(FirebaseService.this).saveStringPreference(PreferenceHelper.TOKEN_OBJECT,
                            new Gson().toJson(saved != null ? saved : registration));
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void onMessageReceived(Bundle data) {
        Users inventory = DataHandler.getInstance().getInventory();
        if (data.getString("message") != null && inventory != null) {
            PreferenceHelper.getInstance(this).addNotification(data.getString("message"));
            InventoryDB inventoryDB = InventoryDB.getInstance(this, inventory);
            inventoryDB.insertNotificationCount(inventory.getUserid(), inventoryDB.getNotificationCount(inventory.getUserid()) + 1);
        }
        Intent notification = new Intent("notification");
        notification.putExtra("category", data.getString("category"));
        notification.putExtra("id", data.getString("id"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(notification);
    }
}
