/*
 * Stores Workgroup objects in the work_group_data table as Gson JSON, one row per work group id
 * and workspace id pair, together with the object's modified time. saveData looks up that pair
 * through getDataById, then updates the row if it exists or inserts one if not, so repeated saves
 * of the same group keep a single row. getWorkGroupList turns a workspace's rows back into
 * objects, keeps only the enabled ones and sorts them by name. getLastWorkGroupEntry reports the
 * newest stored modified time, and all access goes through the shared DBController instance.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.quality.bean.Workgroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WorkGroupDataDB implements DBConstants {

    private DBController controller = null;

    public WorkGroupDataDB(Context context) {
        this.controller = DBController.getInstance(context);
    }

    /**
     * Returns the rows matching both keys; saveData only checks the count and closes the cursor
     * afterwards.
     */
    private Cursor getDataById(int id, int workspaceId) {
        return controller.select("work_group_data",
                "work_group_id=? AND workspace_id=?",
                new String[]{"" + id, "" + workspaceId});
    }

    /**
     * Sorts every row in the table by modified_time, newest first, across all workspaces, and
     * reads that value from the first row; returns null when the table is empty or the query
     * throws.
     */
    public String getLastWorkGroupEntry() {
        Cursor c = null;
        String modifiedTime = null;
        try {
            String query = "select * from work_group_data ORDER BY modified_time DESC;";
            c = controller.getReadableDatabase().rawQuery(query, null);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                modifiedTime = c.getString(c.getColumnIndex("modified_time"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return modifiedTime;
    }

    public List<Workgroup> getWorkGroupList(int workspaceId) {
        Cursor c = null;
        List<Workgroup> list = new ArrayList<Workgroup>();
        try {
            c = controller.select("work_group_data",
                    "workspace_id=?",
                    new String[]{"" + workspaceId});
            if (c != null && c.getCount() > 0) {
                while (c.moveToNext()) {
                    String json = c.getString(c.getColumnIndex("json"));
                    Gson gson = new Gson();
                    Workgroup data = gson.fromJson(json, Workgroup.class);
                    // isIsenabled returns a Boolean object, so a null flag is treated like false
                    // and that group is left out.
                    if(data.isIsenabled()!=null && data.isIsenabled()) {
                        list.add(data);
                    }
                }
            }
            // Orders the enabled groups by name with compareTo, ascending.
            Collections.sort(list, new Comparator<Workgroup>() {
                @Override
                public int compare(Workgroup wg1, Workgroup wg2) {
                    return wg1.getName().compareTo(wg2.getName());
                }
            });
        } catch (Exception e) {
            // On an exception the list is returned as built so far, possibly unsorted.
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return list;
    }

    /**
     * Returns the controller's result from whichever of update or create runs.
     */
    public long saveData(Workgroup input, int workspaceId) {
        Cursor c = getDataById(input.getId(),workspaceId);
        long response = 0;
        ContentValues values = new ContentValues();
        // When a row already exists for this id and workspace, its json and modified time are
        // overwritten in place; otherwise a new row is created with the same four columns.
        if (c != null && c.getCount() > 0) {
            values.put("work_group_id", input.getId());
            values.put("json", new Gson().toJson(input));
            values.put("modified_time", input.getModifiedTime());
            values.put("workspace_id", workspaceId);
            response = controller.update("work_group_data", values,
                    "work_group_id=? AND workspace_id=?",new String[]{"" + input.getId(),""+workspaceId});
        } else {
            values.put("workspace_id", workspaceId);
            values.put("work_group_id", input.getId());
            values.put("json", new Gson().toJson(input));
            values.put("modified_time", input.getModifiedTime());
            response = controller.create("work_group_data", values);
        }
        if (c != null && !c.isClosed())
            c.close();
        return response;
    }
}
