/*
 * Keeps priority values per customer in the priority_data table, one row per priority id and
 * customer id pair. Each row holds the Gson-serialised object beside plain name, ui_order and
 * modified_time columns used for filtering and sorting. saveData checks for an existing row
 * through getDataById, then updates or inserts. The getters return whole objects, bare ids,
 * distinct names headed by "ALL", or the latest modified_time. Read errors are printed and
 * swallowed, and cursors are closed in finally blocks.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.idea.bean.PriorityValue;

import java.util.ArrayList;
import java.util.List;

public class PriorityDataDB implements DBConstants {
    private DBController controller = null;

    public PriorityDataDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Parameters arrive as customer then priority, but the where arguments are bound in the
     * clause's order, priority id first.
     */
    private Cursor getDataById(int customerId, int priorityId) {
        String whereClause = "priority_id=? AND customer_id=?";
        String[] whereArgs = new String[]{"" + priorityId, "" + customerId};
        return controller.select("priority_data", whereClause, whereArgs);
    }

    /**
     * Takes the priority id first and the customer id second, the reverse of getDataById.
     */
    public void delete(int priorityId, int customerId) {
        String whereClause = "priority_id=? AND customer_id=?";
        String whereArgs[] = {priorityId + "", customerId + ""};
        controller.delete("priority_data", whereClause, whereArgs);
    }

    /**
     * Reads modified_time from the top row of a descending sort, giving the greatest stored value.
     * It returns null when the customer has no rows or the query throws.
     */
    public String getLastPriorityEntry(int customerId) {
        Cursor cursor = null;
        String modifiedTime = null;
        try {
            String selectQuery =
                    "select * from priority_data where customer_id=? ORDER BY modified_time DESC;";
            cursor = controller.getReadableDatabase().rawQuery(selectQuery, new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                modifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return modifiedTime;
    }

    /**
     * Looks up by priority_id only, ignoring the customer, and returns the first row's parsed
     * object. The early return still closes the cursor through finally. It returns null when there
     * is no match or parsing fails.
     */
    public PriorityValue getPriorityById(int id) {
        Cursor cursor = null;
        try {
            cursor = controller.select("priority_data", "priority_id=?", new String[]{"" + id});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    return new Gson().fromJson(json, PriorityValue.class);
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

    public List<PriorityValue> getPriorityList(int customerId) {
        Cursor cursor = null;
        List<PriorityValue> list = new ArrayList<PriorityValue>();
        try {
            String clause = "customer_id=? ORDER BY ui_order , priority_name ASC;";
            // The ORDER BY travels inside the where string handed to select. Ties on ui_order fall
            // back to priority_name, so ui_order 2 "Low" sorts before ui_order 2 "Medium".
            cursor = controller.select("priority_data", clause, new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    PriorityValue value = new Gson().fromJson(json, PriorityValue.class);
                    list.add(value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns every priority_id stored for the customer, or an empty list when there are none or
     * the query fails.
     */
    public List<Integer> getPriorityListIds(int customerId) {
        Cursor cursor = null;
        List<Integer> IdList = new ArrayList<Integer>();
        try {
            cursor = controller.select("priority_data", "customer_id=?", new String[]{"" + customerId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    IdList.add(cursor.getInt(cursor.getColumnIndex("priority_id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return IdList;
    }

    public List<String> getPriorityNameList(int customerId) {
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        // "ALL" is inserted before the query, so it always sits at index 0, even for a customer
        // with no rows.
        list.add(0, "ALL");
        try {
            // DISTINCT collapses repeated names: two rows named "High" add "High" only once,
            // giving ["ALL", "High"].
            String selectQuery = "select distinct priority_name from priority_data where customer_id=?";
            cursor = controller.getReadableDatabase().rawQuery(selectQuery, new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("priority_name"));
                    // Null and empty names are dropped, so they never appear after "ALL".
                    if (title != null && !title.equals(""))
                        list.add(title);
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


    /**
     * value must be non-null, since its id is read first. Both branches write the same six
     * columns, so an update overwrites every stored field, including the json snapshot, and
     * returns the controller's update result. An insert returns the controller's create result.
     */
    public long saveData(PriorityValue value, int customerId) {
        Cursor cursor = getDataById(customerId, value.getId());
        // The flag is taken before closing the cursor, which is not used afterwards.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        if (exists) {
            values.put("customer_id", customerId);
            values.put("priority_id", value.getId());
            values.put("ui_order", value.getOrderNo());
            Gson gson = new Gson();
            String jsonString = gson.toJson(value);
            values.put("json", jsonString);
            values.put("modified_time", value.getModifiedTime());
            values.put("priority_name", value.getName());
            String where = "priority_id=? AND customer_id=?";
            String[] whereArgs = new String[]{"" + value.getId(), "" + customerId};
            return controller.update("priority_data", values, where, whereArgs);
        } else {
            values.put("priority_name", value.getName());
            values.put("priority_id", value.getId());
            values.put("ui_order", value.getOrderNo());
            values.put("customer_id", customerId);
            Gson gson = new Gson();
            String jsonString = gson.toJson(value);
            values.put("json", jsonString);
            values.put("modified_time", value.getModifiedTime());
            return controller.create("priority_data", values);
        }
    }

}
