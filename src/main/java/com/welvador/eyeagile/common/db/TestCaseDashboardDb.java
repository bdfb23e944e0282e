/*
 * Caches dashboard data for each workspace in test_case_dashboard: one JSON string for status
 * entries and one for line-chart entries. Both are stored exactly as given and parsed back into
 * lists with Gson TypeTokens. saveModuleJsonData checks whether the workspace already has a row
 * and then updates or inserts, writing only the JSON arguments that are non-null, so status and
 * chart data can be saved by separate calls. Readers return an empty list when nothing matches and
 * print and swallow exceptions.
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

public class TestCaseDashboardDb implements DBConstants {

    private DBController controller = null;

    public TestCaseDashboardDb(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Used only by saveModuleJsonData to test whether the workspace already has a row; the caller
     * closes the cursor.
     */
    private Cursor getDataById(int workspaceId) {
        String[] args = {workspaceId + ""};
        return controller.select("test_case_dashboard", "workspace_id=?", args);
    }


    public ArrayList<LineChartModel> getLineChartList(int workspaceId) {
        ArrayList<LineChartModel> lineChartAndModule = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("test_case_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // Each row replaces the result rather than adding to it, so if several rows
                    // exist for the workspace, the last row's list is returned.
                    while (cursor.moveToNext()) {
                        String lineChartJson = cursor.getString(cursor.getColumnIndex("line_bar_json"));
                        // The TypeToken keeps the List element type that a plain class literal
                        // would lose to erasure, so Gson builds LineChartModel items.
                        Type listType = new TypeToken<List<LineChartModel>>() {}.getType();
                        lineChartAndModule = new Gson().fromJson(lineChartJson, listType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lineChartAndModule;
    }


    public List<DashboardStatus> getStatusList(int workspaceId) {
        List<DashboardStatus> dashboardStatusList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("test_case_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // As with the chart list, each row overwrites the previous result instead of
                    // appending to it.
                    while (cursor.moveToNext()) {
                        String statusJson = cursor.getString(cursor.getColumnIndex("status_json"));
                        Type listType = new TypeToken<List<DashboardStatus>>() {}.getType();
                        dashboardStatusList = new Gson().fromJson(statusJson, listType);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return dashboardStatusList;
    }


    public long saveModuleJsonData(int workspaceId, String statusJson, String lineChartJson) {
        Cursor cursor = getDataById(workspaceId);
        boolean exists;
        // The try/finally makes sure the cursor is closed even if getCount throws; that exception
        // still reaches the caller.
        try {
            exists = cursor != null && cursor.getCount() > 0;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        ContentValues cv = new ContentValues();
        if (exists) {
            cv.put("workspace_id", workspaceId);
            // Null arguments are skipped, so an update leaves that column untouched. For example,
            // passing only statusJson rewrites status_json and keeps the stored line_bar_json.
            if (statusJson != null) {
                cv.put("status_json", statusJson);
            }
            if (lineChartJson != null) {
                cv.put("line_bar_json", lineChartJson);
            }
            return controller.update("test_case_dashboard", cv, "workspace_id=?", new String[]{workspaceId + ""});
        } else {
            cv.put("workspace_id", workspaceId);
            if (statusJson != null) {
                cv.put("status_json", statusJson);
            }
            if (lineChartJson != null) {
                cv.put("line_bar_json", lineChartJson);
            }
            return controller.create("test_case_dashboard", cv);
        }
    }

}
