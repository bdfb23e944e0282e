/*
 * Stores TimeSheetGroup records in the local "time_sheet_group" table and reads them back. Each
 * row holds the whole object as JSON plus separate columns (workspace, owner, status, dates, team
 * flag) that the queries filter and sort on. Writes go through timeSheetToContentValues, and
 * saveTimeSheetGroupDetails chooses between insert and update by looking the id up first. Reads
 * rebuild objects from the JSON column and then swap in the stored Status record. Methods that
 * open their own cursor close it before returning, while cursorToTimeSheetList leaves closing to
 * its caller.
 */
package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.utility.Logger;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetGroupDB implements DBConstants {
    /**
     * Shared database access object from DBController.getInstance; every query and write in this
     * class goes through it.
     */
    private DBController controller = null;
    /**
     * Kept so cursorToTimeSheet can build a StatusDataDB for each row it converts.
     */
    private Context context;

    public TimeSheetGroupDB(Context context) {
        this.context = context;
        controller = DBController.getInstance(context);
    }

    /**
     * Only the "json" column is used to rebuild the object; the other columns serve only as query
     * keys.
     */
    private TimeSheetGroup cursorToTimeSheet(Cursor cursor) {
        String json = cursor.getString(cursor.getColumnIndex("json"));
        TimeSheetGroup timeSheetGroup = new Gson().fromJson(json, TimeSheetGroup.class);
        // If the status lookup throws, the error is printed and the status parsed from JSON is
        // kept.
        try {
            if (timeSheetGroup.getStatus() != null) {
                StatusDataDB statusDataDB = new StatusDataDB(context);
                // The embedded status is matched by id, customer id and type, and is replaced only
                // when a stored Status is found.
                Status status = statusDataDB.getStatusById(timeSheetGroup.getStatus().getId(), timeSheetGroup.getStatus().getCustomerId(), timeSheetGroup.getStatus().getType());
                if (status != null) {
                    timeSheetGroup.setStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeSheetGroup;
    }

    private int delete(String whereClause, String[] whereArgs) {
        return controller.delete("time_sheet_group", whereClause, whereArgs);
    }

    /**
     * The caller owns the returned cursor and must close it; saveTimeSheetGroupDetails does so
     * before writing.
     */
    private Cursor getTimeSheetGroupById(int entryId) {
        Cursor cursor = controller.select("time_sheet_group", "time_sheet__group_id=?", new String[]{entryId + ""});
        return cursor;
    }

    /**
     * Builds the column values shared by insert and update. Creator, status, workspace and
     * time-period columns are written only when that part is non-null, so on update those columns
     * keep their old values. isBuild decides whether team_time_sheet is written: create and update
     * pass true, updateByTimeSheetId passes false and so leaves the stored team flag alone.
     */
    private ContentValues timeSheetToContentValues(TimeSheetGroup timeSheet, int teamTimeSheetId, boolean isBuild, Integer userId) {
        ContentValues values = new ContentValues();
        values.put("time_sheet__group_id", timeSheet.getId());
        values.put("name", "");
        values.put("wsid", timeSheet.getWsId());
        values.put("last_modifier", new Gson().toJson(timeSheet.getLastModifier()));
        // The creator name column needs a first name; the last name is appended as-is after a
        // space.
        if (timeSheet.getCreator() != null && timeSheet.getCreator().getFirstname() != null)
            values.put("creator", timeSheet.getCreator().getFirstname() + " " + timeSheet.getCreator().getLastname());
        values.put("json", new Gson().toJson(timeSheet));
        values.put("created_time", timeSheet.getCreatedTime());
        values.put("modified_time", timeSheet.getModifiedTime());
        if (timeSheet.getCreator() != null) {
            values.put("user_id", timeSheet.getCreator().getUserid());
        }
        if (timeSheet.getStatus() != null) {
            values.put("status_id", timeSheet.getStatus().getId());
        }
        if (timeSheet.getWorkspace() != null) {
            values.put("workspace_id", timeSheet.getWorkspace().getId());
        }
        values.put("submitted_on", timeSheet.getSubmitedOn());
        if (timeSheet.getTimePeriod() != null) {
            values.put("start_date", timeSheet.getTimePeriod().getStartPeriod());
            values.put("end_date", timeSheet.getTimePeriod().getEndPeriod());
            String json = new Gson().toJson(timeSheet.getTimePeriod());
            values.put("time_period", json);
        }
        values.put("approved_on", timeSheet.getApprovedOn());

        if (isBuild) {
            values.put("team_time_sheet", teamTimeSheetId);
        }

        // Always written, even when userId is null.
        values.put("current_user_id", userId);

        return values;
    }


    public long create(TimeSheetGroup timeSheetGroup, int teamTimesheetId, Integer userId) {
        ContentValues values = timeSheetToContentValues(timeSheetGroup, teamTimesheetId, true, userId);
        long newInsertedId = controller.create("time_sheet_group", values);
        return newInsertedId;
    }

    /**
     * Walks the cursor with moveToNext from wherever it is now, so a freshly opened cursor gives
     * every row. The result is empty, never null, when the cursor is null or has no rows. The
     * cursor is not closed here.
     */
    public List<TimeSheetGroup> cursorToTimeSheetList(Cursor cursor) {
        List<TimeSheetGroup> timeSheetList = new ArrayList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    TimeSheetGroup entry = cursorToTimeSheet(cursor);
                    timeSheetList.add(entry);
                }
            }
        }
        return timeSheetList;
    }

    public void delete(int timeSheetGroupId, int workspaceId) {
        // Deletes only when both the group id and the workspace match.
        delete("time_sheet__group_id=? AND workspace_id=?", new String[]{timeSheetGroupId + "", workspaceId + ""});
    }

    public boolean getAllTimeSheetGroup(int workspaceId, int ulimit, int llimit, int currentUserId) {
        Cursor cursor = null;
        try {
            // The ORDER BY and LIMIT clauses are carried inside the selection string. In SQLite
            // "limit a , b" means skip a rows and return at most b, so llimit is the offset and
            // ulimit the count: llimit=6, ulimit=12 skips 6 rows and reads up to 12. Returns true
            // only if that window holds at least one row for this workspace and user.
            cursor = controller.select("time_sheet_group", "workspace_id=? AND user_id=? ORDER BY modified_time DESC limit " + llimit + " , " + ulimit, new String[]{workspaceId + "", currentUserId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Looks only at rows with team_time_sheet equal to 0, newest modified_time first.
     * isLatest=true takes the first row (the newest), false takes the last (the oldest). Returns
     * null when there are no rows or the query fails.
     */
    public String getLastTimeSheetEntry(int workspaceId, boolean isLatest) {
        String lastModifiedTime = null;
        Cursor cursor = null;
        try {
            String query = "select * from time_sheet_group where workspace_id=? AND team_time_sheet=? ORDER BY modified_time DESC;";
            cursor = controller.getReadableDatabase().rawQuery(query, new String[]{String.valueOf(workspaceId), "0"});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (isLatest) {
                        cursor.moveToFirst();
                    } else {
                        cursor.moveToLast();
                    }
                    lastModifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return lastModifiedTime;
    }

    /**
     * @param SELECTION      Select of conditions
     * @param SELECTION_ARGS Select argument string
     * @return List of TimeSheetGroup
     */
    public List<TimeSheetGroup> getTimeSheetList(String SELECTION, String[] SELECTION_ARGS) {
        List<TimeSheetGroup> timeSheetGroups = null;

        // The selection and its arguments are passed straight through. The list is never null,
        // because cursorToTimeSheetList always returns a list.
        Cursor cursor = controller.select("time_sheet_group", SELECTION, SELECTION_ARGS);
        timeSheetGroups = cursorToTimeSheetList(cursor);
        if (cursor != null)
            cursor.close();

        return timeSheetGroups;
    }

    /**
     * Gathers the group id of every row in the workspace. The list is empty if there are none or
     * the query fails.
     */
    public List<Integer> getTimeSheetListIds(int workspaceId) {
        Cursor cursor = null;
        List<Integer> idList = new ArrayList<>();
        try {
            cursor = controller.select("time_sheet_group", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int id = cursor.getInt(cursor.getColumnIndex("time_sheet__group_id"));
                        idList.add(id);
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
        return idList;
    }

    public boolean multiDelete(String timesheetGroupIdList) {
        Cursor cursor = null;
        try {
            // The argument is appended straight after "in", so it must already be a parenthesised
            // id list such as "(3,7,9)".
            String pattern = "delete from time_sheet_group where time_sheet__group_id in " + timesheetGroupIdList;
            Logger.e("Query : - ", pattern);
            cursor = controller.getReadableDatabase().rawQuery(pattern, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Insert or update decided by whether a row with this id exists. The lookup cursor is closed
     * before writing. The return value means different things on each path: the new row id after
     * create, the number of rows affected after update.
     */
    public long saveTimeSheetGroupDetails(TimeSheetGroup timeSheetGroup, int teamTimesheetId, Integer userId) {
        Cursor cursor = getTimeSheetGroupById(timeSheetGroup.getId());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            return update(timeSheetGroup, teamTimesheetId, userId);
        } else {
            return create(timeSheetGroup, teamTimesheetId, userId);
        }
    }

    public int update(TimeSheetGroup timeSheetGroup, int teamTimesheetId, Integer userId) {
        ContentValues values = timeSheetToContentValues(timeSheetGroup, teamTimesheetId, true, userId);
        int rowsAffected = controller.update("time_sheet_group", values, "time_sheet__group_id=?", new String[]{timeSheetGroup.getId() + ""});
        return rowsAffected;
    }

    /**
     * Same as update, except the team_time_sheet column is not touched.
     */
    public int updateByTimeSheetId(TimeSheetGroup timeSheetGroup, Integer userId) {
        ContentValues values = timeSheetToContentValues(timeSheetGroup, 0, false, userId);
        int rowsAffected = controller.update("time_sheet_group", values, "time_sheet__group_id=?", new String[]{timeSheetGroup.getId() + ""});
        return rowsAffected;
    }
}
