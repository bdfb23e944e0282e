/*
 * Handles a broadcast by logging it with the current time and, only when the network is available,
 * sending one asynchronous GET to the activity stream search endpoint. The callback only logs, so
 * nothing from the response is stored or passed on.
 */
package com.welvador.eyeagile.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.util.Date;

public class LoginService extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {
            Logger.e("Alarm broadcast ", " with time " + new Date());
            if (Utils.isNetworkAvailable(context)) {
                // The query orders by date descending with ulimit=1 and llimit=0; the request runs
                // asynchronously, so onReceive returns before the result arrives.
                RequestHandler.getInstance(context).sendGetRequestAsync("rest/ActivityStream/searchMobApp?_s=date=gt=time&orderBy=date&orderType=desc&ulimit=1&llimit=0",
                        new Callback() {
                            @Override
                            public void onResult(Object result, boolean success) {
                                // Logs the same message whether success is true or false, and
                                // ignores result.
                                Logger.i("Success login ", " ");

                            }

                            @Override
                            public void progressCount(int count) {

                            }
                        });
            }
        } catch (Exception e) {
            // Catches exceptions from the network check or from setting up the request so the
            // receiver returns normally; errors raised later inside the async callback are outside
            // this try.
            e.printStackTrace();
        }
    }
}
