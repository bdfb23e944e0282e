/*
 * Caches the ticket dashboard for a workspace as one row in the ticket_dashboard table, holding
 * five JSON text columns: status, criticality, trends, open ageing and close ageing.
 * saveModuleJsonData inserts the row the first time a workspace id is seen. After that it updates
 * only the columns whose JSON argument is non-null, so the five parts can be refreshed separately.
 * Each getter selects the row by workspace_id, parses one column with Gson into a list of chart
 * models, and closes the cursor on every exit path. All access goes through the shared
 * DBController instance.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.dashboards.models.AgingChartModel;
import com.welvador.eyeagile.dashboards.models.BarChartModel;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TicketDashboardDb implements DBConstants {
    /**
     * Shared controller taken from DBController.getInstance in the constructor; every query and
     * write in this class goes through it.
     */
    private DBController controller = null;

    public TicketDashboardDb(Context context) {
        this.controller = DBController.getInstance(context);
    }

    /**
     * Lookup used only by saveModuleJsonData to choose between insert and update; the caller must
     * close the returned cursor.
     */
    private Cursor getDataById(int workspaceId) {
        return this.controller.select("ticket_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
    }

    /**
     * Returns the close-ageing chart data for the workspace. If several rows match, each is parsed
     * in turn and the last one wins. If none match, the fresh empty list is returned; if a read or
     * parse throws an Exception, whatever was parsed before the failure is returned. When the
     * column holds SQL NULL, Gson returns null for a null string, so the method then returns null
     * rather than an empty list.
     */
    public ArrayList<AgingChartModel> getCloseAgeingList(int workspaceId) {
        ArrayList<AgingChartModel> closeAgeingModels = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The anonymous TypeToken subclass captures the generic List<AgingChartModel>
                    // type so Gson builds AgingChartModel elements; Gson creates an ArrayList for
                    // a List type, which is what lets the cast below hold.
                    Type type = new TypeToken<List<AgingChartModel>>() {
                    }.getType();
                    closeAgeingModels = (ArrayList) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("close_ageing_json")), type);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return closeAgeingModels;
    }

    /**
     * Same pattern as getCloseAgeingList, reading criticality_json as bar chart models; the last
     * matching row wins and an empty list comes back when no row exists.
     */
    public ArrayList<BarChartModel> getCriticalList(int workspaceId) {
        ArrayList<BarChartModel> criticalityModels = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Type type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    criticalityModels = (ArrayList) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("criticality_json")), type);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return criticalityModels;
    }

    /**
     * Same pattern as getCloseAgeingList, reading the open_ageing_json column instead.
     */
    public ArrayList<AgingChartModel> getOpenAgeingList(int workspaceId) {
        ArrayList<AgingChartModel> openAgeingModels = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Type type = new TypeToken<List<AgingChartModel>>() {
                    }.getType();
                    openAgeingModels = (ArrayList) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("open_ageing_json")), type);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return openAgeingModels;
    }

    /**
     * Same pattern, reading status_json as DashboardStatus items; the result is declared as List,
     * so the parsed value is cast to List rather than ArrayList.
     */
    public List<DashboardStatus> getStatusList(int workspaceId) {
        List<DashboardStatus> statusList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Type type = new TypeToken<List<DashboardStatus>>() {
                    }.getType();
                    statusList = (List) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("status_json")), type);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return statusList;
    }

    /**
     * Reads trends_Json; this column name, with its capital J, must match the one written in
     * saveModuleJsonData or the trends never load.
     */
    public ArrayList<BarChartModel> getTrendsList(int workspaceId) {
        ArrayList<BarChartModel> trendsList = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_dashboard", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Type type = new TypeToken<List<BarChartModel>>() {
                    }.getType();
                    trendsList = (ArrayList) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("trends_Json")), type);
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return trendsList;
    }

    /**
     * Upsert keyed on workspace_id, with the lookup cursor closed before any write. A null
     * argument is left out of the ContentValues. On insert that column is simply not set; on
     * update it keeps its stored value. For example, a call with only trendsJson non-null
     * refreshes trends and leaves the other four columns untouched. Returns controller.create's
     * result for a new row, otherwise controller.update's result widened to long.
     */
    public long saveModuleJsonData(int workspaceId, String statusJson, String criticalityJson, String trendsJson, String openAgingJson, String closeAgingJson) {
        Cursor cursor = getDataById(workspaceId);
        // A null cursor is treated like no match, so a failed lookup leads to an insert.
        boolean isNew = cursor == null || cursor.getCount() <= 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        if (isNew) {
            contentValues.put("workspace_id", Integer.valueOf(workspaceId));
            if (statusJson != null) {
                contentValues.put("status_json", statusJson);
            }
            if (criticalityJson != null) {
                contentValues.put("criticality_json", criticalityJson);
            }
            if (trendsJson != null) {
                contentValues.put("trends_Json", trendsJson);
            }
            if (openAgingJson != null) {
                contentValues.put("open_ageing_json", openAgingJson);
            }
            if (closeAgingJson != null) {
                contentValues.put("close_ageing_json", closeAgingJson);
            }
            return this.controller.create("ticket_dashboard", contentValues);
        }
        // workspace_id is written back with the same value it is matched on, so the update never
        // moves the row to another workspace.
        contentValues.put("workspace_id", Integer.valueOf(workspaceId));
        if (statusJson != null) {
            contentValues.put("status_json", statusJson);
        }
        if (criticalityJson != null) {
            contentValues.put("criticality_json", criticalityJson);
        }
        if (trendsJson != null) {
            contentValues.put("trends_Json", trendsJson);
        }
        if (openAgingJson != null) {
            contentValues.put("open_ageing_json", openAgingJson);
        }
        if (closeAgingJson != null) {
            contentValues.put("close_ageing_json", closeAgingJson);
        }
        return this.controller.update("ticket_dashboard", contentValues, "workspace_id=?", new String[]{workspaceId + ""});
    }
}
