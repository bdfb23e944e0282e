/*
 * Stores the app's local data in one SQLite file through a single shared SQLiteOpenHelper, and
 * offers thin insert, select, update and delete wrappers keyed by table name. Callers obtain the
 * instance once with getInstance(context), after which getContext returns the same object. Each
 * data method opens the database lazily via getReadableDatabase or getWritableDatabase. That first
 * open is when SQLiteOpenHelper runs onCreate for a new file, or onUpgrade when the stored schema
 * version is lower than the one given to the constructor. There are no migration steps: an upgrade
 * drops every table and rebuilds it empty, so every stored row is lost whenever the version number
 * rises.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.eyeagile.utility.Logger;

/**
 * Each data method hands back the raw Android result (a row id, an affected-row count or an open
 * Cursor) without conversion, so callers must check for -1 from inserts and must close each Cursor
 * they receive.
 */
public class DBController extends SQLiteOpenHelper implements DBConstants {

    /**
     * Holds the one instance built by getInstance; it stays null until that first call, which is
     * the condition getContext checks before returning it.
     */
    private static DBController dbController = null;

    /**
     * Instantiates a new DB controller.
     *
     * @param context the context
     */
    private DBController(Context context) {
        // The file name and version are fixed here. The framework compares 16 with the version
        // stored in the file, so raising this number makes the next open call onUpgrade, which
        // wipes and recreates every table. The null factory selects the default Cursor
        // implementation.
        super(context, "eyeAgile.db", null, 16);
    }

    /**
     * @param tableName    Table Name.
     * @param db db
     */
    private void dropTable(String tableName, SQLiteDatabase db) {
        // IF EXISTS keeps the statement from failing when a table is absent, such as one an older
        // install never created, so onUpgrade can drop the full current list whatever version the
        // file came from. The name is concatenated rather than bound because SQLite cannot bind
        // table names.
        String sql = "DROP TABLE IF EXISTS " + tableName;
        db.execSQL(sql);
    }

    /**
     * Gets the controller.
     *
     * @return the controller
     */
    public static DBController getContext() {
        // Calling this before any getInstance call throws rather than returning null, so setup
        // order is enforced at the first misuse.
        if (dbController == null) {
            throw new RuntimeException("First Initialize Controller");
        }
        return dbController;
    }

    /**
     * Gets the single instance of DBController.
     *
     * @param context The Application context.
     * @return single instance of DBController
     */
    public static DBController getInstance(Context context) {
        // Creates the instance only on the first call; later calls ignore their context argument
        // and return the existing object, so the helper keeps the context from that first call.
        if (dbController == null) {
            dbController = new DBController(context);
        }
        return dbController;
    }

    /**
     * This method creates the contents in the Sqlite in passed in table.
     *
     * @param tableName     The table name to which contents will be stored.
     * @param contentValues Values to be stored in Sqlite.
     * @return result
     */
    public long create(String tableName, ContentValues contentValues) {
        // The insert returns the new row id, or -1 if it fails. When values omit "id", the INTEGER
        // PRIMARY KEY column is filled automatically; on an empty table that is 1, and 1 is what
        // this method returns.
        SQLiteDatabase myDataBase = getWritableDatabase();
        return myDataBase.insert(tableName, null, contentValues);
    }

    /**
     * Delete.
     *
     * @param tableName   The table name.
     * @param whereClause The sql query
     * @param whereArgs   The arguments
     * @return the int
     */
    public int delete(String tableName, String whereClause, String[] whereArgs) {
        // Returns the number of rows removed. A null whereClause deletes every row in the table,
        // and whereArgs fill the ? placeholders in order.
        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        return sqLiteDatabase.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Delegates to the framework. The first call opens or creates the file and triggers onCreate
     * or onUpgrade, so it can be slow and throws if the database cannot be opened for writing.
     */
    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs when the file does not yet exist, and again from onUpgrade after the drops. Each id
        // INTEGER PRIMARY KEY aliases SQLite's rowid and is assigned when an insert omits it,
        // while the separate *_id columns hold identifiers supplied with the data. No table
        // references another, so statement order does not matter. Any table added here must also
        // be dropped in onUpgrade, or the next upgrade fails with a "table already exists" error.
        db.execSQL("CREATE TABLE user(id INTEGER PRIMARY KEY, user_id INTEGER,user_name TEXT,customer_name TEXT,user_detail TEXT,json TEXT,image_path TEXT,work_space TEXT)");
        db.execSQL("CREATE TABLE status_data(id INTEGER PRIMARY KEY, customer_id INTEGER,status_id INTEGER,ui_order INTEGER,name TEXT,type TEXT,status TEXT,TEXT,status_json TEXT,modified_time INTEGER)");
        // Lookup tables like this one carry customer_id and ui_order beside a json column, so one
        // file can hold values for several customers and callers can sort by ui_order.
        db.execSQL("CREATE TABLE priority_data(id INTEGER PRIMARY KEY, customer_id INTEGER,priority_id INTEGER,ui_order INTEGER,json TEXT,modified_time INTEGER,priority_name TEXT)");
        db.execSQL("CREATE TABLE severity_data(id INTEGER PRIMARY KEY, customer_id INTEGER,severity_id INTEGER,ui_order INTEGER,json TEXT,modified_time INTEGER,severity_name TEXT)");
        db.execSQL("CREATE TABLE meeting_type(id INTEGER PRIMARY KEY, customer_id INTEGER,meeting_type_id INTEGER,json TEXT,ui_order INTEGER,modified_time INTEGER,meeting_type_name TEXT)");
        db.execSQL("CREATE TABLE change_request_type_data(id INTEGER PRIMARY KEY, customer_id INTEGER,change_req_type_id INTEGER,json TEXT,ui_order INTEGER,modified_time INTEGER,change_req_type_name TEXT)");
        db.execSQL("CREATE TABLE environment_data(id INTEGER PRIMARY KEY, customer_id INTEGER,environment_id INTEGER,ui_order INTEGER,json TEXT,modified_time INTEGER)");
        db.execSQL("CREATE TABLE tag_data(id INTEGER PRIMARY KEY, customer_id INTEGER,tag_id INTEGER,ui_order INTEGER,json TEXT,modified_time INTEGER)");
        db.execSQL("CREATE TABLE req_module_data(id INTEGER PRIMARY KEY, req_module_id INTEGER,json TEXT,modified_time INTEGER,workspace_id INTEGER,req_module_name TEXT)");
        db.execSQL("CREATE TABLE req_data(id INTEGER PRIMARY KEY, req_id INTEGER,json TEXT,modified_time INTEGER,req_module_id INTEGER)");
        db.execSQL("CREATE TABLE test_case_data(id INTEGER PRIMARY KEY, test_case_id INTEGER,json TEXT,modified_time INTEGER,req_id INTEGER)");
        db.execSQL("CREATE TABLE user_data(id INTEGER PRIMARY KEY, user_id INTEGER,json TEXT,modified_time INTEGER,customer_id INTEGER,user_enable INTEGER DEFAULT 0,first_name TEXT)");
        db.execSQL("CREATE TABLE work_group_data(id INTEGER PRIMARY KEY, work_group_id INTEGER,json TEXT,modified_time INTEGER,workspace_id INTEGER)");
        db.execSQL("CREATE TABLE ticket_data(id INTEGER PRIMARY KEY, ticket_id INTEGER,modified_time INTEGER,json TEXT,ui_order INTEGER,customer_id INTEGER)");
        // Entity tables pair a json TEXT column with separately typed columns such as status_id,
        // workspace_id and modified_time, which where clauses passed to select and selectByLimit
        // can filter on. attachment_count and comment_count read back as 0 when an insert leaves
        // them out.
        db.execSQL("CREATE TABLE requirement(id INTEGER PRIMARY KEY, requirement_id INTEGER,user_id INTEGER,backlog_id INTEGER,name TEXT,status_id INTEGER,wsid TEXT,priority_value TEXT,priority_id INTEGER,last_modifier TEXT,creator_name TEXT,creator TEXT,json TEXT, modified_time INTEGER, workspace_id INTEGER,req_module_id INTEGER,module_name TEXT, attachment_count INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0)");
        // Comment and attachment tables link to their parent only through a plain id column
        // (requirement_id here) plus workspace_id. Deleting a parent row therefore leaves its
        // comments in place unless the caller deletes them too.
        db.execSQL("CREATE TABLE req_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,requirement_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE req_attachment(id INTEGER PRIMARY KEY,attachment_id TEXT,image_name TEXT,requirement_id INTEGER,file_path TEXT, workspace_id INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE idea(id INTEGER PRIMARY KEY, idea_id INTEGER,user_id INTEGER,name TEXT,status_id INTEGER,wsid TEXT,type TEXT,priority_id INTEGER,last_modifier TEXT,creator TEXT,json TEXT, modified_time INTEGER, creator_name TEXT,workspace_id INTEGER, attachment_count INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE idea_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,idea_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE idea_attachment(id INTEGER PRIMARY KEY,attachment_id TEXT,image_name TEXT,idea_id INTEGER,file_path TEXT, workspace_id INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE test_cases(id INTEGER PRIMARY KEY, test_case_id INTEGER,user_id INTEGER,wsid TEXT,name TEXT,status_id INTEGER,psid TEXT,last_modifier TEXT,creator TEXT,creator_name TEXT, json TEXT, module_name TEXT, exe_type TEXT, modified_time INTEGER,test_step_json TEXT, workspace_id INTEGER, requirement_name TEXT,attachment_count INTEGER DEFAULT 0, requirement_id INTEGER)");

        db.execSQL("CREATE TABLE test_cycle(id INTEGER PRIMARY KEY, test_cycle_id INTEGER,user_id INTEGER,name TEXT,wsid TEXT,status_id INTEGER,last_modifier TEXT,creator TEXT,json TEXT, modified_time INTEGER,test_result_json TEXT,test_suite_json TEXT, workspace_id INTEGER, sprint TEXT, plan_date TEXT, end_date TEXT, attachment_count INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0)");

        db.execSQL("CREATE TABLE test_cycle_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,test_cycle_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE defect(id INTEGER PRIMARY KEY, defect_id INTEGER,user_id INTEGER,backlog_id INTEGER,name TEXT,wsid TEXT,work_group_name TEXT,status_id INTEGER,last_modifier TEXT,creator TEXT,json TEXT, modified_time INTEGER, requirement_name TEXT, resolve_state TEXT, priority_id INTEGER, severity_id INTEGER, workspace_id INTEGER,raised_by_name TEXT,owner_name TEXT, attachment_count INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0,current_owner_id INTEGER,raised_by_id INTEGER)");
        db.execSQL("CREATE TABLE defect_attachment(id INTEGER PRIMARY KEY,attachment_id TEXT,image_name TEXT,defect_id INTEGER,file_path TEXT, workspace_id INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE defect_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,defect_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE ticket_attachment(id INTEGER PRIMARY KEY,attachment_id TEXT,image_name TEXT,ticket_id INTEGER,file_path TEXT, workspace_id INTEGER, json TEXT)");
        db.execSQL("CREATE TABLE ticket_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,ticket_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE ticket(id INTEGER PRIMARY KEY, ticket_id INTEGER,user_id INTEGER,name TEXT,status_id INTEGER,last_modifier TEXT,creator TEXT,json TEXT, wsid TEXT,work_group_name TEXT,modified_time INTEGER, resolve_date TEXT, workspace_id INTEGER,priority_id INTEGER,raised_by_name TEXT,owner_name TEXT, attachment_count INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0,current_owner_id INTEGER,raised_by_id INTEGER)");
        db.execSQL("CREATE TABLE meeting(id INTEGER PRIMARY KEY, meeting_id INTEGER,user_id INTEGER,name TEXT,meeting_type_id INTEGER,wsid TEXT,status_id INTEGER,last_modifier TEXT,creator TEXT,json TEXT, modified_time INTEGER, date TEXT, time TEXT,time_zone TEXT,planner TEXT,workspace_id INTEGER,attendees TEXT, attachment_count INTEGER DEFAULT 0, comment_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE meeting_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,meeting_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        // time_sheet__group_id, with a double underscore, is the exact column name shared by
        // time_sheet_group, time_sheet and time_sheet_comment, so queries joining or filtering
        // them must spell it that way.
        db.execSQL("CREATE TABLE time_sheet_group(id INTEGER PRIMARY KEY, name TEXT,time_sheet__group_id INTEGER,user_id INTEGER,wsid TEXT,created_time INTEGER,status_id INTEGER,last_modifier TEXT,team_time_sheet INTEGER,creator TEXT,json TEXT,modified_time INTEGER, submitted_on TEXT, time_period TEXT,approved_on TEXT,workspace_id INTEGER,start_date TEXT,current_user_id TEXT,end_date TEXT)");
        db.execSQL("CREATE TABLE time_sheet(id INTEGER PRIMARY KEY, time_sheet_id INTEGER,user_id INTEGER,json TEXT,modified_time INTEGER,time_sheet__group_id INTEGER)");
        db.execSQL("CREATE TABLE time_sheet_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,time_sheet__group_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE wave(id INTEGER PRIMARY KEY, wave_id INTEGER,name TEXT,user_id INTEGER,status_id INTEGER,last_modifier TEXT,wsid TEXT,creator TEXT,created_time TEXT, owner_name TEXT, json TEXT, modified_time INTEGER, estimated_start_date TEXT, estimated_end_date TEXT,sprint TEXT,requirement TEXT,defect TEXT,task TEXT,workspace_id INTEGER,comment_count INTEGER,backlog TEXT)");
        db.execSQL("CREATE TABLE activity_stream(id INTEGER PRIMARY KEY, activity_id INTEGER,user_id INTEGER,json TEXT, modified_time INTEGER, workspace_id INTEGER,type TEXT,user TEXT,message TEXT)");
        db.execSQL("CREATE TABLE sprint(id INTEGER PRIMARY KEY, sprint_id INTEGER,user_id INTEGER,name TEXT,status_id INTEGER,last_modifier TEXT,creator TEXT,created_time TEXT,json TEXT, wsid TEXT,modified_time INTEGER, task TEXT,defect TEXT,requirement TEXT,workspace_id INTEGER,comment_count INTEGER,backlog TEXT)");
        db.execSQL("CREATE TABLE task(id INTEGER PRIMARY KEY, task_id INTEGER,user_id INTEGER,name TEXT,status_id INTEGER,last_modifier TEXT,creator TEXT,wsid TEXT,json TEXT, modified_time INTEGER, created_time INTEGER, workspace_id INTEGER,sprint TEXT,sprint_name TEXT,priority_id INTEGER,owner_name TEXT,attachment_count INTEGER DEFAULT 0, comment_count INTEGER)");
        db.execSQL("CREATE TABLE task_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,task_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        // watchlist declares type_id and modified_time as TEXT, unlike most tables, so values are
        // compared as text: for example "9" sorts after "10".
        db.execSQL("CREATE TABLE watchlist(id INTEGER PRIMARY KEY, type_id TEXT, name TEXT,wsid TEXT,type TEXT,json TEXT,workspace_id INTEGER,modified_time TEXT,priority_id INTEGER,user_id INTEGER,comment_count INTEGER DEFAULT 0,attachment_count INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE mom_action(id INTEGER PRIMARY KEY, meeting_id INTEGER,mom_action_id INTEGER,modified_time INTEGER,workspace_id INTEGER,json TEXT);");
        // parent_folder_id reads back as 0 for any row inserted without it.
        db.execSQL("CREATE TABLE doc_resource(id INTEGER PRIMARY KEY, workspace_id INTEGER,doc_id INTEGER,user_id INTEGER,parent_folder_id INTEGER DEFAULT 0,name TEXT,type TEXT, size TEXT, json TEXT, created_time TEXT, modified_time TEXT, file_path TEXT)");
        db.execSQL("CREATE TABLE user_workspace(id INTEGER PRIMARY KEY, user_id INTEGER,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE change_request(id INTEGER PRIMARY KEY, change_req_id INTEGER,modified_time INTEGER,comment_count INTEGER,attachment_count INTEGER,status_id INTEGER,change_req_type_id INTEGER,name TEXT,creator_name TEXT,work_group_name TEXT,wsid TEXT,json TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE common_comment(id INTEGER PRIMARY KEY, comment_id INTEGER,json TEXT,entity_id INTEGER,status TEXT, modified_time INTEGER, workspace_id INTEGER)");
        db.execSQL("CREATE TABLE common_attachment(id INTEGER PRIMARY KEY,attachment_id TEXT,image_name TEXT,entity_id INTEGER,file_path TEXT, workspace_id INTEGER, entity_name TEXT,json TEXT)");
        db.execSQL("CREATE TABLE release_management(id INTEGER PRIMARY KEY, release_manage_id INTEGER,modified_time INTEGER,comment_count INTEGER,attachment_count INTEGER,status_id INTEGER,wsid TEXT,name TEXT,creator_name TEXT,json TEXT,workspace_id INTEGER);");
        // Dashboard tables hold one TEXT column per chart plus workspace_id and no other key.
        // Several rows for one workspace can therefore coexist unless callers delete before
        // inserting.
        db.execSQL("CREATE TABLE req_dashboard(id INTEGER PRIMARY KEY, module_json TEXT,approval_status_json TEXT,work_status_json TEXT,line_bar_json TEXT,multi_bar_json TEXT,stack_bar_json TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE wave_dashboard(id INTEGER PRIMARY KEY, wave_name TEXT,wave_efforts TEXT,wave_progress TEXT,wave_velocity TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE ticket_dashboard(id INTEGER PRIMARY KEY, criticality_json TEXT,status_json TEXT,trends_Json TEXT,open_ageing_json TEXT,close_ageing_json TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE defect_dashboard(id INTEGER PRIMARY KEY, priority_json TEXT,status_json TEXT,multi_bar_close_ageing TEXT,multi_bar_open_ageing TEXT,line_bar_json TEXT,severity_json TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE test_case_dashboard(id INTEGER PRIMARY KEY, status_json TEXT,line_bar_json TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE release_dashboard(id INTEGER PRIMARY KEY, status_json TEXT,line_bar_json TEXT,workspace_id INTEGER);");
        db.execSQL("CREATE TABLE change_manage_dashboard(id INTEGER PRIMARY KEY, status_json TEXT,stack_bar_json TEXT,line_bar_json TEXT,workspace_id INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Logs only the old version before deciding whether to rebuild.
        Logger.d("on upgrade apk", "" + oldVersion);
        // For example, a file at version 15 opened by this helper at version 16 runs the whole
        // block. A file already at 16 never reaches onUpgrade.
        if (newVersion > oldVersion) {
            // The drop order is free because no table references another, but this list must name
            // every table onCreate creates, or the recreate step below fails on the one left
            // behind.
            dropTable("user", db);
            dropTable("status_data", db);
            dropTable("priority_data", db);
            dropTable("severity_data", db);
            dropTable("meeting_type", db);
            dropTable("change_request_type_data", db);
            dropTable("environment_data", db);
            dropTable("tag_data", db);
            dropTable("req_module_data", db);
            dropTable("req_data", db);
            dropTable("test_case_data", db);
            dropTable("user_data", db);
            dropTable("work_group_data", db);
            dropTable("ticket_data", db);
            dropTable("requirement", db);
            dropTable("req_comment", db);
            dropTable("req_attachment", db);
            dropTable("idea", db);
            dropTable("idea_comment", db);
            dropTable("idea_attachment", db);
            dropTable("test_cases", db);
            dropTable("test_cycle", db);
            dropTable("test_cycle_comment", db);
            dropTable("defect", db);
            dropTable("defect_attachment", db);
            dropTable("defect_comment", db);
            dropTable("ticket_attachment", db);
            dropTable("ticket_comment", db);
            dropTable("ticket", db);
            dropTable("meeting", db);
            dropTable("meeting_comment", db);
            dropTable("time_sheet_group", db);
            dropTable("time_sheet", db);
            dropTable("time_sheet_comment", db);
            dropTable("wave", db);
            dropTable("activity_stream", db);
            dropTable("sprint", db);
            dropTable("task", db);
            dropTable("task_comment", db);
            dropTable("watchlist", db);
            dropTable("mom_action", db);
            dropTable("doc_resource", db);
            dropTable("user_workspace", db);
            dropTable("change_request", db);
            dropTable("common_comment", db);
            dropTable("common_attachment", db);
            dropTable("release_management", db);
            dropTable("req_dashboard", db);
            dropTable("ticket_dashboard", db);
            dropTable("defect_dashboard", db);
            dropTable("change_manage_dashboard", db);
            dropTable("release_dashboard", db);
            dropTable("test_case_dashboard", db);
            dropTable("wave_dashboard", db);
            // Recreates the full schema at the new version; every row stored before the upgrade is
            // gone, including the user table.
            onCreate(db);
        }
    }

    /**
     * Select cursor.
     *
     * @param tableName The table name..
     * @param where     The sql query
     * @param args      The arguments
     * @return the cursor
     */
    public Cursor select(String tableName, String where, String[] args) {
        // The returned Cursor stays tied to this connection and must be closed by the caller.
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // The where text is placed after WHERE verbatim, and args fill its ? placeholders in
        // order. For example, select("task", "workspace_id = ? AND status_id = ?", new
        // String[]{"3", "7"}) runs SELECT * FROM task WHERE workspace_id = ? AND status_id = ?
        // with 3 and 7 bound as strings. An empty where leaves a bare WHERE and raises a syntax
        // error. A null where becomes the text null, which matches no rows.
        String sql = "SELECT * FROM " + tableName + " WHERE " + where;
        return sqLiteDatabase.rawQuery(sql, args);
    }

    /**
     * Select cursor.
     *
     * @param tableName The table name..
     * @return the cursor
     */
    public Cursor selectAll(String tableName) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // With no WHERE or ORDER BY, every row is returned in whatever order SQLite scans the
        // table.
        String sql = "SELECT * FROM " + tableName;
        return sqLiteDatabase.rawQuery(sql, null);
    }

    /**
     * Select by limit cursor.
     *
     * @param tableName the table name
     * @param sqlWhere  the sql where
     * @param vals      the vals
     * @param limit     the limit
     * @return the cursor
     */
    public Cursor selectByLimit(String tableName, String sqlWhere, String vals[], String limit) {
        SQLiteDatabase sqLiteDatabase = getReadableDatabase();
        // Null columns select every column, and sqlWhere becomes the WHERE clause, which is left
        // out entirely when null. limit goes into LIMIT verbatim: "20" returns at most 20 rows,
        // "40,20" skips 40 rows and then returns up to 20, and null means no limit. With no
        // ordering given, which rows fall in each page depends on SQLite's scan order.
        return sqLiteDatabase.query(tableName, null, sqlWhere, vals, null, null, null, limit);
    }

    /**
     * Update int.
     *
     * @param tblName       The table name.
     * @param contentValues The content values.
     * @param whereClause   The where clause.
     * @param whereArgs     The where arguments.
     * @return the int
     */
    public int update(String tblName, ContentValues contentValues, String whereClause,
                      String[] whereArgs) {
        // Writes only the columns present in contentValues and returns how many rows matched. A
        // null whereClause updates every row in the table, and a result of 0 means no row matched.
        SQLiteDatabase db = getWritableDatabase();
        return db.update(tblName, contentValues, whereClause, whereArgs);
    }

}
