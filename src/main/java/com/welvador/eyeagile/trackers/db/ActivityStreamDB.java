package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.trackers.bean.ActivityStream;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityStreamDB
 * 
 * This class is used to add, update and fetch activity stream data in DB.
 */

public class ActivityStreamDB implements DBConstants {
	private DBController controller = null;

	// Constructor of activitystreamdb class
	public ActivityStreamDB(Context context) {
		controller = DBController.getInstance(context);
	}

	/**
	 * Create Content values from ActivityStream`s model
	 * @param object
	 * @return Content value created from ActivityStream`s model
	 */
	private ContentValues activityToContentValues(ActivityStream object) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("activity_id", object.getId());
		// The whole object is kept as JSON, and cursorToActivity rebuilds an activity from this
		// column alone. The other columns are for filtering and ordering.
		contentValues.put("json", new Gson().toJson(object));
		contentValues.put("modified_time", object.getDate());
		// With no workspace, workspace_id is not set on insert, and an update leaves the stored
		// value as it was.
		if(object.getWorkspace()!=null){
			contentValues.put("workspace_id", object.getWorkspace().getId());	
		}
		contentValues.put("type", object.getType());
		contentValues.put("user", new Gson().toJson(object.getUser()));
		contentValues.put("message", object.getMessage());

		return contentValues;
	}

	/**
	 * Create ActivityStream`s model from Cursor
	 * @param cursor
	 * @return ActivityStream`s model created from Cursor
	 */
	private ActivityStream cursorToActivity(Cursor cursor) {

		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		ActivityStream object = new Gson().fromJson(jsonStr,
				ActivityStream.class);
		return object;
	}

	/**
	 * This function is used to create ActivityStream list from Cursor
	 * @param cursor
	 * @return created ActivityStream list
	 */
	private List<ActivityStream> cursorToActivityList(Cursor cursor) {
		List<ActivityStream> list = new ArrayList<ActivityStream>();

		while (cursor.moveToNext()) {
			ActivityStream model = cursorToActivity(cursor);
			list.add(model);
		}
		return list;
	}

	private int delete(String where, String args[]) {
		return controller.delete("activity_stream", where, args);
	}

	/**
	 * This function is used to get activitystream by id
	 * @param id
	 * @return cursor over the activitystream rows for passed id
	 */
	private Cursor getActivityById(long id) {
		String args[] = { "" + id };
		return controller.select("activity_stream", "activity_id=?",
				args);
	}

	/**
	 * This function is used to create activitystream
	 * @param object
	 * @return row id of the created activitystream
	 */
	public long create(ActivityStream object) {
		ContentValues contentValues = activityToContentValues(object);
		return controller.create("activity_stream", contentValues);
	}

	/**
	 * This function is used for fetching a page of activities of a workspace
	 * @param workspaceId
	 * @param limit
	 * @param offset
	 */
	public List<ActivityStream> getAllActivity(int workspaceId, int limit,
			int offset) {

		// SQLite reads "LIMIT a , b" as offset a, then row count b. For example, offset 20 and
		// limit 10 give the 21st to 30th rows, newest first by modified_time. Only workspaceId is
		// a bound argument.
		String sql = "select * from activity_stream where workspace_id=? ORDER BY modified_time DESC limit "
				+ offset + " , " + limit;
		SQLiteDatabase dataBase = controller.getReadableDatabase();
		Cursor cursor = dataBase.rawQuery(sql, new String[] { "" + workspaceId });
		List<ActivityStream> list = cursorToActivityList(cursor);
		cursor.close();
		return list;
	}

	/**
	 * This function is used to check whether a page of activities exists
	 * @param workspaceId
	 * @param limit
	 * @param offset
	 */
	public boolean getAllDefect(int workspaceId, int limit,int offset) {

		Cursor c = null;
		try {
			String whereArgs[] = { "" + workspaceId };
			// ORDER BY and LIMIT are carried in the selection string after the single ?
			// placeholder, which whereArgs fills. The numbers work the same way as in
			// getAllActivity.
			String orderBy = "workspace_id=? ORDER BY modified_time DESC limit " + offset
					+ " , " + limit;
			c = controller.select("activity_stream", orderBy, whereArgs);

			// True only when the page at this offset has at least one row. A null cursor, an empty
			// page or an exception all give false.
			if (c == null) {
				return false;
			} else if (c.getCount() > 0) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null && !c.isClosed()) {
				c.close();
			}
		}
		return false;

	}

	/**
	 * function returns newest or oldest activity modified date 
	 * @param workspaceId
	 * @param isFirst true for the newest entry, false for the oldest
	 * @return modified date
	 */
	public String getLastActivityEntry(int workspaceId,boolean isFirst) {
		String dist = null;
		Cursor cursor = null;
		try {
			cursor = controller.getReadableDatabase().rawQuery(
					"select * from activity_stream where workspace_id=?  ORDER BY modified_time DESC;",
							new String[] { "" + workspaceId });
			// Rows come newest first, so isFirst takes the newest modified_time and otherwise the
			// oldest. The result is null when the workspace has no rows or the query throws.
			if (cursor != null && cursor.getCount() > 0) {
				if (isFirst) {
					cursor.moveToFirst();	
				}
				else {
					cursor.moveToLast();
				}
				dist = cursor.getString(cursor
						.getColumnIndex("modified_time"));

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return dist;

	}

	/**
	 * This function is used to save activitystream details
	 * @param object
	 * @return result of the update or create
	 */
	public long saveActivityDetails(ActivityStream object) {
		// Upsert keyed on activity_id. It returns the updated row count when the row exists,
		// otherwise the new row id.
		Cursor cursor = getActivityById(object.getId());
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (exists) {
			return update(object);
		} else {
			return create(object);
		}
	}

	/**
	 * This function is used to update activitystream
	 * @param object
	 * @return number of updated rows
	 */
	public int update(ActivityStream object) {
		ContentValues contentValues = activityToContentValues(object);
		String whereArgs[] = { "" + object.getId() };
		return controller.update("activity_stream", contentValues,
				"activity_id=?", whereArgs);
	}

	/**
	 * This function is used to update activitystream by DB id
	 * @param object
	 * @return number of updated rows
	 */
	public int updateByDBId(ActivityStream object, int id) {
		ContentValues contentValues = activityToContentValues(object);
		String whereArgs[] = { "" + id };
		// Matches the local primary key id, not activity_id.
		return controller.update("activity_stream", contentValues,
				"id=?", whereArgs);
	}

}
