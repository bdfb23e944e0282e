/*
 * Stores and reads each workspace's release dashboard data in the release_dashboard table as two
 * JSON strings, one for status and one for the line chart. saveModuleJsonData inserts a row for a
 * new workspace, or updates only the columns whose argument is non-null. The two getters select
 * the workspace's rows, parse one JSON column with Gson through a TypeToken, print and swallow any
 * error, and close the cursor in a finally block.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LineChartModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReleaseDashboardDb implements DBConstants {

    private DBController controller = null;

    public ReleaseDashboardDb(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Used only as the existence check in saveModuleJsonData; the caller must close the returned
     * cursor.
     */
    private Cursor getDataById(int workspaceId) {
        String whereClause = "workspace_id=?";
        String[] whereArgs = new String[]{"" + workspaceId};
        return controller.select("release_dashboard", whereClause, whereArgs);
    }

    /**
     * Each matching row overwrites the result, so the last row wins. With no row the fresh empty
     * list is returned, while a NULL line_bar_json gives null because Gson returns null for null
     * input.
     */
    public ArrayList<LineChartModel> getLineChartList(int workspaceId) {
        Cursor cursor = null;
        ArrayList<LineChartModel> lineChartList = new ArrayList<>();
        try {
            cursor = controller.select("release_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("line_bar_json"));
                    Type listType = new TypeToken<List<LineChartModel>>() {
                    }.getType();
                    lineChartList = new Gson().fromJson(idsJson, listType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lineChartList;
    }

    /**
     * Same pattern on status_json, parsed into DashboardStatus entries, with the same empty,
     * last-row and null rules.
     */
    public List<DashboardStatus> getStatusList(int workspaceId) {
        Cursor cursor = null;
        List<DashboardStatus> statusList = new ArrayList<>();
        try {
            cursor = controller.select("release_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("status_json"));
                    Type listType = new TypeToken<List<DashboardStatus>>() {
                    }.getType();
                    statusList = new Gson().fromJson(idsJson, listType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return statusList;
    }


    /**
     * Upserts one workspace's release JSON. A null argument is left out, so calling with workspace
     * 3, a status string and a null line JSON on an existing row changes only status_json. It
     * returns whatever controller.update or controller.create returns.
     */
    public long saveModuleJsonData(int workspaceId, String statusJson, String lineBarJson) {
        long isSaved;
        Cursor cursor = getDataById(workspaceId);
        // Read before closing; the cursor is needed only for this flag.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        if (exists) {
            // workspace_id keeps the values non-empty when both JSON arguments are null; it
            // rewrites the same number the where clause matches.
            values.put("workspace_id", workspaceId);
            if (statusJson != null) values.put("status_json", statusJson);
            if (lineBarJson != null) values.put("line_bar_json", lineBarJson);
            String where = "workspace_id=?";
            String[] whereArgs = new String[]{"" + workspaceId};
            isSaved = controller.update("release_dashboard", values, where, whereArgs);
        } else {
            values.put("workspace_id", workspaceId);
            if (statusJson != null) values.put("status_json", statusJson);
            if (lineBarJson != null) values.put("line_bar_json", lineBarJson);
            // On insert, each column whose argument was null is not set in the new row.
            isSaved = controller.create("release_dashboard", values);
        }
        return isSaved;
    }

}
