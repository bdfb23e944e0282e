package com.welvador.eyeagile.quality.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.ResultWrapper;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.quality.bean.TestCycleWrapper;
import com.welvador.eyeagile.quality.bean.TestResult;
import com.welvador.eyeagile.quality.bean.TestSuite;
import com.welvador.eyeagile.quality.bean.Testcycle;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestCycleDB implements DBConstants {

	private int workspaceId = 0;
	private DBController controller = null;
	private Context context;

	/**
	 * workspaceId scopes the id-based lookups, updates and deletes. Methods that take their own
	 * wsId or workspaceId use that value instead.
	 */
	public TestCycleDB(Context context, int workspaceId) {
		this.workspaceId = workspaceId;
		this.context = context;
		controller = DBController.getInstance(context);
	}

	/**
	 * To build testCycle objects from cursor.
	 * 
	 * @param cursor
	 * @return TestCycleWrapper object.
	 */
	private TestCycleWrapper cursorTotestCycle(Cursor cursor) {

		TestCycleWrapper testCycleWrapper = new TestCycleWrapper();
		String json = cursor.getString(cursor.getColumnIndex("json"));
		Testcycle testcycle = new Gson().fromJson(json, Testcycle.class);
		// The comment_count column overrides whatever count was serialized inside the json column,
		// since updateComment and updateCommentCount change only the column.
		testcycle.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
		/* replace the stored status with the locally saved one, if present */
		try {
			// A failed status lookup is only logged, and the status parsed from json is kept.
			if (testcycle.getStatus() != null) {
				StatusDataDB statusDB = new StatusDataDB(context);
				Status testStatus = statusDB.getStatusById(testcycle.getStatus().getId(), testcycle.getStatus().getCustomerId(), testcycle
						.getStatus().getType());
				if (testStatus != null) {
					testcycle.setStatus(testStatus);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		testCycleWrapper.setTestCycle(testcycle);

		Type listType = new TypeToken<List<TestSuite>>() {
		}.getType();
		List<TestSuite> testSuites = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("test_suite_json")), listType);
		// Gson builds a List as an ArrayList, so this cast holds. A null column parses to null,
		// not an empty list.
		testCycleWrapper.setTestSuites((ArrayList<TestSuite>) testSuites);

		listType = new TypeToken<List<ResultWrapper>>() {
		}.getType();
		List<ResultWrapper> testResults = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("test_result_json")), listType);
		testCycleWrapper.setResults((ArrayList<ResultWrapper>) testResults);

		return testCycleWrapper;
	}

	/**
	 * To delete entry from DB.
	 * 
	 * @param whereClause
	 * @param whereArgs
	 */
	private int delete(String whereClause, String[] whereArgs) {
		return controller.delete("test_cycle", whereClause, whereArgs);
	}

	/**
	 * To get test-cycle details from DB.
	 * 
	 * @param testCycleId
	 */
	private Cursor getTestCycleById(int testCycleId) {
		return controller.select("test_cycle", "test_cycle_id=? AND workspace_id=?", new String[] { testCycleId + "",
				workspaceId + "" });
	}

	/**
	 * use to create content values of @param testCycleWrapper
	 * 
	 * @param testCycleWrapper
	 * @param isNew
	 * @return ContentValues
	 */
	private ContentValues testCycleToContentValues(TestCycleWrapper testCycleWrapper, boolean isNew) {

		ContentValues contentValues = new ContentValues();
		Testcycle testcycle = testCycleWrapper.getTestCycle();

		contentValues.put("test_cycle_id", testcycle.getId());
		contentValues.put("name", testcycle.getName());
		contentValues.put("wsid", testcycle.getWsId());
		contentValues.put("last_modifier", new Gson().toJson(testcycle.getLastModifier()));
		contentValues.put("creator", new Gson().toJson(testcycle.getCreator()));
		contentValues.put("json", new Gson().toJson(testcycle));
		contentValues.put("modified_time", testcycle.getModifiedTime());

		// user_id, status_id and sprint are put only when present. On update, an absent key leaves
		// the column's previous value untouched rather than clearing it.
		if (testcycle.getCreator() != null) {
			contentValues.put("user_id", testcycle.getCreator().getUserid());
		}

		if (testcycle.getStatus() != null) {
			contentValues.put("status_id", testcycle.getStatus().getId());
		}

		contentValues.put("test_result_json", new Gson().toJson(testCycleWrapper.getResults()));
		contentValues.put("test_suite_json", new Gson().toJson(testCycleWrapper.getTestSuites()));
		// workspace_id comes from the test cycle's own workspace, which must be non-null, while
		// update() matches rows on this.workspaceId. If the two differ, the update rewrites the
		// column so the row no longer matches this instance.
		contentValues.put("workspace_id", testCycleWrapper.getTestCycle().getWorkspace().getId());
		contentValues.put("comment_count", testcycle.getCommentCount());

		if (testcycle.getSprint() != null && testcycle.getSprint().getName() != null) {
			contentValues.put("sprint", testcycle.getSprint().getName());
		}
		contentValues.put("plan_date", testcycle.getPlanStartdate());
		contentValues.put("end_date", testcycle.getPlanCompletedate());

		return contentValues;
	}

	/**
	 * use to create new test-cycle in DB.
	 * 
	 * @param testCycleWrapper
	 * @return rowId
	 */
	public long create(TestCycleWrapper testCycleWrapper) {
		ContentValues testCycleRawValues = testCycleToContentValues(testCycleWrapper, true);
		long rowId = controller.create("test_cycle", testCycleRawValues);
		return rowId;
	}

	/**
	 * convert cursor into list of @param testCycleWrapper
	 * 
	 * @param cursor
	 * @return List<TestCycleWrapper>
	 */
	public List<TestCycleWrapper> cursorToTestCycleList(Cursor cursor) {

		List<TestCycleWrapper> testCycleList = new ArrayList<TestCycleWrapper>();

		// Reading starts from the cursor's current position, so the cursor must sit before its
		// first row. The cursor is left open for the caller.
		while (cursor.moveToNext()) {
			TestCycleWrapper testCycle = cursorTotestCycle(cursor);
			testCycleList.add(testCycle);
		}
		return testCycleList;
	}

	/**
	 * To delete test-cycle entry from DB.
	 * 
	 * @param testCycleId
	 */
	public void delete(int testCycleId) {
		delete("test_cycle_id=? AND workspace_id=?", new String[] { testCycleId + "", workspaceId + "" });
	}

	/**
	 * use to get all sprint name for test cycle module as per @param wsId
	 * 
	 * @param wsId
	 * @return List<String>
	 */
	public List<String> getAllSprintName(int wsId) {
		Cursor cursor = null;
		List<String> sprintNameList = new ArrayList<String>();
		// "All" is always the first entry, even when the workspace has no rows or the query fails.
		sprintNameList.add("All");
		try {
			cursor = controller.getReadableDatabase().rawQuery("select distinct sprint from test_cycle where workspace_id=?",
					new String[] { wsId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String spritName = cursor.getString(cursor.getColumnIndex("sprint"));
					// Null and empty sprint names are skipped. Html.fromHtml turns stored markup
					// or entities into plain display text.
					if (sprintNameList != null && spritName != null && !spritName.equals("")) {
						sprintNameList.add(Html.fromHtml(spritName).toString());
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return sprintNameList;
	}

	/**
	 * checks whether the given page of test cycles of @param workspaceId has
	 * any entries.
	 * 
	 * @param workspaceId
	 * @param limit
	 * @param offset
	 * @return true if entries are found else false
	 */
	public boolean getAllTestCycle(int workspaceId, int limit, int offset) {
		Cursor cursor = null;
		boolean isAvailable = false;
		try {
			// The ORDER BY and LIMIT clauses ride inside the selection string after
			// workspace_id=?. SQLite reads "limit a , b" as skip a rows and return b, so offset 20
			// and limit 10 checks rows 21 to 30. Only the count is used; the rows are never read.
			cursor = controller.select("test_cycle", "workspace_id=? ORDER BY modified_time DESC limit " + offset
					+ " , " + limit, new String[] { workspaceId + "" });
			if (cursor == null) {
				return false;
			}
			if (cursor.getCount() <= 0) {
				return false;
			}
			isAvailable = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return isAvailable;
	}

	/**
	 * To get comment count of test cycle with given @param test-cycle id.
	 * 
	 * @param testCycleId
	 * @return totalCommentCount
	 */
	public int getCommentCount(int testCycleId) {
		Cursor cursor = null;
		int totalCommentCount = 0;
		try {
			// This matches on test_cycle_id alone. If several workspaces hold the same id, the
			// first row returned supplies the count. The result is 0 when no row matches or the
			// query fails.
			cursor = controller.getReadableDatabase().rawQuery("select comment_count from test_cycle where test_cycle_id=?",
					new String[] { testCycleId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				totalCommentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return totalCommentCount;
	}

	/**
	 * use to get test cycle's newest (@param modifiedTime true) or oldest
	 * (false) modified time.
	 * 
	 * @param wsId
	 * @param modifiedTime
	 * @return String
	 */
	public String getLastTestCycleEntry(int wsId, boolean modifiedTime) {

		Cursor cursor = null;
		String lastEntry = null;
		try {
			cursor = controller.getReadableDatabase().rawQuery("select * from test_cycle where workspace_id=? ORDER BY modified_time DESC;",
					new String[] { wsId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				// Rows are newest first, so the first row holds the newest modified_time and the
				// last row holds the oldest. The result is null when the workspace has no rows.
				if (modifiedTime)
					cursor.moveToFirst();
				else
					cursor.moveToLast();
				lastEntry = cursor.getString(cursor.getColumnIndex("modified_time"));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return lastEntry;
	}

	/**
	 * To get list of ResultWrapper from DB.
	 * 
	 * @param testCycleId
	 * @return result
	 */
	public List<ResultWrapper> getResultWrapperList(int testCycleId) {
		Cursor cursor = null;
		List<ResultWrapper> result = new ArrayList<ResultWrapper>();

		Type listType = new TypeToken<List<ResultWrapper>>() {
		}.getType();

		try {
			cursor = controller.select("test_cycle", "test_cycle_id=? AND workspace_id=?", new String[] {
					testCycleId + "", workspaceId + "" });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String json = cursor.getString(cursor.getColumnIndex("test_result_json"));
				// A null column makes Gson return null, replacing the empty default. With no
				// matching row or an error, the empty list is returned.
				result = new Gson().fromJson(json, listType);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * To get TestCycleWrapper list from DB.
	 * 
	 * @param whereClause
	 * @param whereArgs
	 * @return testCycleList
	 */
	public List<TestCycleWrapper> getTestCycleList(String whereClause, String[] whereArgs) {
		// whereClause and whereArgs are passed through unchanged. No workspace filter is added, so
		// the caller decides the scope.
		Cursor cursor = controller.select("test_cycle", whereClause, whereArgs);
		try {
			return cursorToTestCycleList(cursor);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	/**
	 * use to get test cycle's @param testcycleId list from db as per @param
	 * workspaceId.
	 * 
	 * @param workspaceId
	 * @return List<Integer>
	 */
	public List<Integer> getTestCycleListIds(int workspaceId) {
		Cursor cursor = null;
		List<Integer> testcycleId = new ArrayList<Integer>();
		try {
			cursor = controller.select("test_cycle", "workspace_id=?", new String[] { workspaceId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					testcycleId.add(cursor.getInt(cursor.getColumnIndex("test_cycle_id")));
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return testcycleId;
	}

	/**
	 * use to get testcycle object from DB as per @param testcycleId.
	 * 
	 * @param testcycleId
	 * @return Testcycle
	 */
	public Testcycle getTestCycleObj(long testcycleId) {
		Cursor cursor = null;
		Testcycle testcycle = new Testcycle();
		try {
			// The id is a long here, passed as text, so ids beyond the int range still match.
			cursor = controller.select("test_cycle", "test_cycle_id=? AND workspace_id=?", new String[] { testcycleId + "", workspaceId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String json = cursor.getString(cursor.getColumnIndex("json"));
				// With no matching row or an error, a blank Testcycle is returned, never null.
				testcycle = new Gson().fromJson(json, Testcycle.class);
				testcycle.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return testcycle;
	}

	/**
	 * To get TestSuite list from DB.
	 * 
	 * @param testCycleId
	 * @return result
	 */
	public List<TestSuite> getTestSuiteList(int testCycleId) {
		Cursor cursor = null;
		List<TestSuite> result = new ArrayList<TestSuite>();

		Type listType = new TypeToken<List<TestSuite>>() {
		}.getType();

		try {
			cursor = controller.select("test_cycle", "test_cycle_id=? AND workspace_id=?", new String[] {
					testCycleId + "", workspaceId + "" });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String json = cursor.getString(cursor.getColumnIndex("test_suite_json"));
				result = new Gson().fromJson(json, listType);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * To save or update test-cycle entry in DB.
	 * 
	 * @param testCycleWrapper
	 * @return number of updated rows, or rowId of inserted entry
	 */
	public long saveTestCycleDetails(TestCycleWrapper testCycleWrapper) {
		long rowId = 0;
		// The existence check is scoped to this instance's workspaceId. The same id in another
		// workspace leads to an insert.
		Cursor testcycleCursor = getTestCycleById(testCycleWrapper.getTestCycle().getId());
		boolean exists = false;
		try {
			exists = testcycleCursor != null && testcycleCursor.getCount() > 0;
		} finally {
			if (testcycleCursor != null && !testcycleCursor.isClosed()) {
				testcycleCursor.close();
			}
		}
		if (exists) {
			// The return value is an updated-row count on this branch and a row id on the other,
			// so callers cannot compare the two.
			rowId = update(testCycleWrapper);
		} else {
			rowId = create(testCycleWrapper);
		}
		return rowId;
	}

	/**
	 * To update test-cycle in DB.
	 * 
	 * @param testCycleWrapper
	 * @return number of updated rows
	 */
	public int update(TestCycleWrapper testCycleWrapper) {
		int rowId = 0;
		ContentValues contentValues = testCycleToContentValues(testCycleWrapper, false);
		rowId = controller.update("test_cycle", contentValues, "test_cycle_id=? AND workspace_id=?", new String[] {
				testCycleWrapper.getTestCycle().getId() + "", workspaceId + "" });
		return rowId;
	}

	/**
	 * To update test cycle in DB with respect to primary key
	 * 
	 * @param testCycleWrapper
	 * @param DBId
	 * @return number of updated rows
	 */
	public int updateByDBId(TestCycleWrapper testCycleWrapper, int DBId) {
		int rowId = 0;
		ContentValues contentValues = testCycleToContentValues(testCycleWrapper, false);
		// This matches the table's own id column, not test_cycle_id, and applies no workspace
		// filter.
		rowId = controller.update("test_cycle", contentValues, "id=?", new String[] { DBId + "" });
		return rowId;
	}

	/**
	 * To store @param commentCount incremented by one in DB.
	 * 
	 * @param commentCount
	 * @param testCycleId
	 * @return number of updated rows
	 */
	public int updateComment(int commentCount, int testCycleId) {
		int rowId = 0;
		ContentValues contentvalues = new ContentValues();
		// The caller passes the current count, and the stored value is one more, for example 4
		// becomes 5. The database value is not read first.
		contentvalues.put("comment_count", commentCount + 1);
		rowId = controller.update("test_cycle", contentvalues, "test_cycle_id=? AND workspace_id=?", new String[] {
				testCycleId + "", workspaceId + "" });
		return rowId;
	}

	/**
	 * To update comment count in db.
	 * 
	 * @param commentCount
	 * @param testCycleId
	 * @return number of updated rows
	 */
	public int updateCommentCount(int commentCount, int testCycleId) {
		int rowId = 0;
		ContentValues contentvalues = new ContentValues();
		// The count is stored as given, with no increment.
		contentvalues.put("comment_count", commentCount);
		rowId = controller.update("test_cycle", contentvalues, "test_cycle_id=? AND workspace_id=?", new String[] {
				testCycleId + "", workspaceId + "" });
		return rowId;
	}

}
