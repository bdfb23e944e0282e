/*
 * Stores test cases for one workspace in the local "test_cases" table and reads them back, through
 * the shared DBController singleton. On write, a test case wrapper is flattened into column
 * values: the whole Testcase goes in as JSON, its steps go in as a separate JSON column, and
 * selected fields (creator, requirement, status, module, attachment count) are copied into their
 * own columns. Those copied columns are what the filter lists, ordering and existence checks
 * query. On read, the JSON is parsed back and the status is refreshed from StatusDataDB. The
 * workspace id given to the constructor scopes every lookup by test_case_id.
 */
package com.welvador.eyeagile.quality.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Html;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.quality.bean.TestCaseWrapper;
import com.welvador.eyeagile.quality.bean.TestStep;
import com.welvador.eyeagile.quality.bean.Testcase;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestCasesDB implements DBConstants {
    /**
     * Obtained once per instance from DBController.getInstance, so all DB classes built on the
     * same context go through the same controller.
     */
    private DBController controller = null;
    /**
     * Kept so that cursorTotestCase can open a StatusDataDB for each row it reads.
     */
    private Context context = null;
    /**
     * Paired with test_case_id in every id-based where clause, so the same test case id in another
     * workspace is never matched.
     */
    private int workspaceId = 0;

    public TestCasesDB(Context context, int workspaceId) {
        this.workspaceId = workspaceId;
        this.context = context;
        controller = DBController.getInstance(context);
    }

    /**
     * Expects the cursor to already sit on a row. Builds the wrapper from the "json" and
     * "test_step_json" columns only; the other columns are not read.
     */
    private TestCaseWrapper cursorTotestCase(Cursor cursor) {
        TestCaseWrapper tcw = new TestCaseWrapper();

        String json = cursor.getString(cursor.getColumnIndex("json"));
        Testcase testcase = new Gson().fromJson(json, Testcase.class);
        try {
            // The status inside the JSON may be stale, so it is looked up again by id, customer id
            // and type. If the lookup returns null or throws, the embedded status is kept.
            if (testcase.getStatus() != null) {
                StatusDataDB dataDB = new StatusDataDB(context);
                Status status = dataDB.getStatusById(testcase.getStatus().getId(), testcase.getStatus().getCustomerId(), testcase.getStatus().getType());
                if (status != null)
                    testcase.setStatus(status);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tcw.setTestCase(testcase);

        // An anonymous TypeToken subclass keeps the List<TestStep> generic type, which erasure
        // would otherwise drop. Gson builds an ArrayList for a List target by default, so the cast
        // holds.
        Type listType = new TypeToken<List<TestStep>>() {
        }.getType();
        ArrayList<TestStep> testSteps = (ArrayList<TestStep>) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("test_step_json")), listType);

        tcw.setTestSteps(testSteps);
        return tcw;
    }

    private int delete(String selection, String[] selectionArgs) {
        int count = controller.delete("test_cases", selection, selectionArgs);

        return count;
    }

    private Cursor getTestCaseById(int id) {
        Cursor cursor = controller.select("test_cases", "test_case_id=? AND workspace_id=?",
                new String[]{id + "", workspaceId + ""});

        return cursor;
    }


    /**
     * Only non-null optional fields are put. In an update, absent keys leave the stored columns
     * unchanged, so a test case without a status keeps its old status_id. getWorkspace() must not
     * be null here.
     */
    private ContentValues testCaseToContentValues(TestCaseWrapper tcw) {
        ContentValues values = new ContentValues();
        Testcase testcase = tcw.getTestCase();
        values.put("test_case_id", testcase.getId());
        values.put("name", testcase.getName());
        values.put("wsid", testcase.getWsId());
        values.put("last_modifier", new Gson().toJson(testcase.getLastModifier()));
        // creator_name holds only the first name, and getAllCreator lists the distinct values of
        // this column.
        values.put("creator_name", testcase.getCreator() != null ? testcase.getCreator().getFirstname() : null);
        values.put("creator", new Gson().toJson(testcase.getCreator()));
        values.put("json", new Gson().toJson(testcase));
        values.put("modified_time", testcase.getModifiedTime());
        if (testcase.getCreator() != null)
            values.put("user_id", testcase.getCreator().getUserid());

        if (testcase.getStatus() != null)
            values.put("status_id", testcase.getStatus().getId());
        values.put("test_step_json", new Gson().toJson(tcw.getTestSteps()));
        values.put("workspace_id", tcw.getTestCase().getWorkspace().getId());
        if (testcase.getRequirement() != null) {
            values.put("requirement_name", testcase.getRequirement().getName());
            values.put("requirement_id", testcase.getRequirement().getId());
        }

        // A false automated flag stores "Manual"; any other value stores "Automated".
        if (testcase.getAutomated() == false)
            values.put("exe_type", "Manual");
        else
            values.put("exe_type", "Automated");
        if (testcase.getRequirement() != null && testcase.getRequirement().getRequirementModule() != null && testcase.getRequirement().getRequirementModule().getName() != null)
            values.put("module_name", testcase.getRequirement().getRequirementModule().getName());
		if(testcase.getAttachmentCount()!=null)
			values.put("attachment_count",testcase.getAttachmentCount());
        return values;
    }

    /**
     * Returns whatever controller.create returns for the inserted row. No existence check is made,
     * so saveTestCaseDetails is the path that avoids duplicate test_case_id rows.
     */
    public long create(TestCaseWrapper tcw) {
        ContentValues cv = testCaseToContentValues(tcw);
        long lastId = controller.create("test_cases", cv);

        return lastId;
    }

    /**
     * Starts with moveToNext, so it reads every row only if the cursor is still before its first
     * row. A cursor already moved forward loses the rows before its position.
     */
    public List<TestCaseWrapper> cursorToTestCaseList(Cursor cursor) {
        List<TestCaseWrapper> list = new ArrayList<TestCaseWrapper>();
        while (cursor.moveToNext())
            list.add(cursorTotestCase(cursor));
        return list;
    }
    /**
     * The existence probe uses the same where clause as the delete, so an id from another
     * workspace is left untouched.
     */
    public void deleteTestCase(int testCaseId) {
        Cursor cursor = getTestCaseById(testCaseId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            controller.delete("test_cases", "test_case_id=? AND workspace_id=?",
                    new String[]{testCaseId + "", workspaceId + ""});
        }
    }

    /**
     * "All" is always the first entry, so the result is never empty. The SQL distinct collapses
     * repeated names, and null or empty names are skipped. For example, stored names Ann, Ann,
     * null and "" give [All, Ann].
     */
    public List<String> getAllCreator(int wsid) {
        Cursor cursor = null;
        List<String> creatorList = new ArrayList<String>();
        creatorList.add("All");
        String sql = "select distinct creator_name from test_cases where workspace_id=?";

        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{wsid + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String creatorName = cursor.getString(cursor.getColumnIndex("creator_name"));
                    if (creatorName != null && !creatorName.equals(""))
                        creatorList.add(creatorName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return creatorList;
    }

    /**
     * The same shape as getAllCreator, but each name is passed through Html.fromHtml, so stored
     * markup or entities are returned as plain text (for example "a &amp; b" becomes "a & b").
     */
    public List<String> getAllRequirementName(int wsid) {
        Cursor cursor = null;
        List<String> creatorList = new ArrayList<String>();
        creatorList.add("All");
        String sql = "select distinct requirement_name from test_cases where workspace_id=?";

        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{wsid + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String reqmtname = cursor.getString(cursor.getColumnIndex("requirement_name"));
                    if (reqmtname != null && !reqmtname.equals(""))
                        creatorList.add(Html.fromHtml(reqmtname).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return creatorList;
    }

    // Tells whether the requested page of test cases holds any rows.
    public boolean getAllTestCases(int wsid, int limit, int offset) {
        Cursor cursor = null;
        try {
            // ORDER BY and LIMIT are carried inside the selection string after the workspace
            // condition. SQLite reads "limit a , b" as skip a rows and take b, so offset 20 with
            // limit 10 asks for rows 21 to 30 by newest modified_time.
            cursor = controller.select("test_cases", "workspace_id=? ORDER BY modified_time DESC limit " + offset + " , " + limit, new String[]{wsid + ""});
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return true;
    }
	/**
	 * Returns 0 when no row matches or the query throws. This reads the attachment_count column,
	 * which updateAttachment can change without touching the stored JSON.
	 */
	public int getAttachmentCount(int testCaseId)
	{
        Cursor cursor = null;
        int attachmentCount = 0;
        String sql = "select attachment_count from test_cases where test_case_id=? AND workspace_id=?";

        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            cursor = db.rawQuery(sql,new String[]{testCaseId + "",workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
				attachmentCount = (cursor.getInt(cursor.getColumnIndex("attachment_count")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return attachmentCount;
	}
	
    /**
     * The parameter shadows the field, so this query uses the workspace passed in. With the
     * descending order, firstEntry true gives the newest modified_time and false gives the oldest.
     * The result is null when the workspace has no rows.
     */
    public String getLastTestCaseEntry(int workspaceId, boolean firstEntry) {

        Cursor cursor = null;
        String lastModifiedTime = null;
        String sql = "select * from test_cases where workspace_id=? ORDER BY modified_time DESC;";
        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            cursor = db.rawQuery(sql, new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                if (firstEntry)
                    cursor.moveToFirst();
                else
                    cursor.moveToLast();
                lastModifiedTime = (cursor.getString(cursor.getColumnIndex("modified_time")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return lastModifiedTime;
    }

    /**
     * Takes a raw selection and arguments, so the caller chooses any workspace scoping.
     */
    public List<TestCaseWrapper> getTestCaseList(String selection, String[] selectionArgs) {
        Cursor cursor = controller.select("test_cases", selection, selectionArgs);
        List<TestCaseWrapper> testCaseList = cursorToTestCaseList(cursor);
        cursor.close();
        return testCaseList;
    }

    /**
     * Filters on requirement_id alone, so matching test cases from every workspace are returned.
     */
    public List<TestCaseWrapper> getTestCaseListByReqId(int requirementId) {
        return getTestCaseList("requirement_id=?",
                new String[]{requirementId + ""});
    }

    /**
     * When no row matches, a new empty Testcase is returned rather than null.
     */
    public Testcase getTestCaseObject(long testcaseId) {
        Cursor cursor = null;
        Testcase testcase = new Testcase();
        try {
            cursor = controller.select("test_cases", "test_case_id=? AND workspace_id=?",
                    new String[]{testcaseId + "", workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String json = cursor.getString(cursor.getColumnIndex("json"));
                testcase = new Gson().fromJson(json, Testcase.class);
				// The attachment count is taken from its column instead of the JSON, because
				// updateAttachment changes only the column.
				testcase.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return testcase;


    }

    /**
     * Returns an empty list when the workspace has no rows or the query throws.
     */
    public List<Integer> getTestcaseIdsList(int wsid) {
        Cursor cursor = null;
        List<Integer> localTestCaseIds = new ArrayList<Integer>();
        try {
            cursor = controller.select("test_cases", "workspace_id=?",
                    new String[]{wsid + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int tcId = cursor.getInt(cursor.getColumnIndex("test_case_id"));
                    localTestCaseIds.add(tcId);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return localTestCaseIds;
    }

    /**
     * True when the workspace has at least one row; false when it has none or the query fails.
     */
    public Boolean isTestCaseExist(int wsid) {
        Cursor c = null;
        try {
            c = controller.select("test_cases","workspace_id=?", new String[]{wsid + ""});
            if (c != null && c.getCount()>0) {

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return false;


    }

    /**
     * Works as an upsert keyed by test_case_id within this instance's workspace. It returns the
     * affected-row count on the update path and the create result on the insert path.
     */
    public long saveTestCaseDetails(TestCaseWrapper testcaseWrapper) {
        Cursor cursor = getTestCaseById(testcaseWrapper.getTestCase().getId());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {

            return update(testcaseWrapper);
        } else {

            return create(testcaseWrapper);
        }

    }

    /**
     * The where clause uses the constructor's workspace, while the workspace_id written comes from
     * the test case itself. If the two differ, the matched row is moved to the test case's
     * workspace.
     */
    public int update(TestCaseWrapper tcw) {

        ContentValues contentValue = testCaseToContentValues(tcw);
        int count = controller.update(
                "test_cases", contentValue, "test_case_id=? AND workspace_id=?",
                new String[]{tcw.getTestCase().getId() + "", workspaceId + ""});
        return count;
    }
	
	/**
	 * Builds the same columns as testCaseToContentValues, except test_step_json. Updating through
	 * this overload therefore leaves the stored steps as they were.
	 */
	public int update(Testcase testcase) {

		ContentValues values = new ContentValues();
        values.put("test_case_id", testcase.getId());
        values.put("name", testcase.getName());
        values.put("wsid", testcase.getWsId());
        values.put("last_modifier", new Gson().toJson(testcase.getLastModifier()));
        values.put("creator_name", testcase.getCreator() != null ? testcase.getCreator().getFirstname() : null);
        values.put("creator", new Gson().toJson(testcase.getCreator()));
        values.put("json", new Gson().toJson(testcase));
        values.put("modified_time", testcase.getModifiedTime());
        if (testcase.getCreator() != null)
            values.put("user_id", testcase.getCreator().getUserid());

        if (testcase.getStatus() != null)
            values.put("status_id", testcase.getStatus().getId());
        values.put("workspace_id", testcase.getWorkspace().getId());
        if (testcase.getRequirement() != null && testcase.getRequirement().getRequirementModule() != null && testcase.getRequirement().getRequirementModule().getName() != null)
            values.put("module_name", testcase.getRequirement().getRequirementModule().getName());
        if (testcase.getRequirement() != null) {
            values.put("requirement_name", testcase.getRequirement().getName());
            values.put("requirement_id", testcase.getRequirement().getId());
        }
		
		if (testcase.getAutomated() == false)
            values.put("exe_type", "Manual");
        else
            values.put("exe_type", "Automated");
		
        if (testcase.getAttachmentCount() != null)
            values.put("attachment_count", testcase.getAttachmentCount());
		
        int resp = controller.update("test_cases", values, "test_case_id=? AND workspace_id=?",
				new String[]{testcase.getId() + "", workspaceId + ""});


        return resp;
    }

	/**
	 * Changes only attachment_count, so the stored JSON keeps its older count. This is why
	 * getTestCaseObject reads the count from the column.
	 */
	public int updateAttachment(int count,int testCaseId) {

		ContentValues values = new ContentValues();
        values.put("attachment_count", count);
		int request = controller.update("test_cases", values, "test_case_id=? AND workspace_id=?",
							new String[]{testCaseId + "", workspaceId + ""});
		return request;
	}

    /**
     * Matches the local primary key "id" rather than test_case_id, with no workspace condition.
     */
    public int updateByDBId(TestCaseWrapper tcw, int dbId) {

        ContentValues values = testCaseToContentValues(tcw);
        int count = controller.update(
                "test_cases", values, "id=?",
                new String[]{dbId + ""});

        return count;
    }
}
