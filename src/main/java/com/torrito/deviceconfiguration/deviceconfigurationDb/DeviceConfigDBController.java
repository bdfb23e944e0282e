/*
 * Stores and reads the task-configuration table in a local SQLite database, and gives callers
 * generic select, insert, update and delete helpers over any table name. The schema is fixed by
 * onCreate, and a version bump rebuilds it from scratch. Callers pass either a ready WHERE string
 * or an array of column names that createWhereClause turns into equality tests. In both cases the
 * values come in a separate array and are bound to the "?" placeholders in order. A single shared
 * instance is handed out through getInstance.
 */
package com.torrito.deviceconfiguration.deviceconfigurationDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This is a model to create database for Android application.
 */
public class DeviceConfigDBController extends SQLiteOpenHelper implements DeviceConfigDBConstants {

    private static DeviceConfigDBController instance;
    private Context context;
    private static String TAG = DeviceConfigDBController.class.getSimpleName();

    public DeviceConfigDBController(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * Joins every column with "= ?" and AND, so {"a","b"} becomes "a = ? AND b =?". The array must
     * hold at least one name, because col[col.length - 1] throws on an empty array. A single name
     * such as {"a"} gives "a =?".
     */
    private String createWhereClause(String col[]) {
        String where = "";
        int len = col.length;

        for (int i = 0; i < (len - 1); i++) {
            where = where + col[i] + " = ? AND ";
        }

        where = where + col[col.length - 1] + " =?";

        return where;
    }

    private void dropTable(String tableName, SQLiteDatabase database) {
        String dropquery = "DROP TABLE IF EXISTS " + tableName;
        database.execSQL(dropquery);
    }

    /**
     * The first call stores the instance built from its context. Every later call returns that
     * same instance and ignores its own context argument.
     */
    public static DeviceConfigDBController getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceConfigDBController(context);
        }
        return instance;
    }

    /**
     * whereArg must supply one value per "?" in whereClause. The result is the number of rows
     * deleted.
     */
    public int delete(String tablename, String whereClause, String[] whereArg) {
        int count = 0;
        count = getWritableDatabase().delete(tablename, whereClause, whereArg);
        return count;
    }

    public int delete(String tablename, String[] col, String[] whereArg) {
        String whereClause = createWhereClause(col);
        int count = 0;
        count = getWritableDatabase().delete(tablename, whereClause, whereArg);
        return count;
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so the starting
     * value of 1 is always overwritten.
     */
    public long insert(String tablename, ContentValues values) {
        long rowId = 1;
        rowId = getWritableDatabase().insert(tablename, null, values);
        return rowId;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds taskconfiguration_id as the INTEGER PRIMARY KEY, plus an INTEGER inventory id and
        // a TEXT column that holds a whole JSON list.
        String createQuery = "CREATE TABLE " + TABLE_TASKCONFIGURATION + "(" + TASKCONFIGURATION_COLUMN_ID + " INTEGER PRIMARY KEY, " +
                TASKCONFIGURATION_COLUMN_INVENTORY_ID + " INTEGER, " + COLUMN_TASKCONFIGURATION_JSON + " TEXT " + ")";
        db.execSQL(createQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops the table and recreates it empty, so every stored
        // configuration is lost on upgrade.
        if (newVersion > oldVersion) {
            dropTable(TABLE_TASKCONFIGURATION, db);
            onCreate(db);
        }
    }

    /**
     * The where text is appended as raw SQL after "WHERE", and whereArg fills its placeholders in
     * order, so a null or empty where produces invalid SQL. The caller owns the returned cursor
     * and must close it.
     */
    public Cursor select(String table, String where, String[] whereArg)
    {
        String sql = "SELECT * FROM " + table;
        sql = sql + " WHERE " + where;

        Cursor c = null;
        c = getReadableDatabase().rawQuery(sql, whereArg);
        return c;
    }

    public Cursor select(String table, String[] col, String[] whereArg) {
        String sql = "SELECT * FROM " + table;
        String where = createWhereClause(col);
        sql = sql + " WHERE " + where;

        Cursor c = null;
        c = getReadableDatabase().rawQuery(sql, whereArg);
        return c;
    }

    /**
     * Has no WHERE clause, so it returns the given column for every row in the table.
     */
    public Cursor selectColumn(String table, String column) {
        String sql = "SELECT " + column + " FROM " + table;
        Cursor c = null;
        c = getReadableDatabase().rawQuery(sql, null);
        return c;
    }

    public Cursor selectColumn(String table, String projection, String selection, String[] selectionArg) {
        String sql = "SELECT " + projection + " FROM " + table;
        sql += " WHERE " + selection;

        Cursor c = null;
        c = getReadableDatabase().rawQuery(sql, selectionArg);
        return c;
    }


    /**
     * Returns the number of rows changed, which is 0 when no row matches.
     */
    public int update(String tablename, ContentValues values, String whereClause, String[] whereArg) {
        int count = 0;
        count = getWritableDatabase().update(tablename, values, whereClause, whereArg);
        return count;
    }

    public int update(String tablename, ContentValues values, String[] col, String[] whereArg) {
        String whereClause = createWhereClause(col);
        int count = 0;
        count = getWritableDatabase().update(tablename, values, whereClause, whereArg);
        return count;
    }

}
