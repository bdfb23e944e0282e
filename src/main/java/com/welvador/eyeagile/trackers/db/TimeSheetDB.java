/*
 * Caches time sheet entries, each held in a TaskWrapper, in the local time_sheet table keyed by
 * time sheet id together with a group id. The whole TaskWrapper is stored as Gson JSON and read
 * back from that column alone, while the id, group, modified time and creator user id are copied
 * into columns for lookup and sorting. saveTimeSheetDetails checks for a row with the same id and
 * group, then updates or inserts. The other methods list entries, check whether a group has any,
 * report the newest modified time for sync and delete by id.
 */
package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.trackers.bean.TaskWrapper;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetDB implements DBConstants {
    /**
     * Singleton controller obtained in the constructor; every query here goes through it.
     */
    private DBController controller = null;


    public TimeSheetDB(Context context) {
        controller = DBController.getInstance(context);
    }


    /**
     * Save the timeSheet details
     *
     * @param timeSheet
     * @param groupId
     * @return
     */
    public long saveTimeSheetDetails(TaskWrapper timeSheet, int groupId) {
        long out = 0;
        //check timeSheetId already exists
        Cursor cursor = getTimeSheetById(timeSheet.getTimeSheet().getId(), groupId);
        // A null cursor counts as not found, and the cursor is closed before the write.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            // update returns the affected row count, create the new row id, so the returned long
            // differs in meaning by branch.
            out = update(timeSheet, groupId);
        } else {
            out = create(timeSheet, groupId);
        }
        return out;
    }


    /**
     * Convert timeSheet to ContentValues
     *
     * @param
     * @param timeSheet
     * @return
     */
    private ContentValues timeSheetToContentValues(TaskWrapper timeSheet, int groupId) {
        ContentValues values = new ContentValues();
        // Every column value comes from the nested time sheet, so getTimeSheet() must be non-null
        // here.
        values.put("time_sheet_id", timeSheet.getTimeSheet().getId());
        // The whole wrapper, not just the nested time sheet, is serialized, and cursorToTimeSheet
        // deserializes it back as a TaskWrapper.
        values.put("json", new Gson().toJson(timeSheet));
        values.put("modified_time", timeSheet.getTimeSheet().getModifiedTime());
        // The group id is the caller's argument and is not taken from the wrapper.
        values.put("time_sheet__group_id", groupId);
        // user_id is set only when the time sheet has a creator.
        if (timeSheet.getTimeSheet().getCreator() != null)
            values.put("user_id", timeSheet.getTimeSheet().getCreator().getUserid());
        return values;
    }


    /**
     * To convert cursor to timeSheet
     *
     * @param cursor
     * @return
     */
    private TaskWrapper cursorToTimeSheet(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        // Nothing outside the json column is read, so the copied columns only serve filtering and
        // sorting.
        TaskWrapper wrapper = new Gson().fromJson(json, TaskWrapper.class);
        return wrapper;
    }


    /**
     * To convert cursor to timeSheet Object list
     *
     * @param cursor
     * @return
     */
    private List<TaskWrapper> cursorToTimeSheetList(Cursor cursor) {
        List<TaskWrapper> timeSheetList = new ArrayList<TaskWrapper>();
        // A fresh cursor starts before the first row, so every row is converted in order; the
        // cursor must not be null.
        while (cursor.moveToNext()) {
            timeSheetList.add(cursorToTimeSheet(cursor));
        }
        return timeSheetList;
    }


    /**
     * Create timeSheet and store details
     *
     * @param
     * @return long
     */
    public long create(TaskWrapper timeSheet, int groupId) {
        ContentValues values = timeSheetToContentValues(timeSheet, groupId);
        return controller.create("time_sheet", values);
    }


    /**
     * Function update the timeSheet details
     *
     * @return int
     */
    public int update(TaskWrapper timeSheet, int groupId) {
        ContentValues values = timeSheetToContentValues(timeSheet, groupId);
        // The row is matched by the same id and group pair that getTimeSheetById checks.
        return controller.update("time_sheet", values, "time_sheet_id=? AND time_sheet__group_id=?",
                new String[]{"" + timeSheet.getTimeSheet().getId(), "" + groupId});
    }


    /**
     * @param timeSheetId
     * @param groupId
     * @return Cursor
     */
    private Cursor getTimeSheetById(int timeSheetId, int groupId) {
        // The caller must close the returned cursor.
        return controller.select("time_sheet", "time_sheet_id=? AND time_sheet__group_id=?",
                new String[]{"" + timeSheetId, "" + groupId});
    }


    /**
     * Check whether any timeSheet exists for the group
     *
     * @param groupId
     * @return
     */
    public boolean isTimeSheetExist(int groupId) {
        Cursor cursor = null;
        try {
            // Returns true when the group has at least one row, whatever the ordering; false for a
            // null cursor, no rows or an exception, and finally closes the cursor on every path,
            // including early returns.
            cursor = controller.select("time_sheet", "time_sheet__group_id=? ORDER BY "
                    + "modified_time DESC;", new String[]{"" + groupId});
            if (cursor == null)
                return false;
            if (cursor.getCount() <= 0)
                return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }


    /**
     * Get time sheet list
     *
     * @param selection
     * @param selectionArgs
     * @return List<TaskWrapper>
     */
    public List<TaskWrapper> getTimeSheetList(String selection, String[] selectionArgs) {
        // The cursor is closed after conversion, so callers receive a detached list.
        Cursor cursor = controller.select("time_sheet", selection, selectionArgs);
        List<TaskWrapper> timeSheetList = cursorToTimeSheetList(cursor);
        cursor.close();
        return timeSheetList;
    }


    /**
     * Get time sheet ids
     *
     * @return List<Integer>
     */
    public List<Integer> getTimeSheetListIds() {
        Cursor cursor = null;
        List<Integer> workspaceIds = new ArrayList<Integer>();
        try {
            // Reads rows of every group, so an id stored under several groups appears once per
            // group in the result.
            cursor = controller.selectAll("time_sheet");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    workspaceIds.add(cursor.getInt(cursor.getColumnIndex("time_sheet_id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return workspaceIds;
    }


    /**
     * Get get the last modified timeSheet
     *
     * @param groupId
     * @return
     */
    public String getLastTimeSheetEntry(int groupId) {
        Cursor cursor = null;
        String out = null;
        try {
            // Newest-first order and the first row give the latest modified_time of the group;
            // null when the group has no rows or the query throws.
            cursor = controller.getReadableDatabase().rawQuery("select * from time_sheet where time_sheet__group_id=? ORDER BY "
                    + "modified_time DESC;", new String[]{"" + groupId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    out = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return out;
    }


    /**
     * Delete timeSheet and related details
     *
     * @param timesheetId
     */
    public void delete(int timesheetId) {
        // Matches on time sheet id alone, so rows with that id are removed from every group.
        delete("time_sheet_id=?", new String[]{"" + timesheetId});
    }


    /**
     * @return int
     */
    private int delete(String selection, String[] selectionArgs) {
        return controller.delete("time_sheet", selection, selectionArgs);
    }

    public List<TaskWrapper> getAllTimeSheet(int wsid) {
        // wsid is bound to the group id column. Results come back newest first.
        Cursor cursor = controller.select("time_sheet", "time_sheet__group_id=? ORDER BY "
                + "modified_time DESC;", new String[]{"" + wsid});
        // The cursor must not be null; the list is fully built before the cursor is closed.
        List<TaskWrapper> timeSheetList = cursorToTimeSheetList(cursor);
        cursor.close();
        return timeSheetList;
    }
}
