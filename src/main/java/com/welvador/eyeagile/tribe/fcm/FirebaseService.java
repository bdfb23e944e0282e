package com.welvador.eyeagile.tribe.fcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.gson.Gson;
import com.welvador.eyeagile.tribe.Model.Callback;
import com.welvador.eyeagile.tribe.Model.TrbTokenRegistration;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.tribe.Utils.DataHandler;
import com.welvador.eyeagile.tribe.Utils.PreferenceHelper;
import com.welvador.eyeagile.tribe.net.RequestHandler;
import com.welvador.eyeagile.tribe.net.UrlConfig;

/**
 * Registers this device for tribe notifications with the server (UrlConfig.UPLOAD_FCM_TOKEN)
 * and keeps the registration under PreferenceHelper.TOKEN_OBJECT, where the logout's
 * deleteToken reads it back. A plain service: no push messaging library is on the build, so the
 * device id stands as the token.
 */
public class FirebaseService extends Service {

    private static final String TAG = FirebaseService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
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
}
