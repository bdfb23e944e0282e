/*
 * Maps ApkInformation objects to and from rows of the versioning table, keyed by inventory
 * (module) id, through the shared ApkVersioningDBController. A save first looks for a row with
 * that id and then inserts or updates. It writes the fields into separate columns and also stores
 * the whole object as Gson JSON. A read rebuilds the object from those columns and takes only the
 * release notes from the stored JSON. A further column holds current-version release notes as raw
 * JSON; it is managed by its own pair of methods and is never written by saves.
 */
package com.torrito.apkversioninglibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;
import com.torrito.apkversioninglibrary.utils.Logs;
import com.torrito.apkversioninglibrary.wrapper.ApkInformation;
import com.torrito.apkversioninglibrary.wrapper.ApkModule;
import com.torrito.apkversioninglibrary.wrapper.ReleaseNotes;

public class ApkVersioningDbHelper implements ApkVersioningDBConstants {
    private static final String TAG = ApkVersioningDbHelper.class.getSimpleName();

    /**
     * setInstanceToNull clears this, but the controller singleton survives, so a new helper still
     * uses the same controller and the Context that created it.
     */
    private static ApkVersioningDbHelper apkVersioningDbHelper = null;
    ApkVersioningDBController controller = null;
    String tableName = TABLE_APK_VERSIONING;

    private ApkVersioningDbHelper(Context context) {
        controller = ApkVersioningDBController.getInstance(context);
    }

    /**
     * A null module is stored as an empty string, not as null. The notification message, file path
     * and script path are each turned into "" if null, passed through ApkVersionUtil.fromHtml, and
     * stored as that result's toString(). The full object is also stored as JSON, so fields that
     * have no column of their own, such as release notes, are kept.
     */
    private ContentValues apkInformationToContentValues(ApkInformation apkInformation, String moduleId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_INVENTORY_ID, moduleId);
        contentValues.put(COLUMN_APK_INFORMATION_ID, apkInformation.getId());
        contentValues.put(COLUMN_VERSION, apkInformation.getVersion());
        contentValues.put(COLUMN_TYPE, apkInformation.getType());
        contentValues.put(COLUMN_APK_MODULE_JSON, apkInformation.getApkModule() == null ? "" : new Gson().toJson(apkInformation.getApkModule()));
        contentValues.put(COLUMN_NOTIFICATION_DATE, apkInformation.getNotificationDate());
        contentValues.put(COLUMN_EXPIRY_DATE, apkInformation.getExpiryDate());
        contentValues.put(COLUMN_NOTIFICATION_MESSAGE, ApkVersionUtil.fromHtml(apkInformation.getNotificationMessage() == null ? "" : apkInformation.getNotificationMessage()).toString());
        contentValues.put(COLUMN_FILE_PATH, ApkVersionUtil.fromHtml(apkInformation.getFilePath() == null ? "" : apkInformation.getFilePath()).toString());
        contentValues.put(COLUMN_FILE_NAME, apkInformation.getFileName());
        contentValues.put(COLUMN_SCRIPT_FILE_PATH, ApkVersionUtil.fromHtml(apkInformation.getScriptFilePath() == null ? "" : apkInformation.getScriptFilePath()).toString());
        contentValues.put(COLUMN_SERVER_DATE, apkInformation.getServerDate());
        contentValues.put(COLUMN_APK_INFORMATION_JSON, new Gson().toJson(apkInformation));
        return contentValues;
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row. The
     * cursor is closed on every path, and null is returned when the cursor is null or empty.
     */
    private ApkInformation cursorToApkInformation(Cursor cursor) {
        if (cursor != null && cursor.getCount() > 0) {
            ApkInformation apkInformationTemp = new ApkInformation();
            apkInformationTemp.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_APK_INFORMATION_ID)));
            apkInformationTemp.setVersion(cursor.getString(cursor.getColumnIndex(COLUMN_VERSION)));
            apkInformationTemp.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
            apkInformationTemp.setApkModule(cursor.getString(cursor.getColumnIndex(COLUMN_APK_MODULE_JSON)) == null ? null : new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_APK_MODULE_JSON)), ApkModule.class));
            apkInformationTemp.setNotificationDate(cursor.getLong(cursor.getColumnIndex(COLUMN_NOTIFICATION_DATE)));
            apkInformationTemp.setExpiryDate(cursor.getLong(cursor.getColumnIndex(COLUMN_EXPIRY_DATE)));
            apkInformationTemp.setNotificationMessage(cursor.getString(cursor.getColumnIndex(COLUMN_NOTIFICATION_MESSAGE)));
            apkInformationTemp.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH)));
            apkInformationTemp.setFileName(cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME)));
            apkInformationTemp.setScriptFilePath(cursor.getString(cursor.getColumnIndex(COLUMN_SCRIPT_FILE_PATH)));
            apkInformationTemp.setServerDate(cursor.getLong(cursor.getColumnIndex(COLUMN_SERVER_DATE)));
            // Only the release notes are taken from this JSON copy; every other field comes from
            // its own column.
            ApkInformation apkInformation = cursor.getString(cursor.getColumnIndex(COLUMN_APK_INFORMATION_JSON)) == null ? null : new Gson().fromJson(cursor.getString(cursor.getColumnIndex(COLUMN_APK_INFORMATION_JSON)), ApkInformation.class);
            if (apkInformation != null && apkInformation.getReleaseNotes() != null) {
                apkInformationTemp.setReleaseNotes(apkInformation.getReleaseNotes());
            }
            cursor.close();
            return apkInformationTemp;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * The Context is used only when the instance is first created.
     */
    public static ApkVersioningDbHelper getInstance(Context context) {
        if (apkVersioningDbHelper == null) {
            apkVersioningDbHelper = new ApkVersioningDbHelper(context);
        }
        return apkVersioningDbHelper;
    }

    public int delete(String whereClause, String[] whereArgs) {
        return controller.delete(tableName, whereClause, whereArgs);
    }

    /**
     * If several rows share the inventory id, only the first one returned is used.
     */
    public ApkInformation getApkInformation(String inventoryId) {
        Cursor cursor = controller.select(tableName, COLUMN_INVENTORY_ID + "=?", new String[]{inventoryId});
        if (cursor != null && cursor.getCount() > 0) {
            // A new cursor sits before its first row, so it must be moved before
            // cursorToApkInformation reads columns.
            cursor.moveToFirst();
            ApkInformation apkInformation = cursorToApkInformation(cursor);
            cursor.close();
            return apkInformation;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Returns null in three cases: no row matches, the column is null or empty, or reading or
     * parsing throws. In the last case the exception is logged and not rethrown.
     */
    public ReleaseNotes getCurrentVersionReleaseNoteInfo(String moduleID) {
        String query;
        // Appending "" turns a null moduleID into the text "null", so the query then looks for
        // inventory_id = 'null' instead of failing.
        Cursor cursor = controller.selectColumn(tableName, COLUMN_CURRENT_VERSION_RELEASE_NOTE_JSON, COLUMN_INVENTORY_ID + "=?", new String[]{moduleID + ""});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                query = cursor.getString(0);
                if (query != null && !query.isEmpty()) {
                    ReleaseNotes releaseNotes = new Gson().fromJson(query, ReleaseNotes.class);
                    cursor.close();
                    return releaseNotes;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Logs.e(TAG, "Exception in getReleaseNoteInfo");
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    public long insert(ApkInformation apkInformation, String moduleId) {
        ContentValues contentValues = apkInformationToContentValues(apkInformation, moduleId);
        return controller.insert(tableName, contentValues);
    }

    /**
     * The result is the new row id after an insert, or the count of updated rows after an update,
     * so a value of 1 does not show which branch ran. The existence check does a full read and
     * parse of the row.
     */
    public long saveApkInformation(String moduleId, ApkInformation apkInformation) {
        if (getApkInformation(moduleId) == null) {
            return insert(apkInformation, moduleId);
        } else {
            // Updates every row with this inventory id and leaves the current-version release-note
            // column unchanged.
            return update(apkInformation, moduleId, COLUMN_INVENTORY_ID + "=?", new String[]{moduleId + ""});
        }
    }

    /**
     * The JSON is parsed with Gson before saving, so its field names must match ApkInformation.
     */
    public long saveApkInformationJson(String moduleId, String apkInformationJson) {
        ApkInformation apkInformation = new Gson().fromJson(apkInformationJson, ApkInformation.class);
        return saveApkInformation(moduleId, apkInformation);
    }

    public void setInstanceToNull() {
        apkVersioningDbHelper = null;
    }

    /**
     * Overwrites all mapped columns of the matching rows and returns how many rows changed.
     */
    public int update(ApkInformation apkInformation, String moduleId, String whereClause, String[] whereArgs) {
        ContentValues contentValues = apkInformationToContentValues(apkInformation, moduleId);
        return controller.update(tableName, contentValues, whereClause, whereArgs);
    }

    /**
     * Changes only the release-note column and never inserts. With null JSON it returns 0 without
     * running a query. Otherwise it returns the number of rows updated, which is also 0 when no
     * row exists for the id, so saveApkInformation must have stored that id first.
     */
    public int updateCurrentVersionReleaseNoteInfo(String moduleId, String releaseNoteJson) {
        if (releaseNoteJson != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put(COLUMN_CURRENT_VERSION_RELEASE_NOTE_JSON, releaseNoteJson);
            return controller.update(tableName, contentValues, COLUMN_INVENTORY_ID + "=?", new String[]{moduleId + ""});
        }
        return 0;
    }

}
