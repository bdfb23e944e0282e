/*
 * Stores tickets per customer in the ticket_data table, one row per ticket_id and customer_id
 * pair, with the whole TicketType serialized by Gson into the json column alongside ui_order and
 * modified_time. saveData inserts or updates by that pair. The readers parse the json column back
 * into TicketType objects, list the stored ticket ids, or report the newest modified_time. All
 * access goes through the shared DBController instance.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.trackers.bean.TicketType;

import java.util.ArrayList;
import java.util.List;

public class TicketDataDB implements DBConstants {
    private DBController controller = null;

    public TicketDataDB(Context context) {
        this.controller = DBController.getInstance(context);
    }

    /**
     * Existence check for saveData; it matches the same two keys as delete and as the update's
     * where clause. The caller closes the cursor.
     */
    private Cursor getDataById(int ticketId, int customerId) {
        return this.controller.select("ticket_data", "ticket_id=? AND customer_id=?", new String[]{ticketId + "", customerId + ""});
    }

    /**
     * Removes only the row for this ticket and customer; rows of other customers holding the same
     * ticket_id stay in place.
     */
    public void delete(int ticketId, int customerId) {
        this.controller.delete("ticket_data", "ticket_id=? AND customer_id=?", new String[]{ticketId + "", customerId + ""});
    }

    /**
     * Matches on ticket_id alone, so when several customers hold the same ticket, the first row
     * the cursor yields is returned. Returns null when no row matches or when reading or parsing
     * throws an Exception.
     */
    public TicketType geTicketTypeById(int ticketId) {
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_data", "ticket_id=?", new String[]{ticketId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // The cursor is closed inside the loop because the method returns from there,
                    // before reaching the shared close below.
                    TicketType fromJson = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), TicketType.class);
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                    return fromJson;
                }
            }
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * Binds the argument to customer_id, sorts that customer's rows by modified_time descending
     * and returns the first row's modified_time as a string, or null when the customer has no rows
     * or an Exception is thrown.
     */
    public String getLastTicketEntry(int workspaceId) {
        String lastEntry = null;
        Cursor cursor = null;
        try {
            cursor = this.controller.getReadableDatabase().rawQuery("select * from ticket_data where customer_id=? ORDER BY modified_time DESC;", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastEntry = cursor.getString(cursor.getColumnIndex("modified_time"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return lastEntry;
    }

    /**
     * Parses every row for the customer into a TicketType; if an Exception occurs midway, the
     * tickets parsed so far are returned.
     */
    public List<TicketType> getTicketList(int customerId) {
        List<TicketType> ticketList = new ArrayList();
        Cursor cursor = null;
        try {
            // Besides the customer filter, the selection string carries an ORDER BY ui_order ASC
            // clause that sets the list order.
            cursor = this.controller.select("ticket_data", "customer_id=? ORDER BY ui_order ASC;", new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ticketList.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), TicketType.class));
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return ticketList;
    }

    /**
     * Collects the ticket_id of every row for the customer in cursor order; the list is empty when
     * there are none.
     */
    public List<Integer> getTicketListIds(int customerId) {
        List<Integer> ticketIds = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.controller.select("ticket_data", "customer_id=?", new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    ticketIds.add(cursor.getInt(cursor.getColumnIndex("ticket_id")));
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return ticketIds;
    }

    /**
     * Upsert keyed on the model's id together with customerId. Both branches write the same five
     * columns, so an update replaces the stored JSON, ui_order and modified_time wholesale.
     * Returns create's result for a new row or update's result otherwise.
     */
    public long saveData(TicketType usersModel, int customerId) {
        Cursor cursor = getDataById(usersModel.getId(), customerId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        if (!exists) {
            contentValues.put("customer_id", Integer.valueOf(customerId));
            contentValues.put("ticket_id", usersModel.getId());
            contentValues.put("ui_order", usersModel.getOrderNo());
            contentValues.put("json", new Gson().toJson(usersModel));
            contentValues.put("modified_time", usersModel.getModifiedTime());
            return this.controller.create("ticket_data", contentValues);
        }
        contentValues.put("ticket_id", usersModel.getId());
        contentValues.put("ui_order", usersModel.getOrderNo());
        contentValues.put("json", new Gson().toJson(usersModel));
        contentValues.put("customer_id", Integer.valueOf(customerId));
        contentValues.put("modified_time", usersModel.getModifiedTime());
        return this.controller.update("ticket_data", contentValues, "ticket_id=? AND customer_id=?", new String[]{usersModel.getId() + "", customerId + ""});
    }
}
