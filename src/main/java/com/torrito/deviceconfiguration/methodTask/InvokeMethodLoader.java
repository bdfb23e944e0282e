/*
 * Runs a task by reflection, then reports it done. invokeClassMethod loads a class by name, builds
 * it through its public Context constructor and calls a named public no-argument method. On
 * success it sends an acknowledgement for taskConfigId to a web service. When the reply is
 * "success", the task is removed from the shared task list and the remaining list is written back
 * to the database for the device id. Every path, whether acknowledged, offline or failed, ends
 * with callbackToUpdateTask.performTaskExecution(false).
 */
package com.torrito.deviceconfiguration.methodTask;

import android.content.Context;

import com.torrito.deviceconfiguration.PerformTaskExecution;
import com.torrito.deviceconfiguration.deviceconfiguarationNet.DeviceConfigWebServiceCalls;
import com.torrito.deviceconfiguration.deviceconfigurationDb.DeviceConfigDbHelper;
import com.torrito.deviceconfiguration.deviceconfigurationModel.DeviceConfiguration;
import com.torrito.deviceconfiguration.utils.Callback;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;
import com.torrito.deviceconfiguration.utils.DeviceConfigUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class InvokeMethodLoader extends ClassLoader {

    private final String TAG = InvokeMethodLoader.class.getSimpleName();
    private Context context;
    private int taskConfigId;
    /**
     * The constructor stores the caller's list reference rather than a copy, so removals during
     * acknowledgement change the caller's list in place.
     */
    private List<DeviceConfiguration> taskConfigurationList;
    private String baseUrl;
    private String acknowledgeCall;
    private HashMap<String, String> getHeader;
    private String inventoryId;


    /**
     * Leaves every field at its default. setContext fills only context, so baseUrl,
     * acknowledgeCall, the headers and the task list stay null.
     */
    public InvokeMethodLoader(){

    }

    /**
     * triggerCall becomes the acknowledgement endpoint (acknowledgeCall), and deviceId becomes
     * inventoryId, the key used for the database update.
     */
    public InvokeMethodLoader(Context _context, String baseURL, String triggerCall, String deviceId,
                              HashMap<String, String> getHeaderParams, int taskConfigurationId,
                              List<DeviceConfiguration> allTaskConfig){

        context =  _context;
        taskConfigId = taskConfigurationId;
        taskConfigurationList = allTaskConfig;
        baseUrl = baseURL;
        getHeader = getHeaderParams;
        inventoryId = deviceId;
        acknowledgeCall = triggerCall;

    }

    /**
     * Reports taskConfigID as handled. The callback is invoked only after the web-service reply
     * arrives, or straight away when there is no network.
     */
    private void updateTaskConfigurationAcknowledge(final int taskConfigID, final PerformTaskExecution.CallbackToPerformTaskExecution callbackToUpdateTask){


        // With no network the acknowledgement is skipped, but the callback still runs so the
        // caller is never left waiting.
        if(DeviceConfigUtil.isNetworkAvailable(context)){

            DeviceConfigWebServiceCalls.getInstance(baseUrl).updateTaskConfigurationAcknowledge(baseUrl, acknowledgeCall,
                    getHeader, taskConfigID, new Callback() {
                        @Override
                        public void onResult(Object result, int status) {

                            DeviceConfigLogs.i(TAG, "updateStatusMsgHasRead Invoke Method-->"+(result==null? "": result.toString()));

                            // A null result becomes "", which never matches "success", so the list
                            // and database stay untouched.
                            String message = result ==  null ? "" : result.toString();

                            DeviceConfigLogs.i(TAG,"Database updateStatusMsgHasRead-->"+message);

                            // The comparison ignores case, so "SUCCESS" and "Success" also count
                            // as success.
                            if(message.equalsIgnoreCase("success")){

                                // Searches by id; a match is removed and the whole remaining list
                                // is rewritten. Example: ids [3, 7, 9] with taskConfigID 7 removes
                                // index 1 and stores [3, 9] under inventoryId.
                                for (int i = 0; i < taskConfigurationList.size(); i++) {

                                    if(taskConfigurationList.get(i).getId() == taskConfigID){

                                        taskConfigurationList.remove(i);

                                        int rowId = DeviceConfigDbHelper.getInstance(context).updateTaskConfigurationJson(taskConfigurationList, inventoryId);
                                        DeviceConfigLogs.i(TAG,"Update TaskconfigurationJson with rowId-->"+rowId);
                                    }
                                }
                            }

                            // Runs whatever the acknowledgement outcome, always passing false.
                            callbackToUpdateTask.performTaskExecution(false);

                        }
                    });
        } else {
            callbackToUpdateTask.performTaskExecution(false);
        }
    }

    /**
     * Any failure to load, construct or invoke skips the acknowledgement and goes straight to the
     * callback.
     */
    public void invokeClassMethod(String className, String methodName, PerformTaskExecution.CallbackToPerformTaskExecution callbackToUpdateTask) {

        try {

            // Loads through the loader that loaded this class, not through this ClassLoader
            // instance. className must be a fully qualified name such as
            // com.torrito.deviceconfiguration.methodTask.DummyMethodCall.
            Class cls = getClass().getClassLoader().loadClass(className);

            DeviceConfigLogs.d(TAG, "Loaded class name---> "+cls.getName());

            // getConstructor matches only a public constructor whose single parameter type is
            // exactly Context.
            Constructor constructor = cls.getConstructor(Context.class);
            Object object = constructor.newInstance(context);

            // With no parameter types given, only a public no-argument method (inherited ones
            // included) matches. Its return value is discarded.
            Method method = cls.getMethod(methodName);

            DeviceConfigLogs.d(TAG, "Invoked method name---> "+method.getName());

            // Runs synchronously on the calling thread. An exception thrown inside the target
            // arrives wrapped in InvocationTargetException and is handled by the general catch.
            method.invoke(object);

            // Reached only when the invoked method returned without throwing.
            updateTaskConfigurationAcknowledge(taskConfigId, callbackToUpdateTask);

        }catch (ClassNotFoundException e){

            DeviceConfigLogs.i(TAG, "No class found with given name--->"+className);
            e.printStackTrace();
            callbackToUpdateTask.performTaskExecution(false);

        }catch (NoSuchMethodException e) {

            // Covers both a missing Context constructor and a missing method; the message does not
            // tell them apart.
            DeviceConfigLogs.i(TAG, "No constructor or method found");
            e.printStackTrace();
            callbackToUpdateTask.performTaskExecution(false);

        }catch (Exception e) {

            e.printStackTrace();
            callbackToUpdateTask.performTaskExecution(false);
        }

    }

    public void setContext(Context context){
        this.context = context;
    }


}
