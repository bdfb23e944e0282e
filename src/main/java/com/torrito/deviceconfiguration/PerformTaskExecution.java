/*
 * Runs the device tasks stored for one inventory id in the local database, in four passes by task
 * type, and reports to an outer callback when they are done. executeAllDeviceTask loads the list
 * and then calls startExecution. Each pass walks the list and waits for each matching task's
 * callback before it moves to the next task. Basic tasks (RAM check, image size, tracking, file
 * clean-up) run in this class. Database, method and notification tasks are handed to helper
 * objects built from the shared URLs, headers and list. The outer callback must be set with
 * setmCallbackToPerformTaskExecution before execution, because both completion and the low-memory
 * dialog report through it.
 */
package com.torrito.deviceconfiguration;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.torrito.deviceconfiguration.databaseTask.ExportDatabase;
import com.torrito.deviceconfiguration.deviceconfigurationDb.DeviceConfigDbHelper;
import com.torrito.deviceconfiguration.deviceconfigurationModel.DeviceConfiguration;
import com.torrito.deviceconfiguration.messageTask.MessageNotification;
import com.torrito.deviceconfiguration.methodTask.InvokeMethodLoader;
import com.torrito.deviceconfiguration.trackingTask.LocationUpdateStatus;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class PerformTaskExecution {

    private final String TAG = PerformTaskExecution.class.getSimpleName();
    /**
     * Static, so the width and height parsed from an "Image Dimension" task are shared by every
     * instance and stay at 0 until such a task parses.
     */
    public static int imageWidth =0;
    public static int imageHeight =0;
    /**
     * Per instance, unlike the static width and height; it is set to true only when both parts of
     * the dimension value parse.
     */
    public boolean imageDimensionAvailable = false;
    private String mBaseUrl;
    private HashMap<String, String> getHeaders;
    private HashMap<String, String> postHeaders;
    private String classNameForMethodExecution;
    private String inventoryId;
    private HashMap<String, String> headerForGetMultipart;
    private String dbName;
    private Context context;
    /**
     * Outer listener: the last pass and the low-memory dialog report through it, so it must be set
     * before startExecution or the dialog's OK button runs.
     */
    private CallbackToPerformTaskExecution mCallbackToPerformTaskExecution;
    public LocationUpdateStatus locationUpdateStatus;
    private InvokeMethodLoader invokeMethodLoader;
    private MessageNotification messageNotification;
    private ExportDatabase exportDatabase;
    private ArrayList<File> fileArrayList;
    /**
     * Loaded by initList; each pass takes its own iterator, which on a CopyOnWriteArrayList
     * iterates a snapshot of the list as it was when the iterator was made.
     */
    private CopyOnWriteArrayList<DeviceConfiguration> taskConfigurationList;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog alertDialog;
    private String locationRequestUrl;
    private String taskConfigurationAcknowledgeUrl;
    private String uploadFileOnServerUrl;

    /**
     * Leaves context and all URLs null, so initList and any task would fail until they are set.
     */
    public PerformTaskExecution() {
    }

    public PerformTaskExecution(Context context, String inventoryId, String mBaseUrl, HashMap<String, String> getHeaders, HashMap<String, String> postHeaders, HashMap<String, String> headerForGetMultipart, String classNameForMethodExecution, String dbName, ArrayList<File> fileArrayList, String locationRequestUrl, String taskConfigurationAcknowledgeUrl, String uploadFileOnServerUrl) {
        this.context = context;
        this.inventoryId = inventoryId;
        this.mBaseUrl = mBaseUrl;
        this.getHeaders = getHeaders;
        this.postHeaders = postHeaders;
        this.classNameForMethodExecution = classNameForMethodExecution;
        this.headerForGetMultipart = headerForGetMultipart;
        this.dbName = dbName;
        this.locationRequestUrl = locationRequestUrl;
        this.taskConfigurationAcknowledgeUrl = taskConfigurationAcknowledgeUrl;
        this.uploadFileOnServerUrl = uploadFileOnServerUrl;
        this.fileArrayList = fileArrayList;

    }

    /**
     * Deletes files at least as old as the day count in the task value, then calls the callback
     * once. For example, with a value of 7, a file changed 10 days ago gives a diff of 10 days, 10
     * < 7 is false, and the file is deleted. A null or empty list only calls the callback.
     */
    private void deleteDataAfterSynchronization(final ArrayList<File> filesList, final DeviceConfiguration taskConfiguration, final CallbackToPerformTaskExecution callback) {
        if (filesList != null && filesList.size() > 0) {
            for (File deviceSpecificImage : filesList) {
                if (deviceSpecificImage != null) {
                    //getting the image last modified time.
                    try {
                        long fileLastModifiedTime = deviceSpecificImage.lastModified();
                        DeviceConfigLogs.i(TAG, "Image lastModified of Image-->" + fileLastModifiedTime);
                        // lastModified returns 0 when the time can't be read, so such files are
                        // skipped rather than treated as very old.
                        if (fileLastModifiedTime != 0L) {
                            //getting the No. of day from the configuration received.
                            int daysValue = Integer.parseInt(taskConfiguration.getValue());
                            //getting the current time
                            long currentTime = System.currentTimeMillis();
                            DeviceConfigLogs.i(TAG, "Image current Time-->" + currentTime);
                            //Calculate the diff between current time and file last modified
                            long diff = currentTime - fileLastModifiedTime;
                            //getting the no. of day span
                            long noOfDayForDataDeletion = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                            DeviceConfigLogs.i(TAG, "Image No. of days after diff-->" + noOfDayForDataDeletion);
                            //verifying the days diff is not less than the configuration time
                            boolean isLessThanLimitedDays = noOfDayForDataDeletion < daysValue;
                            if (!isLessThanLimitedDays) {
                                deviceSpecificImage.delete();
                                DeviceConfigLogs.i(TAG, "Image Deleted With Namre-->" + deviceSpecificImage.getPath());

                            }
                        }

                    } catch (Exception e) {
                        // A bad day value or any other failure stops the loop, and the callback
                        // runs once here instead of after the loop, so the sequence still moves
                        // on.
                        e.printStackTrace();
                        callback.performTaskExecution(false);
                        return;
                    }
                }
            }
            callback.performTaskExecution(false);
        } else {
            callback.performTaskExecution(false);
        }
    }

    /**
     * Picks the basic task by its name, ignoring case. Every branch except a low-memory result and
     * tracking calls the callback directly. Those two leave it to the dialog or to
     * LocationUpdateStatus.
     */
    private void executeBasicTask(DeviceConfiguration taskConfiguration, CallbackToPerformTaskExecution callback) {
        if ((taskConfiguration.getName() != null) && (taskConfiguration.getName().equalsIgnoreCase("Device Ram"))) {
            float availableMemorySize;
            //Verifying the device ram for availability
            availableMemorySize = getAvailableRam();
            boolean deviceMemoryLess = false;
            try {
                //verifying the memory size received from server.
                String memorySize = taskConfiguration.getValue();
                float localMemoryLimit;
                // A value without "GB" is read as megabytes, with any "MB" removed. For example,
                // "512MB" gives 512 and "2GB" gives 2 × 1024 = 2048, which matches the megabyte
                // figure from getAvailableRam.
                if (!memorySize.contains("GB")) {
                    localMemoryLimit = Float.parseFloat(memorySize.replace("MB", ""));
                } else {
                    localMemoryLimit = Float.parseFloat(memorySize.replace("GB", "")) * 1024f;
                }
                deviceMemoryLess = availableMemorySize < localMemoryLimit;
                if (deviceMemoryLess) {
                    // The task callback is not called on this path, so the basic pass stops here.
                    // The dialog's OK button reports true to the outer callback instead.
                    showAlertDialogForLessMemory(taskConfiguration.getValue().replace("MB", " MB").replace("GB", " GB"));
                } else {
                    DeviceConfigLogs.i(TAG, "Available Ram is more than required");
                    callback.performTaskExecution(false);
                }
            } catch (NumberFormatException numberFormatException) {
                DeviceConfigLogs.i(TAG, "Exception in parsing response of less memory");
                callback.performTaskExecution(false);
            }

        } else if ((taskConfiguration.getName() != null) && (taskConfiguration.getName().equalsIgnoreCase("Image Dimension"))) {
            try {
                DeviceConfigLogs.i(TAG, "executeBasicTask -->Image Dimension " + taskConfiguration.getValue());
                // Splits on the literal separator string shown. For example, "640&#x2a;480" gives
                // width 640 and height 480. Parts after the second are ignored.
                String[] dimensionArray = taskConfiguration.getValue().split("&#x2a;");
                if (dimensionArray != null && dimensionArray.length > 1 && dimensionArray[0] != null && dimensionArray[1] != null) {
                    int width = Integer.parseInt(dimensionArray[0]);
                    int height = Integer.parseInt(dimensionArray[1]);
                    imageDimensionAvailable = true;
                    imageWidth = width;
                    imageHeight = height;
                }
                // Called whether or not the value had two parts, so a malformed dimension only
                // leaves the previous static values in place.
                callback.performTaskExecution(false);
            } catch (Exception e) {
                e.printStackTrace();
                callback.performTaskExecution(false);
            }

        } else if ((taskConfiguration.getName() != null) && (taskConfiguration.getName().equalsIgnoreCase("Track")) && taskConfiguration.getValue().equalsIgnoreCase("Yes")) {
            DeviceConfigLogs.d(TAG, "executeBasicTask --> taskConfiguration Track");
            executeLocationUpdate(callback);
        } else if ((taskConfiguration.getName() != null) && (taskConfiguration.getName().equalsIgnoreCase("Delete Device Data"))) {
            // Uses the file list given at construction, not anything from the task itself.
            deleteDataAfterSynchronization(fileArrayList, taskConfiguration, callback);
        } else {
            DeviceConfigLogs.i(TAG, "No Task Name matches");
            callback.performTaskExecution(false);
        }
    }

    private void executeDatabaseTask(DeviceConfiguration taskConfiguration, CallbackToPerformTaskExecution callback) {
        // Nothing here calls the callback. It goes to ExportDatabase with the shared list, so the
        // database pass moves on only when that object calls it.
        exportDatabase = new ExportDatabase(context, inventoryId, headerForGetMultipart, postHeaders, mBaseUrl, taskConfigurationAcknowledgeUrl, uploadFileOnServerUrl, taskConfiguration.getId(), dbName, callback, taskConfigurationList);
    }

    private void executeLocationUpdate(CallbackToPerformTaskExecution callback) {
        // Kept in a field so that GPS and permission changes can be forwarded later. The callback
        // is passed on, and the pass continues only when this object calls it.
        locationUpdateStatus = new LocationUpdateStatus(context, locationRequestUrl, mBaseUrl, getHeaders, callback);
        DeviceConfigLogs.d(TAG, "locationUpdateStatus inside method");
    }

    private void executeMethodTask(DeviceConfiguration taskConfiguration, CallbackToPerformTaskExecution callback) {
        invokeMethodLoader = new InvokeMethodLoader(context, mBaseUrl, taskConfigurationAcknowledgeUrl, inventoryId, getHeaders, taskConfiguration.getId(), taskConfigurationList);
        // A null task name is passed as an empty string. The method name comes from the task name,
        // and the class comes from the constructor argument.
        invokeMethodLoader.invokeClassMethod(classNameForMethodExecution, taskConfiguration.getName() == null ? "" : taskConfiguration.getName(), callback);
    }

    private void executeNotificationTask(DeviceConfiguration taskConfiguration, CallbackToPerformTaskExecution callback) {
        // As with the database task, the callback goes to MessageNotification, which alone decides
        // when the notification pass continues.
        messageNotification = new MessageNotification(context, mBaseUrl, taskConfigurationAcknowledgeUrl, inventoryId, getHeaders, taskConfiguration, callback, taskConfigurationList);
    }

    private void executeTaskConfigurationBasedOnType(DeviceConfiguration taskConfiguration, CallbackToPerformTaskExecution callback) {
            // getDeviceTaskType is non-null here because initiateExecution skips entries without
            // one. The type is lowercased so that it matches the case labels.
            switch (taskConfiguration.getDeviceTaskType().getType().toLowerCase()) {
                case "basic":
                    executeBasicTask(taskConfiguration, callback);
                    break;
                case "database":
                    executeDatabaseTask(taskConfiguration, callback);
                    break;
                case "method":
                    executeMethodTask(taskConfiguration, callback);
                    break;
                case "notification":
                    executeNotificationTask(taskConfiguration, callback);
                    break;
                default:
                    DeviceConfigLogs.i(TAG, "executeTaskConfigurationBased OnTypeNo type Mataches");
                    // An unknown type calls back at once, so the pass moves on to the next entry.
                    callback.performTaskExecution(false);
                    break;
            }
    }

    /**
     * Divides by 1024 at most twice with integer division and adds thousands commas. For example,
     * 1023 gives "1,023" and 1536 gives "1KB". Only the MB suffix has a leading space.
     */
    private String formatSize(long size) {
        String suffix = null;
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = " MB";
                size /= 1024;
            }
        }
        StringBuilder resultBuffer = new StringBuilder(Long.toString(size));
        int commaOffset = resultBuffer.length() - 3;
        while (commaOffset > 0) {
            resultBuffer.insert(commaOffset, ',');
            commaOffset -= 3;
        }
        if (suffix != null) resultBuffer.append(suffix);
        return resultBuffer.toString();
    }

    private float getAvailableRam() {
        long availableMemoryInMegabytes;
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, and 1048576 is 1024 × 1024, so this truncates to whole megabytes.
        // For example, 3,221,225,472 bytes gives 3072.
        availableMemoryInMegabytes = mi.availMem / 1048576L;
        DeviceConfigLogs.i(TAG, "Memory available-->" + (float) availableMemoryInMegabytes);
        // The value passed is already in megabytes, so the KB/MB suffix refers to multiples of
        // megabytes.
        DeviceConfigLogs.i(TAG, "Memory Size by format Size-->" + formatSize(availableMemoryInMegabytes));
        return availableMemoryInMegabytes;
    }

    private void initList() {
        // Must run before startExecution. Otherwise the list stays null and startExecution reports
        // an empty list.
        taskConfigurationList = DeviceConfigDbHelper.getInstance(context).getTaskConfigurationData(inventoryId);
    }

    private void showAlertDialogForLessMemory(String memorySize) {
        dialogBuilder = new AlertDialog.Builder(context,R.style.AppCompatAlertDialogStyle);
        dialogBuilder.setTitle("Not enough memory");
        dialogBuilder.setMessage("This application require atleast " + memorySize + " of free memory to function properly.");
        // The button reports true (memory not available) to the outer callback, not to the task
        // callback, so the remaining passes don't run after a low-memory result.
        dialogBuilder.setPositiveButton(context.getResources().getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PerformTaskExecution.this.alertDialog.dismiss();
                mCallbackToPerformTaskExecution.performTaskExecution(true);
            }
        });
        // The dialog is created once per context and reused. Later calls build a new builder but
        // show the dialog created for the current context.
        if (alertDialog == null) {
            alertDialog = dialogBuilder.create();
        }
        // Not cancelable by back or an outside touch, so the OK button is the only way to close
        // the dialog and send the callback.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the builder is cleared. The dialog object itself is kept until setContext
                // resets it.
                dialogBuilder = null;
            }
        });
    }

    public void executeAllDeviceTask() {
        initList();
        startExecution();
    }

    /**
     * Walks the iterator recursively, skipping entries whose type is missing or doesn't match the
     * sequence, ignoring case. It runs one matching task and moves on only from that task's
     * callback. The pass callback is called with false once the iterator is used up, and the value
     * each task reports is ignored.
     */
    public void initiateExecution(final String sequence,
                                  final Iterator<DeviceConfiguration> iterator,
                                  final CallbackToPerformTaskExecution callbackToPerformTaskExecution) {
        if (!iterator.hasNext()) {
            callbackToPerformTaskExecution.performTaskExecution(false);
            return;
        }
        DeviceConfiguration deviceConfiguration = iterator.next();
        if (deviceConfiguration.getDeviceTaskType() == null ||
                !deviceConfiguration.getDeviceTaskType().getType().equalsIgnoreCase(sequence)) {
            // Each skipped entry adds one level of recursion, and so does a task that calls back
            // at once, so long runs add stack depth.
            initiateExecution(sequence, iterator, callbackToPerformTaskExecution);
            return;
        }
        executeTaskConfigurationBasedOnType(deviceConfiguration, new CallbackToPerformTaskExecution() {
            @Override
            public void performTaskExecution(boolean posted) {
                initiateExecution(sequence, iterator, callbackToPerformTaskExecution);
            }
        });
    }

    /**
     * Forwarded only once a "Track" task has created the location helper. Before that, the change
     * is dropped.
     */
    public void notifyGpsStateChange(boolean isEnabled) {
        if (locationUpdateStatus != null) {
            locationUpdateStatus.notifyGpsStateChange(isEnabled);
        }
    }

    public void notifyLocationAccessPermissionChange(boolean isAllowed) {
        if (locationUpdateStatus != null) {
            locationUpdateStatus.notifyLocationAccessPermissionChange(isAllowed);
        }
    }

    /**
     * Clearing alertDialog makes the next low-memory dialog be built with the new context.
     * Existing helpers get a null context rather than the new one.
     */
    public void setContext(Context context) {
        this.context = context;
        alertDialog = null;
        if (invokeMethodLoader != null) {
            invokeMethodLoader.setContext(null);
        }
        if (messageNotification != null) {
            messageNotification.setContext(null);
        }
        if (exportDatabase != null) {
            exportDatabase.setContext(null);
        }
    }

    public void setmCallbackToPerformTaskExecution(CallbackToPerformTaskExecution mCallbackToPerformTaskExecution) {
        this.mCallbackToPerformTaskExecution = mCallbackToPerformTaskExecution;
    }

    /**
     * Each pass gets a fresh iterator over the same list, so an entry is visited once per pass,
     * and only the pass matching its type runs it.
     */
    public void startExecution() {

        if (taskConfigurationList != null && taskConfigurationList.size() > 0) {

            // Runs the task types one after another: basic, notification, database, method
            initiateExecution("basic", taskConfigurationList.iterator(), new CallbackToPerformTaskExecution() {
                @Override
                public void performTaskExecution(boolean posted) {
                    initiateExecution("notification", taskConfigurationList.iterator(),
                            new CallbackToPerformTaskExecution() {
                                @Override
                                public void performTaskExecution(boolean posted) {
                                    initiateExecution("database", taskConfigurationList.iterator(),
                                            new CallbackToPerformTaskExecution() {
                                                @Override
                                                public void performTaskExecution(boolean posted) {
                                                    DeviceConfigLogs.i(TAG,"database updatation takes place");
                                                    initiateExecution("method", taskConfigurationList.iterator(), new CallbackToPerformTaskExecution() {
                                                        @Override
                                                        public void performTaskExecution(boolean posted) {
                                                            DeviceConfigLogs.i(TAG,"database updatation takes place");
                                                            // Normal completion always reports false. Only the
                                                            // low-memory dialog reports true.
                                                            mCallbackToPerformTaskExecution.performTaskExecution(false);
                                                        }
                                                    });
                                                }
                                            });
                                }
                            });
                }
            });

        } else {
            DeviceConfigLogs.i(TAG, "task configuration list is blank");
            // An empty or unloaded list finishes at once with false, and no pass runs.
            mCallbackToPerformTaskExecution.performTaskExecution(false);
        }


    }

    /**
     * The one flag is true only from the low-memory dialog's OK button. Every other call in this
     * class passes false.
     */
    public interface CallbackToPerformTaskExecution {
        void performTaskExecution(boolean memoryNotAvailable);
    }
}
