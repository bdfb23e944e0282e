/*
 * Owns the versioning database through SQLiteOpenHelper. It creates the one table and rebuilds it
 * on any version increase. It also offers thin insert, update, delete and select methods that
 * fetch the database on every call. A where clause arrives either as a ready string or as an array
 * of column names, which createWhereClause joins into placeholders; the values are then bound by
 * position from the separate args array.
 */
package com.torrito.apkversioninglibrary.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ApkVersioningDBController extends SQLiteOpenHelper implements ApkVersioningDBConstants {

    private Context context;
    private static ApkVersioningDBController instance;
    private static String TAG = ApkVersioningDBController.class.getSimpleName();

    public ApkVersioningDBController(Context context) {

        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;

    }

    /**
     * Example: {"a","b"} gives "a = ? AND b =?". At least one name is required, because an empty
     * array indexes position -1 and throws. Names go into the SQL exactly as written.
     */
    private String createWhereClause(String[] whereArguments) {
        String whereClause = "";
        for (int i = 0, length = whereArguments.length; i < length - 1; i++) {
            whereClause += whereArguments[i] + " = ? AND ";
        }
        whereClause += whereArguments[whereArguments.length - 1] + " =?";
        return whereClause;
    }

    private void dropTable(String tableName, SQLiteDatabase db) {
        String query = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(query);
    }

    /**
     * The instance is created lazily on the first call and then reused, so the Context passed on
     * any later call is ignored.
     */
    public static ApkVersioningDBController getInstance(Context context) {
        if (instance == null) {
            instance = new ApkVersioningDBController(context);
        }
        return instance;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * whereArgs must line up one-to-one with whereArguments, since each name gets exactly one
     * placeholder.
     */
    public int delete(String tableName, String[] whereArguments, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = createWhereClause(whereArguments);
        return db.delete(tableName, whereClause, whereArgs);
    }

    public long insert(String tableName, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // Returns the new row id, or -1 if SQLite rejects the insert.
        return db.insert(tableName, null, values);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out. By
        // SQLite's affinity rules, the LONG columns get NUMERIC affinity.
        db.execSQL(
                "CREATE TABLE " + TABLE_APK_VERSIONING + "(id INTEGER PRIMARY KEY"
                        + ", inventory_id INTEGER"
                        + ", apk_information_id INTEGER"
                        + ", version TEXT"
                        + ", type TEXT"
                        + ", apk_module_json TEXT"
                        + ", notification_date LONG"
                        + ", expiry_date LONG"
                        + ", notification_message TEXT"
                        + ", file_path TEXT"
                        + ", file_name TEXT"
                        + ", script_file_path TEXT"
                        + ", server_date LONG"
                        + ", column_current_version_release_note_json TEXT"
                        + ", column_apk_information_json TEXT"
                        + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades do not migrate data: the table is dropped and recreated empty. Downgrades go to
        // SQLiteOpenHelper.onDowngrade instead of coming here.
        if (newVersion > oldVersion) {
            dropTable(TABLE_APK_VERSIONING, db);
            onCreate(db);
        }
    }

    /**
     * The caller must close the returned Cursor. whereClause is inserted verbatim after WHERE, so
     * it must be non-empty or the SQL is invalid.
     */
    public Cursor select(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause;
        return db.rawQuery(query, whereArgs);
    }

    public Cursor select(String tableName, String[] whereArguments, String[] whereArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        String whereClause = createWhereClause(whereArguments);
        String query = "SELECT * FROM " + tableName + " WHERE " + whereClause;
        Cursor cursor = db.rawQuery(query, whereArgs);
        return cursor;
    }

    /**
     * Only the named column is selected, so callers read it at index 0.
     */
    public Cursor selectColumn(String tableName, String column, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT " + column + " FROM " + tableName + " WHERE " + whereClause;
        return db.rawQuery(query, whereArgs);
    }

    /**
     * Returns the number of rows changed, which is 0 when nothing matches.
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.update(tableName, values, whereClause, whereArgs);
    }

    public int update(String tableName, ContentValues values, String[] whereArguments, String[] whereArgs) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereClause = createWhereClause(whereArguments);
        return db.update(tableName, values, whereClause, whereArgs);
    }


}
