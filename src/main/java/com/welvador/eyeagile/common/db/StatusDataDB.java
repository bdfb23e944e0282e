/*
 * Persists Status objects in the status_data table as Gson JSON, keyed by status id, customer id
 * and type, with modified_time, name and ui_order also kept in their own columns for sorting.
 * Every query goes through the DBController obtained in the constructor. Readers open a cursor,
 * map its rows to Status objects or ids, and close it in a finally block; they print and swallow
 * any exception, so callers get null or a partial list. saveData first checks for a row with the
 * same key and then updates it or inserts one, so saving the same key again rewrites that row
 * instead of adding another.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.idea.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class StatusDataDB implements DBConstants {

    /**
     * Database access for every method, set once in the constructor.
     */
    private DBController controller = null;

    public StatusDataDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Builds the three-part key as strings in selection order; for example status 5, customer 12,
     * type "A" gives args {"5","12","A"}. The caller owns the returned cursor and must close it.
     */
    private Cursor getDataById(int statusId, int customerId, String type) {
        String[] args = {statusId + "", customerId + "", type};
        return controller.select("status_data", "status_id=? AND  customer_id=? AND type=?", args);
    }

    /**
     * Matches on status id and customer only, so rows of every type sharing that pair are removed
     * together.
     */
    public void delete(int statusId, int customerId) {
        controller.delete("status_data", "status_id=? AND customer_id=?", new String[]{statusId + "", customerId + ""});
    }

    /**
     * Sorts the customer's rows by modified_time descending and reads the first one, which gives
     * the largest stored value. Returns null when the customer has no rows or the query throws.
     */
    public String getLastStatusEntry(int customerId) {
        String modifiedTime = null;
        Cursor cursor = null;
        try {
            String query = "select * from status_data where customer_id=? ORDER BY modified_time DESC;";
            cursor = controller.getReadableDatabase().rawQuery(query, new String[]{customerId + ""});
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
    
    /**
     * Reads only the first matching row and rebuilds the Status from its stored JSON; returns null
     * when nothing matches or on error.
     */
    public Status getStatusById(int statusId, int customerId, String type) {
        Status status = null;
        Cursor cursor = null;
        try {
            cursor = controller.select("status_data", "status_id=? AND customer_id=? AND type=?", new String[]{statusId + "", customerId + "", type});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("status_json"));
                        status = new Gson().fromJson(json, Status.class);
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
        return status;
    }
    
    /**
     * Returns an empty list, never null, when nothing matches; if an exception occurs partway, the
     * statuses already parsed are kept.
     */
    public List<Status> getStatusList(int customerId, String type) {
        List<Status> statuses = new ArrayList<Status>();
        Cursor cursor = null;
        try {
            // The ORDER BY is carried inside the selection text, so rows come back sorted by
            // ui_order and then by name.
            cursor = controller.select("status_data", "customer_id=? AND type=? ORDER BY ui_order , name ASC;", new String[]{
                    customerId + "", type});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String json = cursor.getString(cursor.getColumnIndex("status_json"));
                        Status status = new Gson().fromJson(json, Status.class);
                        statuses.add(status);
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
        return statuses;
    }

    /**
     * Collects status_id from every row for the customer across all types, so an id saved under
     * two types appears twice.
     */
    public List<Integer> getStatusListIds(int customerId) {
        List<Integer> statusIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("status_data", "customer_id=?", new String[]{customerId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int statusId = cursor.getInt(cursor.getColumnIndex("status_id"));
                        statusIds.add(statusId);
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
        return statusIds;
    }

    
    /**
     * There is no try block here, so an exception from the lookup or the write reaches the caller.
     */
    public long saveData(Status status) {
        // Looks up the full key only to choose between update and insert; the cursor is closed
        // before anything is written.
        Cursor cursor = getDataById(status.getId(), status.getCustomerId(), status.getType());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues cv = new ContentValues();
        if (exists) {
            cv.put("status_id", status.getId());
            cv.put("customer_id", status.getCustomerId());
            cv.put("status_json", new Gson().toJson(status));
            cv.put("type", status.getType());
            cv.put("modified_time", status.getModifiedTime());
            cv.put("name", status.getDisplayName());
            // ui_order is written only when set, so an update carrying a null order keeps the
            // value already stored.
            if (status.getUiOrder() != null) {
                cv.put("ui_order", status.getUiOrder());
            }
            return controller.update("status_data", cv, "status_id=? AND customer_id=? AND type=?", new String[]{
                    status.getId() + "", status.getCustomerId() + "", status.getType()});
        } else {
            cv.put("status_id", status.getId());
            cv.put("customer_id", status.getCustomerId());
            cv.put("status_json", new Gson().toJson(status));
            cv.put("type", status.getType());
            cv.put("modified_time", status.getModifiedTime());
            cv.put("name", status.getDisplayName());
            if (status.getUiOrder() != null) {
                cv.put("ui_order", status.getUiOrder());
            }
            return controller.create("status_data", cv);
        }
    }
}
