/*
 * Shows a full-screen splash layout and, two seconds later, opens either MainActivity or
 * LoginActivity. onCreate schedules one Runnable on a Handler. The Runnable reads stored
 * credentials and a session id from the default shared preferences, looks the user up in UserDB,
 * and starts MainActivity only when the user exists and a session id is stored; otherwise it
 * starts LoginActivity. A back press or destruction removes the pending Runnable.
 */
package com.welvador.eyeagile.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

/**
 * used to display the Logo of The EyeAgile and after few seconds login screen will be open OR
 * main screen will be open
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * The no-argument constructor binds to the looper of the thread building the activity, which
     * is the main thread. The delayed Runnable therefore runs on the UI thread.
     */
    private Handler handler = new Handler();
    private Runnable mRunnable;
    private LinearLayout LLParent;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Without this removal, the Runnable posted in onCreate would still fire after the user
        // backs out and launch the next screen.
        handler.removeCallbacks(mRunnable);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(mRunnable);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Swaps in the landscape or portrait splash drawable to match the new orientation, and any
        // other orientation keeps the current background. LLParent is assigned in onCreate, so
        // this depends on onCreate having run.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            LLParent.setBackground(ContextCompat.getDrawable(this, R.drawable.splash_land));
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            LLParent.setBackground(ContextCompat.getDrawable(this, R.drawable.splash));

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.spalsh_activity);
        LLParent=findViewById(R.id.LLParent);

        mRunnable = () -> {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            String userEmail1 = sp.getString("name", null);
            String ipAddress = sp.getString("data", null);
            String userPassword = sp.getString("module", null);
            String jSessionId = sp.getString("jSessionId", null);
            // only whether a session id is stored is logged, never its value
            Logger.i("JSessionId In header", "" + (jSessionId != null));


            // All three stored strings are required. If any is null, the login screen opens
            // without a database lookup.
            if (userEmail1 != null && ipAddress != null && userPassword != null) {
                UserDB myDBHelper = new UserDB(this);
                Users sameast = myDBHelper.getUser(userPassword, userEmail1, ipAddress);
                // A matching user alone is not enough; a stored session id is also needed to skip
                // the login screen.
                if (sameast != null && jSessionId!=null) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // getUserid() is unboxed with intValue(), so a Users object with a null id
                    // would throw here.
                    intent.putExtra("user_id", sameast.getUserid().intValue());
                    intent.putExtra("localPermissions", Utils.setPermissions(sameast));
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();

                }


            } else {

                startActivity(new Intent(this, LoginActivity.class));
                finish();

            }


        };
        // The 2000 ms delay sets how long the splash stays on screen before routing.
        handler.postDelayed(mRunnable, 2000);
    }


}
