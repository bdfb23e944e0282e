/*
 * Stores Testcase objects in test_case_data as Gson JSON, keyed by test case id and req id, with
 * modified_time kept in its own column. Lookups and writes go through the DBController from the
 * constructor. saveData updates the row with the same pair or inserts one, getTestCaseList
 * rebuilds every test case for a req id, and getLastTestCaseEntry reports the largest
 * modified_time over the whole table.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.quality.bean.Testcase;

import java.util.ArrayList;
import java.util.List;

public class TestCaseDataDB implements DBConstants {

    private DBController controller = null;

    public TestCaseDataDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * The args follow the selection order, test case id then reqId; for example (3, 9) gives
     * {"3","9"}.
     */
    private Cursor getDataById(int testCaseId, int reqId) {
        String[] args = {testCaseId + "", reqId+""};
        return controller.select("test_case_data", "test_case_id=? AND req_id=?", args);
    }

    /**
     * Applies no customer or req filter, so it returns the largest modified_time across every
     * stored test case, or null when the table is empty or the query fails.
     */
    public String getLastTestCaseEntry() {
        String modifiedTime = null;
        Cursor cursor = null;
        try {
            String query = "select * from test_case_data ORDER BY modified_time DESC;";
            cursor = controller.getReadableDatabase().rawQuery(query, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    modifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return modifiedTime;
    }
    
    public List<Testcase> getTestCaseList(int reqId) {
        List<Testcase> testcases = new ArrayList<Testcase>();
        Cursor cursor = null;
        try {
            // There is no ORDER BY, so test cases come back in cursor order; if an exception
            // occurs partway, the ones already parsed are kept.
            cursor = controller.select("test_case_data", "req_id=?", new String[]{reqId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("json"));
                        Testcase testcase = new Gson().fromJson(json, Testcase.class);
                        testcases.add(testcase);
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
        return testcases;
    }

    
    /**
     * The same test case id under a different reqId is a separate row, because both columns form
     * the key. Exceptions are not caught here.
     */
    public long saveData(Testcase testcase, int reqId) {
        Cursor cursor = getDataById(testcase.getId(), reqId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues cv = new ContentValues();
        if (exists) {
            cv.put("test_case_id", testcase.getId());
            cv.put("json", new Gson().toJson(testcase));
            cv.put("req_id", reqId);
            cv.put("modified_time", testcase.getModifiedTime());
            return controller.update("test_case_data", cv, "test_case_id=? AND req_id=?", new String[]{testcase.getId() + "", reqId+""});
        } else {
            cv.put("test_case_id", testcase.getId());
            cv.put("req_id", reqId);
            cv.put("json", new Gson().toJson(testcase));
            cv.put("modified_time", testcase.getModifiedTime());
            return controller.create("test_case_data", cv);
        }
    }
}
