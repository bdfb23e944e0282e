/*
 * Caches dashboard data for a workspace in the req_dashboard table, storing each chart or status
 * list as a JSON string in its own column. saveModuleJsonData writes those strings, updating the
 * workspace's existing row or inserting a new one. Each getter reads one column back and parses it
 * with Gson into the matching model list. Every method reaches the database through the shared
 * DBController instance taken in the constructor, and each opens and closes its own cursor, so the
 * calls need no particular order.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.LineChartModel;
import com.welvador.eyeagile.idea.bean.RequirementModule;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReqDashboardDb implements DBConstants {
    /**
     * Shared controller obtained once per instance; every read and write in this class goes
     * through it.
     */
    private DBController controller = null;

    public ReqDashboardDb(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Selects every row for the workspace; the caller owns the returned cursor and must close it,
     * as saveModuleJsonData does.
     */
    private Cursor getDataById(int workSpaceId) {
        return controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

    }

    /**
     * Tells whether dashboard data is stored for the given workspace.
     */
    public boolean checkDataInDb(int workSpaceId) {
        // Counts matching rows without reading them; if the select throws or yields a null cursor,
        // getCount fails inside the try and the method falls through to false.
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});
            if (cursor.getCount() > 0) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * If several rows share the workspace id, each one overwrites the result, so the last row read
     * wins. With no row, the empty list created on the first line is returned. A null column makes
     * Gson return null, and a parse error is printed and leaves the previous result in place.
     */
    public List<DashboardStatus> getApprovalList(int workSpaceId) {
        List<DashboardStatus> approvalList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("approval_status_json"));
                    // The anonymous TypeToken subclass keeps the generic element type, which a
                    // plain List.class would lose, so Gson builds DashboardStatus objects rather
                    // than maps.
                    Type listOfObject = new TypeToken<List<DashboardStatus>>() {
                    }.getType();

                    approvalList = new Gson().fromJson(json, listOfObject);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return approvalList;
    }

    /**
     * Follows the same read pattern as getApprovalList, applied to line_bar_json and
     * LineChartModel.
     */
    public ArrayList<LineChartModel> getLineChartList(int workSpaceId) {
        ArrayList<LineChartModel> lineChartList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("line_bar_json"));
                    Type listOfObject = new TypeToken<List<LineChartModel>>() {
                    }.getType();

                    lineChartList = new Gson().fromJson(json, listOfObject);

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
     * Parses module_json into RequirementModule objects; the result is empty when no row exists
     * and null when the stored column is null.
     */
    public List<RequirementModule> getModuleList(int workSpaceId) {
        List<RequirementModule> moduleList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("module_json"));
                    Type listOfObject = new TypeToken<List<RequirementModule>>() {
                    }.getType();

                    moduleList = new Gson().fromJson(json, listOfObject);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return moduleList;
    }

    /**
     * This method and getStackChartList share the BarChartModel type but parse separate columns,
     * so the two lists are stored and replaced independently.
     */
    public ArrayList<BarChartModel> getMultiChartList(int workSpaceId) {
        ArrayList<BarChartModel> multiChartList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("multi_bar_json"));
                    Type listOfObject = new TypeToken<List<BarChartModel>>() {
                    }.getType();

                    multiChartList = new Gson().fromJson(json, listOfObject);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return multiChartList;
    }

    /**
     * Reads stack_bar_json with the same last-row-wins and failure handling as the other getters.
     */
    public ArrayList<BarChartModel> getStackChartList(int workSpaceId) {
        ArrayList<BarChartModel> stackChartList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("stack_bar_json"));
                    Type listOfObject = new TypeToken<List<BarChartModel>>() {
                    }.getType();

                    stackChartList = new Gson().fromJson(json, listOfObject);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return stackChartList;
    }

    /**
     * Uses the same DashboardStatus type as the approval list, but reads the work_status_json
     * column.
     */
    public List<DashboardStatus> getWorkStatusList(int workSpaceId) {
        List<DashboardStatus> workStatusList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("req_dashboard", "workspace_id=?", new String[]{workSpaceId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("work_status_json"));
                    Type listOfObject = new TypeToken<List<DashboardStatus>>() {
                    }.getType();

                    workStatusList = new Gson().fromJson(json, listOfObject);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return workStatusList;
    }

    /**
     * Upserts the workspace's dashboard row. A null argument leaves its column out of the values,
     * so an update keeps the stored JSON for that column and an insert leaves it to the table
     * default. For example, passing only lineChartList refreshes line_bar_json and leaves the
     * other five JSON columns as they were.
     */
    public long saveModuleJsonData(int workSpaceId, String moduleJsonList, String approvalStatusJsonList,
                                   String workStatusList, String lineChartList,
                                   String stackChartList, String multiChartList) {

        Cursor cur = getDataById(workSpaceId);
        // The existence check is made and the cursor closed before writing, so no cursor stays
        // open while the row is updated or inserted.
        boolean exists = cur != null && cur.getCount() > 0;
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        ContentValues values = new ContentValues();

        if (exists) {
            // workspace_id is rewritten with the same value it is matched on, so the update never
            // moves the row to another workspace.
            values.put("workspace_id", workSpaceId);
            if (moduleJsonList != null) {
                values.put("module_json", moduleJsonList);
            }

            if (approvalStatusJsonList != null) {
                values.put("approval_status_json", approvalStatusJsonList);
            }

            if (workStatusList != null) {
                values.put("work_status_json", workStatusList);
            }

            if (lineChartList != null) {
                values.put("line_bar_json", lineChartList);
            }

            if (stackChartList != null) {
                values.put("stack_bar_json", stackChartList);
            }

            if (multiChartList != null) {
                values.put("multi_bar_json", multiChartList);
            }

            // Returns whatever controller.update reports for the matched rows.
            return controller.update("req_dashboard", values, "workspace_id=?", new String[]{workSpaceId + ""});

        } else {

            // The insert branch builds the same column set as the update branch; the row is keyed
            // only by workspace_id.
            values.put("workspace_id", workSpaceId);
            if (moduleJsonList != null) {
                values.put("module_json", moduleJsonList);
            }

            if (approvalStatusJsonList != null) {
                values.put("approval_status_json", approvalStatusJsonList);
            }

            if (workStatusList != null) {
                values.put("work_status_json", workStatusList);
            }

            if (lineChartList != null) {
                values.put("line_bar_json", lineChartList);
            }

            if (stackChartList != null) {
                values.put("stack_bar_json", stackChartList);
            }

            if (multiChartList != null) {
                values.put("multi_bar_json", multiChartList);
            }

            return controller.create("req_dashboard", values);
        }
    }

}
