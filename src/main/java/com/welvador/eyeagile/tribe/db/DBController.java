package com.welvador.eyeagile.tribe.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.utility.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Single SQLiteOpenHelper for "Collaboration.db". The helper classes share one instance through
 * getInstance and pass table and column names as plain strings, so those names must match the
 * schema built in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class DBController extends SQLiteOpenHelper implements DBConstant {

    private static final String TAG = DBController.class.getSimpleName();
    /**
     * Created on the first getInstance call with that call's context. Later calls return the same
     * object and ignore their context.
     */
    static DBController instance = null;

    public DBController(Context context) {
        // Schema version 16. Raising it runs onUpgrade, which drops every table and so discards
        // all locally stored rows.
        super(context, "Collaboration.db", null, 16);
    }

    /*
     * This method is used to drop exiting folder
     */
    private void dropExistingFolder() {
        String filePath = Environment.getExternalStorageDirectory().getPath()
                + File.separator + "/.Collaboration";
        if (filePath != null) {

            Logger.e(TAG, "File Path in onUpgrade : " + filePath);
            // Dropping the existing folder
            File file = new File(filePath);
            // File.delete removes a plain file or an empty directory only, so the folder's
            // contents are removed first. The result is not checked.
            if (file.exists()) {
                // if same folder name is present then delete it
                deleteRecursively(file);
            }
        }

    }

    /*
     * Deletes a file, or a directory together with everything inside it
     */
    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /**
     * Get Instance of DbController
     *
     * @param cntxt
     * @return
     */
    public static DBController getInstance(Context cntxt) {
        // Lazy creation: only the first caller's context is used to build the helper.
        if (instance == null) {
            instance = new DBController(cntxt);
        }
        return instance;
    }


    /**
     * id and selection args are used as where parameter
     *
     * @param id
     * @param orderBy
     * @param orderType
     * @return
     */
    private ArrayList<String> valueClause(String orderBy, String orderType, long id) {

        // Arguments are collected in the order id, orderBy, orderType. A zero id and the value
        // "All" (any case) are skipped. For example, id 5, orderBy "All" and orderType "DESC" give
        // ["5", "DESC"], so the matching clause needs one ? per kept value, in that order.
        ArrayList<String> values = new ArrayList<String>();
        if (id != 0)
            values.add("" + id);
        if (!"All".equalsIgnoreCase(orderBy))
            values.add(orderBy);
        if (!"All".equalsIgnoreCase(orderType))
            values.add(orderType);
        return values;
    }


    /**
     * Performs delete operation on a given table
     *
     * @param tableName      : name of a table
     * @param whereClause    : the optional WHERE clause to apply when deleting.
     * @param whereArgs      : You may include ?s in whereClause, which will be replaced by the values from whereArgs.
     * @return : the number of rows affected if a whereClause is passed in, 0 otherwise.
     */
    public int delete(String tableName, String whereClause, String whereArgs[]) {
        SQLiteDatabase database = getWritableDatabase();
        // A null whereClause removes every row. The return value is then not a row count unless
        // "1" is passed as the clause.
        int i = database.delete(tableName, whereClause, whereArgs);
        return i;
    }

    /**
     * @param name   inventoryName
     * @param detail inventoryDetail
     * @return Cursor
     */
    public Cursor getInventory(String name, String detail) {
        // The caller owns the returned cursor and must close it. Concatenating with "" turns a
        // null name or detail into the text "null", which then only matches rows storing that
        // literal text.
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT * FROM inventory_info_table where inventoryName=? And inventoryDetail=?  LIMIT 1",
                new String[]{"" + name, "" + detail});
        return cursor;
    }

    /**
     * @param inventoryId inventory id
     * @return list of string
     */
    public List<String> getLastDownloadTime(long inventoryId) {
        List<String> dateLList = new ArrayList<>();
        // Rows are sorted newest first by download_time, so the first element of the list is the
        // latest value.
        Cursor cursor = getReadableDatabase().rawQuery(
                "Select * from task_table where inventory_id=? ORDER BY download_time DESC",
                new String[]{"" + inventoryId});
        while (cursor.moveToNext()) {
            dateLList.add(cursor.getString(cursor.getColumnIndex("download_time")));
        }
        if (cursor != null) cursor.close();
        return dateLList;
    }

    /**
     * Performs insert operation on a given table.
     *
     * @param tableName : name of table
     * @param values    : a non empty set of values if values are available. If there is no values available this parameter is useless and the
     *                  operation just performs blank insert.
     * @return : the row ID of the newly inserted row.
     */
    public long insert(String tableName, ContentValues values) {
        SQLiteDatabase database = getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        long i = database.insert(tableName, null, values);
        return i;
    }


    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.
     * sqlite.SQLiteDatabase)
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Every table carries workspace_id and customer_id. Most lookups in the helper classes
        // filter on customer_id, so rows inserted without it are not found by those lookups.
        db.execSQL("CREATE TABLE table_oid(id INTEGER PRIMARY KEY,access_token TEXT, token_type TEXT, expires_in TEXT, refresh_token TEXT, scope TEXT, agent_code TEXT, checksum TEXT, access_json TEXT, modified_time INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE inventory_info_table(id INTEGER PRIMARY KEY, inventory_id INTEGER,inventoryName TEXT, inventoryDetail TEXT , userDetail TEXT, notification_count INTEGER, user_image_path TEXT,today_count INTEGER DEFAULT 0,week_count INTEGER DEFAULT 0,today_date INTEGER DEFAULT 0,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE post_table(id INTEGER PRIMARY KEY, inventory_id INTEGER, post_id INTEGER, post_json TEXT, post_category TEXT, post_spaces_id TEXT, topic_id TEXT, modified_time INTEGER, ATTACHMENT_PATH_LIST TEXT,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE post_genie_table(id INTEGER PRIMARY KEY, inventory_id INTEGER, post_id INTEGER, genie_json TEXT, parameter TEXT, modified_time INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE channels_table(id INTEGER PRIMARY KEY, inventory_id INTEGER, channel_id INTEGER, channel_name TEXT, channel_json TEXT, modified_time INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE my_spaces_table(id INTEGER PRIMARY KEY, inventory_id INTERGER, spaceId INTEGER, spaceName TEXT, spaceJson TEXT, spaceImageIcon TEXT, modified_time INTEGER, isMySpace INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE all_spaces_table(id INTEGER PRIMARY KEY, inventory_id INTERGER, spaceId INTEGER, spaceName TEXT, spaceJson TEXT, spaceImageIcon TEXT, modified_time INTEGER, isMySpace INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE connection_table(id INTEGER PRIMARY KEY, inventory_id INTEGER, userId INTEGER, firstName TEXT, lastName TEXT, emailId TEXT, role TEXT, team TEXT, lastActiveTime INTEGER, user_image_path TEXT, isFollow INTEGER, modified_time INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE topics_table(id INTEGER PRIMARY KEY, inventory_id INTEGER, channel_id INTEGER, topic_id INTEGER, topic_name TEXT, topic_json TEXT, is_viewed INTEGER, modified_time INTEGER,workspace_id INTEGER,customer_id INTEGER)");
        db.execSQL("CREATE TABLE notification_table(id INTEGER PRIMARY KEY, inventory_id INTEGER, notification_id INTEGER, notification_type TEXT, notification_json TEXT, modified_time INTEGER,workspace_id INTEGER,customer_id INTEGER)");


    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.
     * sqlite.SQLiteDatabase, int, int)
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The upgrade ignores oldVersion and newVersion. It always drops all tables, deletes the
        // external folder, then recreates an empty schema.
        db.execSQL("DROP TABLE IF EXISTS inventory_info_table");
        db.execSQL("DROP TABLE IF EXISTS table_oid");
        db.execSQL("DROP TABLE IF EXISTS post_table");
        db.execSQL("DROP TABLE IF EXISTS post_genie_table");
        db.execSQL("DROP TABLE IF EXISTS channels_table");
        db.execSQL("DROP TABLE IF EXISTS my_spaces_table");
        db.execSQL("DROP TABLE IF EXISTS all_spaces_table");
        db.execSQL("DROP TABLE IF EXISTS connection_table");
        db.execSQL("DROP TABLE IF EXISTS topics_table");
        db.execSQL("DROP TABLE IF EXISTS notification_table");
        // Runs before onCreate, so both the cached files and the tables start fresh after an
        // upgrade.
        dropExistingFolder();
        onCreate(db);

    }

    /**
     * @param inventoryId inventory id
     * @param invName     inventory name
     * @param invDetail   inventory detail
     * @param user        user object
     */
    public void saveInventoryDetail(long inventoryId, String invName,
                                    String invDetail, Users user) {
        ContentValues values = new ContentValues();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd hh:mm:ss");

        // Inserts only when no row with this inventory_id exists, checked across all customers. An
        // existing row is left unchanged. The inserted row has no workspace_id or customer_id, so
        // the customer-filtered reads in InventoryDB do not return it.
        Cursor cursor = getReadableDatabase()
                .rawQuery("SELECT * FROM inventory_info_table WHERE inventory_id=?", new String[]{"" + inventoryId});
        if (!cursor.moveToFirst()) {
            values.put("inventory_id", inventoryId);
            values.put("inventoryName", invName);
            values.put("inventoryDetail", invDetail);
            values.put("userDetail", new Gson().toJson(user));
            getWritableDatabase().insert("inventory_info_table", null, values);
        }
        if (cursor != null)
            cursor.close();
    }


    /**
     * @param tableName : name of table
     * @return Cursor
     */
    public Cursor select(String tableName, String tempWC, String[] whereArgs) {
        // tableName and tempWC are pasted into the SQL text and only whereArgs are bound. tempWC
        // needs one ? per argument and may carry a trailing LIMIT. The caller must close the
        // cursor.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + tableName + " WHERE " + tempWC, whereArgs);
        return cursor;
    }


    /**
     * @param tableName : name of table
     * @return Cursor
     */
    public Cursor selectAll(String tableName) {
        // Returns every row of the table for all customers. The caller must close the cursor.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + tableName, new String[]{});
        return cursor;
    }


    /**
     * Changes the values of the rows.
     *
     * @param tableName   : name of table
     * @param values      : a set of new values as ContentValues object to replace in the existing table
     * @param whereClause : the optional WHERE clause to apply when deleting.
     * @param whereArgs   : You may include ?s in whereClause, which will be replaced by the values from whereArgs.
     * @return : The number of rows affected.
     */
    public int update(String tableName, ContentValues values, String whereClause, String whereArgs[]) {
        SQLiteDatabase database = getWritableDatabase();
        // A null whereClause updates every row. The return value is the number of rows changed.
        int i = database.update(tableName, values, whereClause, whereArgs);
        return i;
    }
}
