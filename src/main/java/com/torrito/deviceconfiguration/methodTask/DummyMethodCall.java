/*
 * Offers public no-argument methods that show a toast on the UI thread and return "SUCCESS". Their
 * shape matches what InvokeMethodLoader.invokeClassMethod looks up by reflection: a public
 * constructor taking a Context, plus a public method with no parameters. dummyMethod1 to
 * dummyMethod5 cast the stored context to Activity, so they need an Activity passed to the Context
 * constructor.
 */
package com.torrito.deviceconfiguration.methodTask;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;

public class DummyMethodCall {

    private final String TAG = DummyMethodCall.class.getSimpleName();
    private Context context;

    /**
     * The handler is bound to the main looper, so handleMessage runs on the UI thread. msg.what is
     * an int, so Toast.makeText picks its string-resource overload, and what must be a valid
     * string resource id.
     */
    private Handler methodCallHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceConfigLogs.i(TAG, "Yes WORKING DUMMEY METHOD1");
            Toast.makeText(context, msg.what, Toast.LENGTH_LONG).show();
        }
    };

    public DummyMethodCall(){

    }

    /**
     * InvokeMethodLoader finds and calls this constructor with getConstructor(Context.class). The
     * no-argument constructor leaves context null, which makes the dummyMethodN calls fail.
     */
    public DummyMethodCall(Context context) {
        this.context = context;
    }

    /**
     * Posts the toast to the UI thread and returns at once, so "SUCCESS" comes back before the
     * toast appears. A context that is not an Activity throws ClassCastException here, before
     * anything is posted.
     */
    public String dummyMethod1(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Dummy method 1 executed...", Toast.LENGTH_SHORT).show();
            }
        });
        return "SUCCESS";
    }

    public String dummyMethod2(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Dummy method 2 executed...", Toast.LENGTH_SHORT).show();
            }
        });
        return "SUCCESS";
    }

    public String dummyMethod3(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Dummy method 3 executed...", Toast.LENGTH_SHORT).show();
            }
        });


        return "SUCCESS";
    }

    public String dummyMethod4(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Dummy method 4 executed...", Toast.LENGTH_SHORT).show();
            }
        });
        return "SUCCESS";
    }

    public String dummyMethod5(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Dummy method 5 executed...", Toast.LENGTH_SHORT).show();
            }
        });
        return "SUCCESS";
    }

    /**
     * Only logs and never touches context, so it works with either constructor.
     */
    public void mere(){


        DeviceConfigLogs.i(TAG, "Method executed ");
    }

}
