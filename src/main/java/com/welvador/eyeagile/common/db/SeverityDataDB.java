/*
 * Caches severity values in severity_data, one row per pair of severity id and customer id. Each
 * row holds the Gson JSON of the value plus its name, display order and modified time in separate
 * columns. saveData upserts by that pair and delete removes it. The readers return parsed values,
 * ids, names or the newest modified_time for a customer. The customer_id column is filled from
 * saveData's workspaceId argument.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.quality.bean.SeverityValue;

import java.util.ArrayList;
import java.util.List;

public class SeverityDataDB implements DBConstants {
    private DBController controller = null;

    public SeverityDataDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * The parameters come in customer-then-severity order, but the selection arguments are given
     * severity first to match the placeholders in the where clause.
     */
    private Cursor getDataById(int customerId, int severityId) {
        return controller.select("severity_data", "severity_id=? AND customer_id=?",
                new String[]{severityId + "", customerId + ""});

    }

    /**
     * It will delete the data from the severity_data table.
     */
    public void delete(int severityId,int customerId) {
        // Removes only the row for that exact pair; other customers' rows with the same severity
        // id are kept.
        controller.delete("severity_data", "severity_id=? AND customer_id=?",
                new String[]{severityId + "",customerId + ""});
    }

    /**
     * Filters by severity id alone, so when several customers hold that id, the first row returned
     * is used. The return inside the loop ends it after one row, and the finally block still
     * closes the cursor. Returns null when nothing matches or parsing fails.
     */
    public SeverityValue getSeverityById(int severityId) {
        Cursor cursor = null;
        try {
            cursor = controller.select("severity_data", "severity_id=?",
                    new String[]{severityId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    return new Gson().fromJson(json, SeverityValue.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * It will provide the list of severities.
     */
    public List<SeverityValue> getSeverityList(int customerId) {
        List<SeverityValue> severityList = new ArrayList<SeverityValue>();
        Cursor cursor = null;

        try {

            // The ORDER BY is appended to the selection string, so rows come sorted by ui_order
            // and then by name within equal orders. For example, orders 1, 1, 2 with names B, A, C
            // come back as A, B, C.
            cursor = controller.select("severity_data", "customer_id=? ORDER BY ui_order , severity_name ASC;", new String[]{customerId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    SeverityValue severity = new Gson().fromJson(json, SeverityValue.class);
                    severityList.add(severity);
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
     * It will provide the list of severity ids.
     */
    public List<Integer> getSeverityListIds(int customerId) {
        List<Integer> severityIdList = new ArrayList<Integer>();
        Cursor cursor = null;

        try {

            // Reads only the severity_id column; with no ORDER BY, the ids come back in the order
            // the query yields them.
            cursor = controller.select("severity_data", "customer_id=?", new String[]{customerId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int severityId = cursor.getInt(cursor.getColumnIndex("severity_id"));
                    severityIdList.add(severityId);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return severityIdList;
    }
    public List<String> getSeverityNameList(int customerId) {
        List<String> severityNameList = new ArrayList<String>();
        // "ALL" is placed first before the query runs, so the list is never empty. The distinct
        // names that follow are not sorted, and null or empty names are skipped.
        severityNameList.add(0,"ALL");
        Cursor cursor = null;
        try {
            SQLiteDatabase db = controller.getReadableDatabase();
            String query = "select distinct severity_name from severity_data where customer_id=?";
            cursor = db.rawQuery(query, new String[]{customerId+""});


            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String severityName = cursor.getString(cursor.getColumnIndex("severity_name"));
                    if(severityName!=null && !severityName.equals(""))
                        severityNameList.add(severityName);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return severityNameList;
    }


    public String getLastSeverityEntry(int customerId){
        Cursor cursor = null;
        String modified_time = null;
        try {

            // Reads the first row of a descending sort to get the customer's newest modified_time;
            // returns null if the customer has no rows or the query fails.
            cursor = controller.getReadableDatabase().rawQuery("select * from severity_data where customer_id=? ORDER BY modified_time DESC;",new String[]{customerId+""});
            if (cursor!=null){
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    modified_time = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return modified_time;
    }
    /**
     * modifies Severity data.
     *
     * @return long Returns the update result, or the new row id on insert.
     */
    public long saveData(SeverityValue severityValue, int workspaceId) {

        // workspaceId is passed as the customer id, so the existence check and both writes key the
        // row by the severity id and this value.
        Cursor cur = getDataById(workspaceId, severityValue.getId());
        boolean exists = cur != null && cur.getCount() > 0;
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
        ContentValues values = new ContentValues();
        // Both branches write the same six columns, only in a different order. severity_name and
        // ui_order are kept beside the JSON so the name list and the sorted list can query them
        // without parsing.
        if (exists) {
            values.put("customer_id", workspaceId);
            values.put("ui_order", severityValue.getOrderNo());
            values.put("severity_id", severityValue.getId());
            values.put("json", new Gson().toJson(severityValue));
            values.put("modified_time", severityValue.getModifiedTime());
            values.put("severity_name",severityValue.getName());
            return controller.update("severity_data", values, "severity_id=? AND customer_id=?",
                    new String[]{severityValue.getId() + "", workspaceId + ""});
        } else {
            values.put("severity_name", severityValue.getName());
            values.put("severity_id", severityValue.getId());
            values.put("ui_order", severityValue.getOrderNo());
            values.put("customer_id", workspaceId);
            values.put("json", new Gson().toJson(severityValue));
            values.put("modified_time", severityValue.getModifiedTime());
            return controller.create("severity_data", values);
        }
    }
}
