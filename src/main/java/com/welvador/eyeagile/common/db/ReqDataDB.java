/*
 * Stores each requirement as a Gson JSON string in req_data, keyed by the requirement id and
 * module id together. saveData upserts one requirement, getReqList parses every requirement of a
 * module back into objects, and getLastReqEntry reports the newest stored modified_time.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.idea.bean.Requirement;

import java.util.ArrayList;
import java.util.List;

public class ReqDataDB implements DBConstants {
    private DBController controller = null;

    public ReqDataDB(Context context) {
        controller = DBController.getInstance(context);
    }


    /**
     * Matches on both ids, so the same requirement id under two modules gives two separate rows.
     */
    private Cursor getDataById(int requirementId,int requirementModuleId) {
        return controller.select("req_data", "req_id=? AND req_module_id=?",
                new String[]{requirementId + "",requirementModuleId + ""});

    }

    /**
     * It will provide the list of requirements of a module.
     */
    public List<Requirement> getReqList(int requirementModuleId) {
        // Each row is parsed on its own. A parse error stops the loop and returns the requirements
        // read so far, and a row with a null json column adds a null element, because Gson returns
        // null for null input.
        List<Requirement> requirementList = new ArrayList<Requirement>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_data", "req_module_id=?",
                    new String[]{requirementModuleId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    Requirement requirement = new Gson().fromJson(json, Requirement.class);
                    requirementList.add(requirement);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return requirementList;
    }


    /**
     * Looks across all modules rather than one module. Returns the modified_time of the first row
     * in descending order, or null when the table is empty or the query fails.
     */
    public String getLastReqEntry(){
        Cursor cursor = null;
        String modified_time = null;
        try {

            cursor = controller.getReadableDatabase().rawQuery("select * from req_data ORDER BY modified_time DESC;",null);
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
     * modifies requirement data.
     *
     * @param requirement requirement to modify data.
     * @return long Returns the update result, or the new row id on insert.
     */
    public long saveData(Requirement requirement,int requirementModuleId) {

        // The lookup cursor is closed right after the count, so it is not left open during the
        // write.
        Cursor cur = getDataById(requirement.getId(),requirementModuleId);
        boolean exists = cur != null && cur.getCount() > 0;
        if (cur != null) {
            cur.close();
        }
        ContentValues values = new ContentValues();
        if (exists) {
            values.put("req_id", requirement.getId());
            // The whole object is serialized again on each save, so the json column holds the
            // latest requirement. modified_time is also copied into its own column for the sort in
            // getLastReqEntry.
            values.put("json", new Gson().toJson(requirement));
            values.put("req_module_id", requirementModuleId);
            values.put("modified_time", requirement.getModifiedTime());
            return controller.update("req_data", values, "req_id=? AND req_module_id=?",
                    new String[]{requirement.getId() + "",requirementModuleId + ""});
        } else {
            values.put("req_id", requirement.getId());
            values.put("req_module_id", requirementModuleId);
            values.put("json", new Gson().toJson(requirement));
            values.put("modified_time", requirement.getModifiedTime());
            return controller.create("req_data", values);
        }
    }
}
