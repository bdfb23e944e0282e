/*
 * Caches three dashboard datasets per workspace as JSON text in one row of the
 * change_manage_dashboard table, keyed by workspace id. saveModuleJsonData inserts that row the
 * first time and updates it afterwards, writing only the JSON arguments that are not null, so each
 * dataset can be refreshed on its own. The three getters run the same workspace query, and each
 * decodes one column with Gson into a typed list. They fall back to an empty list when no row
 * exists or reading fails.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChangeManageDashboardDb implements DBConstants {

	private DBController controller = null;

	public ChangeManageDashboardDb(Context context) {
		controller = DBController.getInstance(context);
	}

	/**
	 * Used only by saveModuleJsonData to test whether a row already exists; the caller owns the
	 * returned cursor and has to close it.
	 */
	private Cursor getDataById(int wsID) {
		Cursor cursor = controller.select(CHANGE_MANAGE_DASHBOARD, WORKSPACE_ID + "=?", new String[] { wsID + "" });
		return cursor;
	}

	public ArrayList<LineChartModel> getLineChartList(int wsID) {
		Cursor cursor = null;
		ArrayList<LineChartModel> list = new ArrayList<LineChartModel>();
		try {
			cursor = controller.select(CHANGE_MANAGE_DASHBOARD, WORKSPACE_ID + "=?", new String[] { wsID + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String lineJson = cursor.getString(cursor.getColumnIndex(LINE_BAR_JSON));
					// The anonymous TypeToken subclass keeps the generic element type, so Gson
					// builds LineChartModel objects rather than untyped maps.
					Type type = new TypeToken<List<LineChartModel>>() {}.getType();
					// Each row replaces the list, so if several rows share the workspace id, the
					// last one read wins. If the column holds SQL NULL, Gson returns null for a
					// null string, and that null is what the method returns.
					list = new Gson().fromJson(lineJson, type);
				}
			}
		} catch (Exception e) {
			// Any failure, including malformed JSON or a missing column, is only printed; the
			// method then returns whatever list it held, normally the empty one.
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	public ArrayList<BarChartModel> getStackChartList(int wsID) {
		Cursor cursor = null;
		ArrayList<BarChartModel> list = new ArrayList<BarChartModel>();
		try {
			cursor = controller.select(CHANGE_MANAGE_DASHBOARD, WORKSPACE_ID + "=?", new String[] { wsID + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String lineJson = cursor.getString(cursor.getColumnIndex(STACK_BAR_JSON));
					Type type = new TypeToken<List<BarChartModel>>() {}.getType();
					// Same pattern as getLineChartList, but it reads the stack_bar_json column
					// into BarChartModel items.
					list = new Gson().fromJson(lineJson, type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	public List<DashboardStatus> getStatusList(int wsID) {
		Cursor cursor = null;
		List<DashboardStatus> list = new ArrayList<DashboardStatus>();
		try {
			cursor = controller.select(CHANGE_MANAGE_DASHBOARD, WORKSPACE_ID + "=?", new String[] { wsID + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String lineJson = cursor.getString(cursor.getColumnIndex(STATUS_JSON));
					Type type = new TypeToken<List<DashboardStatus>>() {}.getType();
					// Reads the status_json column into DashboardStatus items; last row wins, as
					// in the chart getters.
					list = new Gson().fromJson(lineJson, type);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return list;
	}

	public long saveModuleJsonData(int workspaceId, String statusJson, String stackChartJson, String lineChartJson) {
		Cursor cursor = getDataById(workspaceId);
		// Existence is decided before anything is written, and the cursor is closed at once so it
		// does not stay open across the update or insert.
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		ContentValues values = new ContentValues();
		if (exists) {
			values.put(WORKSPACE_ID, workspaceId);
			// A null argument leaves its column out of the values. On update the stored JSON is
			// kept, so passing only statusJson refreshes the status column while both chart
			// columns keep their earlier text.
			if (statusJson != null)
				values.put(STATUS_JSON, statusJson);
			if (stackChartJson != null)
				values.put(STACK_BAR_JSON, stackChartJson);
			if (lineChartJson != null)
				values.put(LINE_BAR_JSON, lineChartJson);
			return controller.update(CHANGE_MANAGE_DASHBOARD, values, WORKSPACE_ID + "=?", new String[] { workspaceId + "" });
		} else {
			values.put(WORKSPACE_ID, workspaceId);
			if (statusJson != null)
				values.put(STATUS_JSON, statusJson);
			if (stackChartJson != null)
				values.put(STACK_BAR_JSON, stackChartJson);
			if (lineChartJson != null)
				values.put(LINE_BAR_JSON, lineChartJson);
			// On first save, omitted columns get whatever default the table defines; this branch
			// returns controller.create's result, while the other returns controller.update's
			// result.
			return controller.create(CHANGE_MANAGE_DASHBOARD, values);
		}
	}
}
