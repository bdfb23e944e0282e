/*
 * Caches requirement modules in req_module_data as Gson JSON, with the module name, modified time
 * and optional workspace id copied into their own columns for querying. saveData upserts a module
 * by its id. The read methods filter by workspace and return parsed modules, a name list for
 * selection, or the latest modified_time.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.google.gson.Gson;
import com.welvador.eyeagile.idea.bean.RequirementModule;

import java.util.ArrayList;
import java.util.List;

public class ReqModuleDataDB implements DBConstants {
    private DBController controller = null;

    public ReqModuleDataDB(Context context) {
        controller = DBController.getInstance(context);
    }


    /**
     * Looks up by module id alone, so saveData treats a module id as unique across workspaces.
     */
    private Cursor getDataById(int requirementModuleId) {
        return controller.select("req_module_data", "req_module_id=?", new String[]{requirementModuleId + ""});

    }

    /**
     * It will provide the list of modules.
     */
    public List<RequirementModule> getReqModuleList(int workspaceId) {
        // Queries the readable database directly instead of calling controller.select. Rows are
        // parsed in the order the query returns them, and a parse error returns only the modules
        // read before it.
        List<RequirementModule> requirementModuleList = new ArrayList<RequirementModule>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            String query = "select * from req_module_data where workspace_id=?";
            cursor = db.rawQuery(query, new String[]{workspaceId+""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    RequirementModule requirementmodule = new Gson().fromJson(json, RequirementModule.class);
                    requirementModuleList.add(requirementmodule);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return requirementModuleList;
    }
    /**
     * It will provide the list of module names, starting with "All".
     */
    public List<String> getRequirementModuleNameList(int workspaceId) {
        // Index 0 is always "All", and module names follow. Null and empty names are skipped, and
        // each name goes through Html.fromHtml to turn stored HTML into plain text, so a stored
        // "R&amp;D" becomes "R&D". With no rows, or on error, the list is just ["All"].
        List<String> requirementModuleNameList = new ArrayList<String>();
        requirementModuleNameList.add("All");
        Cursor cursor = null;
        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            // DISTINCT applies to the name only, and the result is then ordered by modified_time,
            // ascending by default.
            String query = "select distinct req_module_name from req_module_data where workspace_id=? "+
                    "ORDER BY modified_time";
            cursor = db.rawQuery(query, new String[]{workspaceId+""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String module_name = cursor.getString(cursor.getColumnIndex("req_module_name"));
                     if(module_name!=null && !module_name.equals(""))
                         requirementModuleNameList.add(Html.fromHtml(module_name).toString());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return requirementModuleNameList;
    }


    /**
     * Sorts the workspace's rows by modified_time descending and reads the first one; returns null
     * when the workspace has no modules or the query fails.
     */
    public String getLastReqModuleEntry(int workspaceId){
        Cursor cursor = null;
        String modified_time = null;
        try {

            cursor = controller.getReadableDatabase().rawQuery("select * from req_module_data where workspace_id=? ORDER BY modified_time DESC;",new String[]{workspaceId+""});
            if (cursor!=null){
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return modified_time;
    }
    /**
     * modifies requirement module data.
     *
     * @param requirementModule Requirement module to modify data.
     * @return long Returns the update result, or the new row id on insert.
     */
    public long saveData(RequirementModule requirementModule,Integer workspaceId) {

        // Existence is decided by module id only, so saving a known module under a different
        // workspace id updates the existing row instead of adding one.
        Cursor cur = getDataById(requirementModule.getId());
        boolean exists = cur != null && cur.getCount() > 0;
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        ContentValues values = new ContentValues();
        if (exists) {
            values.put("req_module_id", requirementModule.getId());
            values.put("req_module_name", requirementModule.getName());
            values.put("json", new Gson().toJson(requirementModule));
            values.put("modified_time", requirementModule.getModifiedTime());
            // A null workspaceId leaves the column out. An update then keeps the stored workspace,
            // and an insert leaves the column to the table default, which the workspace filters
            // match only if it equals the requested id.
            if(workspaceId!=null)
                values.put("workspace_id", workspaceId);
            return controller.update("req_module_data", values, "req_module_id=?", new String[]{requirementModule.getId() + ""});
        } else {
            values.put("req_module_id", requirementModule.getId());
            values.put("req_module_name", requirementModule.getName());
            values.put("json", new Gson().toJson(requirementModule));
            values.put("modified_time", requirementModule.getModifiedTime());
            if(workspaceId!=null)
                values.put("workspace_id", workspaceId);
            return controller.create("req_module_data", values);
        }
    }
}
