/*
 * Stores and reads notifications in notification_table. Each row is keyed by inventory id,
 * notification id, type and customer id, and holds the whole notification as Gson JSON with its
 * created time as modified_time. insertNotification writes the rows. The read methods filter by
 * inventory id and, except getLastDownloadTime, by customer id. The delete methods remove one
 * notification, or all those at or before a given time. All access goes through the single
 * DBController taken at construction.
 */
package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBPostNotifications;

import java.util.ArrayList;
import java.util.List;

public class NotificationDbHelper implements DBConstant {

    /**
     * Cached instance: getInstance builds it on the first call and returns it unchanged
     * afterwards, ignoring any later Context.
     */
    private static NotificationDbHelper notificationDbHelper;
    private final DBController controller;
    private Context mContext;

    private NotificationDbHelper(Context mContext) {
        this.mContext = mContext;
        this.controller = DBController.getInstance(this.mContext);
    }

    public static NotificationDbHelper getInstance(Context mContext) {

        if (notificationDbHelper == null) {
            notificationDbHelper = new NotificationDbHelper(mContext);
        }
        return notificationDbHelper;
    }

    /**
     * Reads modified_time of every row for the inventory id across all customers, newest first, so
     * the first element is the latest time; empty when no rows match.
     */
    public List<Long> getLastDownloadTime(long workspaceId) {
        List<Long> timeList = new ArrayList<>();
        Cursor cursor = controller.getReadableDatabase().
                rawQuery("Select * from notification_table where inventory_id=? " +
                        " ORDER BY modified_time DESC", new String[]{workspaceId + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                timeList.add(cursor.getLong(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }
        return timeList;
    }

    /**
     * Collects notification_id from each row matching inventory id, type and customer id, in
     * whatever order the database returns; empty when none match.
     */
    public List<Integer> getNotoficationId(long workspaceId, String notiType, int customerId) {
        List<Integer> notificationList = new ArrayList<Integer>();
        Cursor cursor = controller.select("notification_table", "inventory_id=? and notification_type=? AND customer_id=?",
                new String[]{workspaceId + "", notiType, customerId + ""});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                notificationList.add(cursor.getInt(cursor.getColumnIndex("notification_id")));
            }
        }
        // Closed outside the count check so an empty but non-null cursor is still released.
        if (cursor != null) {
            cursor.close();
        }
        return notificationList;
    }

    public ArrayList<TRBPostNotifications> getNotificationList(long workspaceId, int customerId) {

        Cursor cursor = controller.select("notification_table", "inventory_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{workspaceId + "", customerId + ""});
        ArrayList<TRBPostNotifications> actlist = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String notiJson = cursor.getString(cursor.getColumnIndex("notification_json"));
                // Rows with null or empty JSON are skipped rather than parsed, so the list can be
                // shorter than the row count.
                if (notiJson != null && !notiJson.isEmpty()) {
                    TRBPostNotifications activity = new Gson().fromJson(notiJson, TRBPostNotifications.class);
                    actlist.add(activity);
                }
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return actlist;
    }

    /*This method is used to insert a notification into db*/
    public void insertNotification(long workspaceId, TRBPostNotifications notiData) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", workspaceId);
        values.put("notification_id", notiData.getId());
        // A null type is stored as an empty string, so such rows match getNotoficationId only when
        // it is asked for "".
        values.put("notification_type", notiData.getType() == null ? "" : notiData.getType());
        values.put("notification_json", new Gson().toJson(notiData));
        values.put("modified_time", notiData.getCreatedTime());
        // workspace_id and customer_id are written only when present; a row left without
        // customer_id cannot match the customer_id=? filters used by the other reads and deletes.
        if (notiData.getWorkspace() != null && notiData.getWorkspace().getId() != null)
            values.put("workspace_id", notiData.getWorkspace().getId());
        if (notiData.getCustomer() != null && notiData.getCustomer().getId() != null)
            values.put("customer_id", notiData.getCustomer().getId());

        controller.insert("notification_table", values);
    }


    public void deleteNotification(long workspaceID, long notiId, int customerId) {
        controller.delete("notification_table", "inventory_id=? and notification_id=? AND customer_id=?",
                new String[]{workspaceID + "", notiId + "", customerId + ""});


    }

    /**
     * Removes every row of the inventory id and customer whose modified_time is at or before
     * LastModify.
     */
    public void deletePreviousNotification(long workspaceID, long LastModify, int customerId) {
        controller.delete("notification_table", "inventory_id=? AND customer_id=? AND modified_time<=?",
                new String[]{workspaceID + "", customerId + "", LastModify + ""});


    }
}
