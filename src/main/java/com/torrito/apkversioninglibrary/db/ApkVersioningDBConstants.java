/*
 * Database file name, schema version and column names for the single table that caches APK
 * information keyed by inventory id.
 */
package com.torrito.apkversioninglibrary.db;

public interface ApkVersioningDBConstants {

    /**
     * ApkVersioningDBController.onCreate spells the column names out as literals, so renaming a
     * constant here alone breaks the queries that use it.
     */
    String COLUMN_APK_INFORMATION_ID = "apk_information_id";
    String DB_NAME = "apkversioning.db";
    /**
     * Raising this number makes onUpgrade drop and recreate the table, which discards all stored
     * rows.
     */
    int DB_VERSION = 5;
    String TABLE_APK_VERSIONING = "table_apk_versioning";

    String COLUMN_ID = "id";
    String COLUMN_INVENTORY_ID = "inventory_id";
    String COLUMN_VERSION = "version";
    String COLUMN_TYPE = "type";
    String COLUMN_APK_MODULE_JSON = "apk_module_json";
    String COLUMN_NOTIFICATION_DATE = "notification_date";
    String COLUMN_EXPIRY_DATE = "expiry_date";
    String COLUMN_NOTIFICATION_MESSAGE = "notification_message";
    String COLUMN_FILE_PATH = "file_path";
    String COLUMN_FILE_NAME = "file_name";
    String COLUMN_SCRIPT_FILE_PATH = "script_file_path";
    String COLUMN_SERVER_DATE = "server_date";
    String COLUMN_CURRENT_VERSION_RELEASE_NOTE_JSON = "column_current_version_release_note_json";
    String COLUMN_APK_INFORMATION_JSON = "column_apk_information_json";


}
