/*
 * Keeps meeting types per customer in the meeting_type table, one row per meeting type id and
 * customer id pair. Each row holds the Gson-serialised object in the json column beside plain
 * name, ui_order and modified_time columns used for filtering and sorting. saveData checks for an
 * existing row through getDataById, then updates or inserts. The getters read back whole objects,
 * bare ids, a name list headed by "ALL", or the latest modified_time. Read errors are printed and
 * swallowed, and each cursor is closed in a finally block.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.trackers.bean.MeetingType;

import java.util.ArrayList;
import java.util.List;

public class MeetingTypeDataDB implements DBConstants {
    private DBController controller = null;

    public MeetingTypeDataDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Parameters arrive as customer then type, but the where arguments are bound in the clause's
     * order, type id first.
     */
    private Cursor getDataById(int customerId, int typeId) {
        String whereClause = "meeting_type_id=? AND customer_id=?";
        String[] whereArgs = new String[]{"" + typeId, "" + customerId};
        return controller.select("meeting_type", whereClause, whereArgs);
    }

    /**
     * Takes the type id first and the customer id second, the reverse of getDataById's parameter
     * order.
     */
    public void delete(int typeId, int customerId) {
        String whereClause = "meeting_type_id=? AND customer_id=?";
        String whereArgs[] = {typeId + "", customerId + ""};
        controller.delete("meeting_type", whereClause, whereArgs);
    }

    /**
     * Returns modified_time from the first row after a descending sort, that is the greatest
     * stored value under SQLite's ordering of that column. It returns null when the customer has
     * no rows or the query fails.
     */
    public String getLastMeetingTypeEntry(int customerId) {
        Cursor cursor = null;
        String modifiedTime = null;
        try {
            String selectQuery =
                    "select * from meeting_type where customer_id=? ORDER BY modified_time DESC;";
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
     * Collects every meeting_type_id stored for the customer, in cursor order; the list is empty
     * when there are none.
     */
    public List<Integer> getMeetingListIds(int customerId) {
        Cursor cursor = null;
        List<Integer> IdList = new ArrayList<Integer>();
        try {
            cursor = controller.select("meeting_type", "customer_id=?", new String[]{"" + customerId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    IdList.add(cursor.getInt(cursor.getColumnIndex("meeting_type_id")));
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

    /**
     * Matches on meeting_type_id alone, without the customer, and returns the first matching row's
     * object. The return inside the loop still runs the finally block, so the cursor is closed. It
     * returns null when nothing matches or parsing fails.
     */
    public MeetingType getMeetingTypeById(int id) {
        Cursor cursor = null;
        try {
            cursor = controller.select("meeting_type", "meeting_type_id=?", new String[]{"" + id});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    return new Gson().fromJson(json, MeetingType.class);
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

    public List<MeetingType> getMeetingTypeList(int customerId) {
        Cursor cursor = null;
        List<MeetingType> list = new ArrayList<MeetingType>();
        try {
            // The sort is carried inside the where string passed to select. Rows come back by
            // ui_order, then by name: ui_order 1 "Retro", 1 "Standup", 2 "Demo" return in that
            // order.
            String clause = "customer_id=? ORDER BY ui_order , meeting_type_name ASC;";
            cursor = controller.select("meeting_type", clause, new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    MeetingType type = new Gson().fromJson(json, MeetingType.class);
                    list.add(type);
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
     * "ALL" is added at index 0 before the query runs, so a customer with no rows, or a failed
     * query, still yields a one-item list.
     */
    public List<String> getMeetingTypeNameList(int customerId) {
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        list.add(0, "ALL");
        try {
            String selectQuery = "select * from meeting_type where customer_id=?";
            cursor = controller.getReadableDatabase().rawQuery(selectQuery, new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex("meeting_type_name"));
                    // Null and empty names are skipped. Repeated names are kept, because this
                    // query has no DISTINCT.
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
     * type must be non-null, since its id is read first. Both branches write the same six columns,
     * so an update replaces every stored field, including the json snapshot, with type's current
     * values.
     */
    public long saveData(MeetingType type, int customerId) {
        Cursor cursor = getDataById(customerId, type.getId());
        // The count is read before closing; after this the cursor is not needed.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues values = new ContentValues();
        if (exists) {
            values.put("customer_id", customerId);
            values.put("meeting_type_id", type.getId());
            Gson gson = new Gson();
            String jsonString = gson.toJson(type);
            values.put("json", jsonString);
            values.put("modified_time", type.getModifiedTime());
            values.put("meeting_type_name", type.getName());
            values.put("ui_order", type.getOrderNo());
            String where = "meeting_type_id=? AND customer_id=?";
            String[] whereArgs = new String[]{"" + type.getId(), "" + customerId};
            return controller.update("meeting_type", values, where, whereArgs);
        } else {
            values.put("meeting_type_name", type.getName());
            values.put("meeting_type_id", type.getId());
            values.put("customer_id", customerId);
            Gson gson = new Gson();
            String jsonString = gson.toJson(type);
            values.put("json", jsonString);
            values.put("ui_order", type.getOrderNo());
            values.put("modified_time", type.getModifiedTime());
            return controller.create("meeting_type", values);
        }
    }

}
