/*
 * Keeps one wave dashboard record per workspace in the wave_dashboard table, with the waves,
 * velocity, efforts and progress each held as a JSON string in its own column. saveData writes the
 * raw JSON strings, inserting a row when the workspace has none and otherwise updating it. Each
 * getter reads back one column for a workspace and parses it with Gson into the matching model
 * type.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.dashboards.models.DashboardStatus;
import com.welvador.eyeagile.dashboards.models.VelocityDashboardStatus;
import com.welvador.eyeagile.dashboards.models.WaveEfforts;
import com.welvador.eyeagile.dashboards.models.WaveModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WaveDashboardDb implements DBConstants{

    /**
     * All reads and writes go through this controller; no context is kept after construction.
     */
    private DBController controller = null;

    public WaveDashboardDb(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Gets the dashboard record of a workspace.
     *
     * @param workspace the workspace id
     * @return the cursor
     */
    private Cursor getDataById(int workspace) {
        // Used only by saveData to choose between insert and update.
        return controller.select("wave_dashboard", "workspace_id=?",
                new String[]{String.valueOf(workspace)});
    }

    /**
     * Gets the wave efforts of a workspace.
     *
     * @param workspace
     * @return List<WaveEfforts>
     */
    public List<WaveEfforts> getEffortsList(int workspace) {
        Cursor cursor = null;
        List<WaveEfforts> planningMeetingArrayList = new ArrayList<WaveEfforts>();
        try {
            // If several rows match, each is parsed in turn and the last one wins; with no rows
            // the empty list is returned.
            cursor = controller.select("wave_dashboard", "workspace_id=?", new String[] { workspace + "" });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String Json = cursor.getString(cursor.getColumnIndex("wave_efforts"));
                    // A TypeToken is needed because the list's element type is erased at runtime,
                    // so List.class alone would not tell Gson to build WaveEfforts objects.
                    Type type = new TypeToken<List<WaveEfforts>>() {}.getType();
                    Gson g = new Gson();
                    planningMeetingArrayList = g.fromJson(Json, type);
                }
            }
        } catch (Exception ignore) {
            // A query or parse failure is printed, and the method returns whatever list was last
            // assigned, starting from the empty one.
            ignore.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return planningMeetingArrayList;
    }

    /**
     * Gets the wave progress data of a workspace.
     *
     * @param workspace
     * @return profileList
     */
    public ArrayList<DashboardStatus> getProgressDataList(int workspace) {
        Cursor cursor = null;
        ArrayList<DashboardStatus> profileList = new ArrayList<DashboardStatus>();
        try {
            cursor = controller.select("wave_dashboard", "workspace_id=?", new String[] { workspace + "" });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String Json = cursor.getString(cursor.getColumnIndex("wave_progress"));
                    Type type = new TypeToken<List<DashboardStatus>>() {}.getType();
                    Gson g = new Gson();
                    profileList = g.fromJson(Json, type);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return profileList;
    }

    /**
     * Gets the wave velocity of a workspace.
     *
     * @param workspace
     * @return profileList
     */
    public VelocityDashboardStatus getVelocity(int workspace) {
        Cursor cursor = null;
        // Starts as a new status object, so callers get a non-null value when the workspace has no
        // row.
        VelocityDashboardStatus profileList = new VelocityDashboardStatus();
        try {
            cursor = controller.select("wave_dashboard", "workspace_id=?", new String[] { workspace + "" });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String Json = cursor.getString(cursor.getColumnIndex("wave_velocity"));
                    Gson g = new Gson();
                    profileList = g.fromJson(Json, VelocityDashboardStatus.class);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return profileList;
    }

    /**
     * Gets the waves of a workspace.
     *
     * @param workspace
     * @return List<WaveModel>
     */
    public List<WaveModel> getWaveList(int workspace) {
        Cursor cursor = null;
        List<WaveModel> planningMeetingArrayList = new ArrayList<WaveModel>();
        try {
            cursor = controller.select("wave_dashboard", "workspace_id=?", new String[] { workspace + "" });
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The waves themselves are stored in the wave_name column.
                    String Json = cursor.getString(cursor.getColumnIndex("wave_name"));
                    Type type = new TypeToken<List<WaveModel>>() {}.getType();
                    Gson g = new Gson();
                    planningMeetingArrayList = g.fromJson(Json, type);
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return planningMeetingArrayList;
    }

    /**
     * (create or update)
     *
     * @param workspace the workspace id
     * @param waveName the waves json
     * @param waveVelocity the velocity json
     * @param waveEfforts the efforts json
     * @param waveProgress the progress json
     * @return Status code
     */
    public long saveData(int workspace, String waveName, String waveVelocity, String waveEfforts, String waveProgress) {

        Cursor c = getDataById(workspace);
        boolean exists = c != null && c.getCount() > 0;
        if (c != null && !c.isClosed()) {
            c.close();
        }

        ContentValues values = new ContentValues();
        // Null arguments are left out of values. On update the old column value stays, so
        // saveData(5, null, v, null, null) changes only wave_velocity for workspace 5; on insert
        // those columns are simply not set.
        if (exists) {
            // update
            values.put("workspace_id", workspace);
            if (waveName != null) {
                values.put("wave_name", waveName);
            }
            if (waveVelocity != null) {
                values.put("wave_velocity", waveVelocity);
            }
            if (waveEfforts != null) {
                values.put("wave_efforts", waveEfforts);
            }
            if (waveProgress != null) {
                values.put("wave_progress", waveProgress);
            }
            // Updates by workspace_id, the same key the getters read with.
            return controller.update("wave_dashboard", values, "workspace_id=?",
                    new String[] { workspace + "" });
        } else {
            // create
            values.put("workspace_id", workspace);
            if (waveName != null) {
                values.put("wave_name", waveName);
            }
            if (waveVelocity != null) {
                values.put("wave_velocity", waveVelocity);
            }
            if (waveEfforts != null) {
                values.put("wave_efforts", waveEfforts);
            }
            if (waveProgress != null) {
                values.put("wave_progress", waveProgress);
            }
            return controller.create("wave_dashboard", values);
        }
    }
}
