/*
 * Stores and reads each workspace's defect dashboard data in the defect_dashboard table, with each
 * chart's data kept as a JSON string in its own column. saveModuleJsonData writes those strings.
 * It inserts a row when the workspace has none, and otherwise updates only the columns whose
 * argument is non-null. Each getter selects the workspace's rows, reads one JSON column and turns
 * it into a typed list with Gson through a TypeToken, closing the cursor in a finally block. Read
 * errors are printed and swallowed, so callers get the list built so far rather than an exception.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.dashboards.models.AgingChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardCount;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LineChartModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class DefectDashboardDb implements DBConstants {

    /**
     * Set once in the constructor from DBController.getInstance; every query and write in this
     * class goes through it.
     */
    private DBController controller = null;

    public DefectDashboardDb(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Used only as the existence check in saveModuleJsonData. The workspace id is bound as a text
     * argument, and the caller owns the returned cursor and must close it.
     */
    private Cursor getDataById(int workspaceId) {
        String whereClause = "workspace_id=?";
        String[] whereArgs = new String[]{"" + workspaceId};
        return controller.select("defect_dashboard", whereClause, whereArgs);
    }

    /**
     * The loop visits every matching row but reassigns the result each time, so if a workspace had
     * two rows, the second row's JSON would win. With no row, the fresh empty list is returned.
     */
    public ArrayList<LineChartModel> getLineChartList(int workspaceId) {
        Cursor cursor = null;
        ArrayList<LineChartModel> lineChartList = new ArrayList<>();
        try {
            cursor = controller.select("defect_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("line_bar_json"));
                    Type listType = new TypeToken<List<LineChartModel>>() {
                    }.getType();
                    // Gson returns null for null input, so a row saved without line bar JSON
                    // yields null here rather than an empty list.
                    lineChartList = new Gson().fromJson(idsJson, listType);
                }
            }
        } catch (Exception e) {
            // A missing column or malformed JSON lands here, and the method still returns the
            // empty list or whatever an earlier row produced.
            e.printStackTrace();
        } finally {
            // Runs on every path, including after an exception, so the cursor is released even
            // when parsing fails.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lineChartList;
    }

    /**
     * Same read pattern as getLineChartList, applied to the multi_bar_close_ageing column and
     * parsed into AgingChartModel entries.
     */
    public ArrayList<AgingChartModel> getMultiBarCloseAgeingList(int workspaceId) {
        Cursor cursor = null;
        ArrayList<AgingChartModel> lineChartList = new ArrayList<>();
        try {
            cursor = controller.select("defect_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("multi_bar_close_ageing"));
                    Type listType = new TypeToken<List<AgingChartModel>>() {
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
     * Same read pattern as getLineChartList, applied to the multi_bar_open_ageing column and
     * parsed into AgingChartModel entries.
     */
    public ArrayList<AgingChartModel> getMultiBarOpenAgeingList(int workspaceId) {
        Cursor cursor = null;
        ArrayList<AgingChartModel> lineChartList = new ArrayList<>();
        try {
            cursor = controller.select("defect_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("multi_bar_open_ageing"));
                    Type listType = new TypeToken<List<AgingChartModel>>() {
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
     * Reads priority_json into DashboardCount entries. The last matching row wins, the list stays
     * empty when there is no row, and a NULL column gives null.
     */
    public List<DashboardCount> getPriorityList(int workspaceId) {
        Cursor cursor = null;
        List<DashboardCount> priorityList = new ArrayList<>();
        try {
            cursor = controller.select("defect_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("priority_json"));
                    Type listType = new TypeToken<List<DashboardCount>>() {
                    }.getType();
                    priorityList = new Gson().fromJson(idsJson, listType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return priorityList;
    }

    /**
     * Reads severity_json into DashboardCount entries, with the same last-row-wins and null rules
     * as getPriorityList.
     */
    public List<DashboardCount> getSeverityList(int workspaceId) {
        Cursor cursor = null;
        List<DashboardCount> severityList = new ArrayList<>();
        try {
            cursor = controller.select("defect_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String idsJson = cursor.getString(cursor.getColumnIndex("severity_json"));
                    Type listType = new TypeToken<List<DashboardCount>>() {
                    }.getType();
                    severityList = new Gson().fromJson(idsJson, listType);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return severityList;
    }

    /**
     * Reads status_json into DashboardStatus entries, following the same rules as the other
     * getters.
     */
    public List<DashboardStatus> getStatusList(int workspaceId) {
        Cursor cursor = null;
        List<DashboardStatus> statusList = new ArrayList<>();
        try {
            cursor = controller.select("defect_dashboard", "workspace_id=?", new String[]{"" + workspaceId});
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
     * Upserts one workspace's dashboard JSON, returning whatever controller.update or
     * controller.create returns. A null argument is left out of the values, so on update that
     * column keeps its stored text. For example, workspace 7 with a status string and five nulls
     * rewrites only status_json on an existing row.
     */
    public long saveModuleJsonData(int workspaceId, String statusJson, String priorityjson, String severityJson, String multiBarOpenAgeing, String multiBarCloseAgeing, String lineBarJson) {
        long isSaved;
        Cursor cursor = getDataById(workspaceId);
        // The count must be read before the cursor is closed, and this flag is the only thing the
        // cursor is needed for.
        boolean rowExists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        if (rowExists) {
            // Putting workspace_id keeps the values non-empty even when every JSON argument is
            // null; it rewrites the column with the same number the where clause matches.
            values.put("workspace_id", workspaceId);
            if (statusJson != null) values.put("status_json", statusJson);
            if (priorityjson!=null) values.put("priority_json", priorityjson);
            if (severityJson != null) values.put("severity_json", severityJson);
            if (multiBarCloseAgeing != null) values.put("multi_bar_close_ageing", multiBarCloseAgeing);
            if (multiBarOpenAgeing != null) values.put("multi_bar_open_ageing", multiBarOpenAgeing);
            if (lineBarJson != null) values.put("line_bar_json", lineBarJson);
            String where = "workspace_id=?";
            String[] whereArgs = new String[]{"" + workspaceId};
            isSaved = controller.update("defect_dashboard", values, where, whereArgs);
        } else {
            values.put("workspace_id", workspaceId);
            if (statusJson != null) values.put("status_json", statusJson);
            if (priorityjson!= null) values.put("priority_json", priorityjson);
            if (severityJson != null) values.put("severity_json", severityJson);
            if (multiBarCloseAgeing != null) values.put("multi_bar_close_ageing", multiBarCloseAgeing);
            if (multiBarOpenAgeing != null) values.put("multi_bar_open_ageing", multiBarOpenAgeing);
            if (lineBarJson != null) values.put("line_bar_json", lineBarJson);
            // On insert, each column whose argument was null is simply not set in the new row.
            isSaved = controller.create("defect_dashboard", values);
        }
        return isSaved;
    }
}
