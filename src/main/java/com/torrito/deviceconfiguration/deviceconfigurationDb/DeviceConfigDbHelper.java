/*
 * Keeps one JSON-serialized list of DeviceConfiguration per inventory id in the task-configuration
 * table, on top of the shared DeviceConfigDBController. insertTaskConfigurationData first checks
 * whether a row exists for the id, then updates that row or inserts a new one.
 * getTaskConfigurationData parses the stored JSON back into a list. updateTaskConfigurationJson
 * rewrites only the JSON of an existing row. The helper is a lazily built singleton that can be
 * reset with setInstanceToNull.
 */
package com.torrito.deviceconfiguration.deviceconfigurationDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torrito.deviceconfiguration.deviceconfigurationModel.DeviceConfiguration;
import com.torrito.deviceconfiguration.utils.DeviceConfigLogs;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceConfigDbHelper implements DeviceConfigDBConstants {
    private static final String TAG = DeviceConfigDbHelper.class.getSimpleName();
    private static DeviceConfigDbHelper taskConfigurationDbHelper = null;
    DeviceConfigDBController controller = null;

    private DeviceConfigDbHelper(Context context) {
        controller = DeviceConfigDBController.getInstance(context);
    }

    /**
     * Only the first call's context is used. Later calls return the cached helper until
     * setInstanceToNull clears it.
     */
    public static DeviceConfigDbHelper getInstance(Context context) {
        if (taskConfigurationDbHelper == null) {
            taskConfigurationDbHelper = new DeviceConfigDbHelper(context);
        }

        return taskConfigurationDbHelper;
    }

    String tableName = TABLE_TASKCONFIGURATION;

    /**
     * Returns true when at least one row already has this inventory id. The cursor is closed in
     * either case.
     */
    private boolean isTaskConfigurationAlreadyAvailable(String inventoryId) {
        boolean isAvailable = false;
        Cursor c = controller.select(tableName, TASKCONFIGURATION_COLUMN_INVENTORY_ID + "=? ",
                new String[]{inventoryId});
        if (c != null && (c.getCount() > 0)) {
            c.close();
            isAvailable = true;
        }
        if (c != null) {
            c.close();
        }
        return isAvailable;
    }

    /**
     * Returns null when no row matches the id, and also when Gson parses a null JSON string.
     * Otherwise it returns a CopyOnWriteArrayList built from the stored text.
     */
    public CopyOnWriteArrayList<DeviceConfiguration> getTaskConfigurationData(String inventoryId) {

        CopyOnWriteArrayList<DeviceConfiguration> deviceConfigurationList = null;

        Cursor c = controller.selectColumn(tableName, COLUMN_TASKCONFIGURATION_JSON,
                TASKCONFIGURATION_COLUMN_INVENTORY_ID + " =? ", new String[]{inventoryId});

        if (c != null && c.getCount() > 0) {
            c.moveToFirst();

            // Only the first matching row's JSON is read, because column 0 is the only column
            // selected.
            String json = c.getString(0);

            Gson gson = new Gson();
            Type type = new TypeToken<CopyOnWriteArrayList<DeviceConfiguration>>() {
            }.getType();
            deviceConfigurationList = gson.fromJson(json, type);
            if (deviceConfigurationList != null) {
                DeviceConfigLogs.i(TAG, "fetchTaskConfigurationData List size->" + deviceConfigurationList.size());
            }
        }
        if (c != null) {
            c.close();
        }
        return deviceConfigurationList;
    }

    /**
     * Works as an upsert keyed by inventory id. The return value means different things on each
     * branch: the count of updated rows when a row exists (for example 1), or the new row id when
     * inserting, which is -1 on failure.
     */
    public long insertTaskConfigurationData(String inventoryId , String json) {
        long rowId = -1;

        ContentValues values = new ContentValues();
        values.put(COLUMN_TASKCONFIGURATION_JSON, json);
        values.put(TASKCONFIGURATION_COLUMN_INVENTORY_ID, inventoryId);

        if (isTaskConfigurationAlreadyAvailable(inventoryId)) {
            rowId = controller.update(tableName, values, TASKCONFIGURATION_COLUMN_INVENTORY_ID + " =? " , new String[]{inventoryId});
            DeviceConfigLogs.i(TAG, "No of Row updated-->" + rowId);
        } else {
            rowId = controller.insert(tableName, values);
            DeviceConfigLogs.i(TAG, "No of Row Inserted-->" + rowId);
        }
        return rowId;
    }

    /**
     * The next getInstance builds a new helper. That helper still gets the same
     * DeviceConfigDBController, because that class keeps its own static instance.
     */
    public void setInstanceToNull() {
        taskConfigurationDbHelper = null;
    }

    /**
     * Only updates an existing row and never inserts one. A null list leaves the stored JSON
     * unchanged and returns 0; an empty one is stored as "[]".
     */
    public int updateTaskConfigurationJson(List<DeviceConfiguration> taskConfigurationsList, String inventoryId) {
        int rowId = 0;
        if (taskConfigurationsList != null) {
            Gson gson = new Gson();
            String taskconfigJson = gson.toJson(taskConfigurationsList, new TypeToken<ArrayList<DeviceConfiguration>>() {
            }.getType());
            ContentValues values = new ContentValues();
            values.put(COLUMN_TASKCONFIGURATION_JSON, taskconfigJson);
            // Appending "" turns a null inventoryId into the literal string "null" for the
            // comparison.
            rowId = controller.update(tableName, values, TASKCONFIGURATION_COLUMN_INVENTORY_ID + "=? ", new String[]{inventoryId + ""});
        }
        return rowId;
    }
}
