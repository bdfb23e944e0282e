/*
 * Keeps wave records in a local "wave" table through the controller from DBController.getInstance,
 * storing each wave both as a full JSON document and as separate columns used for filtering and
 * ordering. A wave's sprints, requirements and backlogs, plus separately written defects and
 * tasks, are held as JSON arrays in their own columns. Each getXList method reads one of those
 * columns back and swaps the embedded status, priority, severity or environment objects for the
 * stored versions from the lookup tables. saveWaveDetails chooses between update and insert by
 * first checking whether the wave id is already present, and updateComment and the list updaters
 * change single columns in place.
 */
package com.welvador.eyeagile.planners.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.SeverityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.db.EnvironmentDataDB;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.bean.Wave;
import com.welvador.eyeagile.planners.bean.WaveWrapper;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.trackers.bean.Task;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WaveDB implements DBConstants {
    /**
     * Kept so each read can build the StatusDataDB, PriorityDataDB, SeverityDataDB and
     * EnvironmentDataDB helpers used to resolve embedded values.
     */
    private Context context;
    private DBController controller = null;

    public WaveDB(Context context) {
        this.context = context;
        controller = DBController.getInstance(context);
    }

    /**
     * Forwards to the controller against the wave table and returns whatever controller.delete
     * reports.
     */
    private int delete(String whereClause, String[] whereArgs) {
        return controller.delete("wave", whereClause, whereArgs);
    }

    /**
     * The caller owns the returned cursor and must close it, as saveWaveDetails does in its
     * finally block.
     */
    private Cursor getWaveById(int waveId) {
        return controller.select("wave", "wave_id=?", new String[]{waveId + ""});
    }

    /**
     * Builds the column set shared by create and update. When owner, creator, status or workspace
     * is null, its column is left out entirely, so an update keeps the old stored value and an
     * insert gets the table default. The defect and task columns are never set here, so only
     * updateDefect and updateTask write them.
     */
    private ContentValues waveToContentValues(WaveWrapper waveWrapper) {
        Wave wave = waveWrapper.getWave();
        ContentValues values = new ContentValues();

        values.put("wave_id", wave.getId());
        values.put("name", wave.getName());
        values.put("wsid", wave.getWsId());
        values.put("created_time", wave.getCreatedTime());
        if (wave.getOwner() != null) {
            // The stored name is first and last name joined by one space, so "Ana" and "Lee"
            // become "Ana Lee".
            values.put("owner_name", wave.getOwner().getFirstname() + " " + wave.getOwner().getLastname());
        }
        // Gson turns a null object into the text "null", so these columns always receive a string
        // even when the wave has no last modifier or creator.
        values.put("last_modifier", new Gson().toJson(wave.getLastModifier()));
        values.put("creator", new Gson().toJson(wave.getCreator()));
        // This full JSON copy is what cursorToWave and getWaveObjectById parse back. The other
        // columns exist so queries can filter and sort without parsing.
        values.put("json", new Gson().toJson(wave));
        values.put("modified_time", wave.getModifiedTime());
        if (wave.getCreator() != null) {
            values.put("user_id", wave.getCreator().getUserid());
        }
        if (wave.getStatus() != null) {
            values.put("status_id", wave.getStatus().getId());
        }
        if (wave.getWorkspace() != null) {
            values.put("workspace_id", wave.getWorkspace().getId());
        }
        values.put("estimated_start_date", wave.getEstimatedStartDate());
        values.put("estimated_end_date", wave.getEstimatedFinishDate());
        // Child lists from the wrapper go into their own columns as JSON arrays, which
        // getSprintList, getRequirementList and getBacklogList later decode.
        values.put("sprint", new Gson().toJson(waveWrapper.getSprintst()));
        values.put("requirement", new Gson().toJson(waveWrapper.getRequiremnts()));
        values.put("backlog", new Gson().toJson(waveWrapper.getBacklogs()));
        // A missing comment count is stored as 0, so later reads of comment_count with getInt see
        // a number rather than SQL NULL.
        if (wave.getWaveCommentcount() != null) {
            values.put("comment_count", wave.getWaveCommentcount());
        }
        else
        values.put("comment_count",0);
        return values;
    }

    /**
     * Inserts a new row built by waveToContentValues and passes the controller's result straight
     * back.
     */
    public long create(WaveWrapper waveWrapper) {
        ContentValues values = waveToContentValues(waveWrapper);
        long status = controller.create("wave", values);
        return status;

    }

    /**
     * Expects the cursor to already sit on a row. The wrapper it returns carries only the wave,
     * because child lists are fetched separately through the getXList methods.
     */
    public WaveWrapper cursorToWave(Cursor cursor) {
        WaveWrapper waveWrapper = new WaveWrapper();
        String json = cursor.getString(cursor.getColumnIndex("json"));
        Wave wave = new Gson().fromJson(json, Wave.class);
        // The comment_count column overrides the count inside the JSON, because updateComment
        // changes only that column and leaves the stored JSON behind.
        wave.setWaveCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        // If the status lookup throws, the error is printed and the wave keeps the status object
        // that was parsed from JSON.
        try {
            if (wave.getStatus() != null) {
                StatusDataDB db = new StatusDataDB(context);
                Status status = db.getStatusById(wave.getStatus().getId(),
                        wave.getStatus().getCustomerId(),
                        wave.getStatus().getType());
                if (status != null) {
                    wave.setStatus(status);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        waveWrapper.setWave(wave);
        return waveWrapper;
    }

    /**
     * Advances with moveToNext from the cursor's current position, so a fresh cursor yields every
     * row. The cursor is not closed here; getWaveList closes it.
     */
    public List<WaveWrapper> cursorToWaveList(Cursor cursor) {
        List<WaveWrapper> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            list.add(cursorToWave(cursor));
        }
        return list;
    }

    public void delete(int waveId) {
        delete("wave_id=?", new String[]{waveId + ""});
    }

    /**
     * Reports only whether a page of waves exists for the workspace, without returning rows.
     * Returns false for an empty page, a null cursor or any exception.
     */
    public boolean getAllWave(int workspaceId, int limit, int position) {
        Cursor cursor = null;
        boolean iswaves = true;
        try {
            // ORDER BY and LIMIT are appended to the where clause. In SQLite "LIMIT a , b" means
            // skip a rows and take b, so position is the offset and limit the page size. For
            // example, position 20 with limit 10 checks rows 21 to 30 in newest-modified order.
            cursor = controller.select("wave", "workspace_id=? ORDER BY "
                    + "modified_time DESC limit " + position + " , " + limit,
                    new String[]{workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() <= 0) {
                    iswaves = false;
                }
            } else iswaves = false;
        } catch (Exception e) {
            iswaves = false;
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return iswaves;
    }

    /**
     * Returns an empty list when no row matches. If several rows share the id, the last one read
     * wins because the list is reassigned on each pass. If the column is SQL NULL or holds "null",
     * Gson yields null and null is returned.
     */
    public List<Backlog> getBacklogList(int waveId) {
        Cursor cursor = null;
        List<Backlog> backlogList = new ArrayList<Backlog>();
        try {
            cursor = controller.select("wave", "wave_id=?", new String[]{waveId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // The anonymous TypeToken subclass keeps the generic List<Backlog> type so
                        // Gson builds Backlog objects rather than maps.
                        Type type = new TypeToken<List<Backlog>>() {
                        }.getType();
                        String json = cursor.getString(cursor.getColumnIndex("backlog"));
                        backlogList = new Gson().fromJson(json, type);
                        if (backlogList != null) {
                            for (int index = 0; index < backlogList.size(); index++) {
                                Backlog backlog = backlogList.get(index);
                                // The embedded implementation status is replaced by the stored
                                // one, matched on id, customer id and type. It stays as parsed
                                // when the lookup finds nothing.
                                if (backlog.getImplementationStatus() != null) {
                                    StatusDataDB statusDataDB = new StatusDataDB(context);
                                    Status status = statusDataDB.getStatusById(backlog.getImplementationStatus().getId(), backlog.getImplementationStatus().getCustomerId(), backlog.getImplementationStatus().getType());
                                    if (status != null) {
                                        backlog.setImplementationStatus(status);
                                    }
                                }
                                backlogList.set(index, backlog);
                            }
                        }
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
        return backlogList;
    }

    /**
     * Reads the defect column, which only updateDefect writes, and resolves status, priority,
     * severity and environment for each defect.
     */
    public List<Defect> getDefectList(int waveId) {
        Cursor cursor = null;
        List<Defect> defectList = new ArrayList<Defect>();
        try {
            cursor = controller.select("wave", "wave_id=?", new String[]{waveId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Type type = new TypeToken<List<Defect>>() {
                        }.getType();
                        String json = cursor.getString(cursor.getColumnIndex("defect"));
                        defectList = new Gson().fromJson(json, type);
                        if (defectList != null) {
                            for (int defIndex = 0; defIndex < defectList.size(); defIndex++) {
                                Defect defect = defectList.get(defIndex);
                                // The try sits inside the loop so one failing lookup does not stop
                                // the other defects. A throw part way through leaves that defect's
                                // later fields as parsed.
                                try {
                                    if (defect.getStatus() != null) {
                                        StatusDataDB statusDataDB = new StatusDataDB(context);
                                        Status status = statusDataDB.getStatusById(defect.getStatus().getId(), defect.getStatus().getCustomerId(), defect.getStatus().getType());
                                        if (status != null) {
                                            defect.setStatus(status);
                                        }
                                    }
                                    if (defect.getPriorityValue() != null) {
                                        PriorityDataDB priorityDataDB = new PriorityDataDB(context);
                                        PriorityValue priority = priorityDataDB.getPriorityById(defect.getPriorityValue().getId());
                                        if (priority != null) {
                                            defect.setPriorityValue(priority);
                                        }
                                    }
                                    if (defect.getSeverityValue() != null) {
                                        SeverityDataDB severityDataDB = new SeverityDataDB(context);
                                        SeverityValue severityValue = severityDataDB.getSeverityById(defect.getSeverityValue().getId());
                                        if (severityValue != null) {
                                            defect.setSeverityValue(severityValue);
                                        }
                                    }
                                    if (defect.getEnvironmentValue() != null) {
                                        EnvironmentDataDB environmentDataDB = new EnvironmentDataDB(context);
                                        EnvironmentValue environment = environmentDataDB.getEnvironmentById(defect.getEnvironmentValue().getId());
                                        if (environment != null) {
                                            defect.setEnvironmentValue(environment);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                defectList.set(defIndex, defect);
                            }
                        }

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
        return defectList;
    }

    /**
     * Rows are sorted by modified_time descending, so isFirst true gives the newest modification
     * time and false gives the oldest. Returns null when the workspace has no waves or the query
     * fails.
     */
    public String getLastWaveEntry(int workspaceId, boolean isFirst) {
        String modifiedTime = null;
        Cursor cursor = null;
        try {
            // Goes straight to the readable database with a raw query instead of
            // controller.select, then picks one end of the ordered result.
            cursor = controller.getReadableDatabase().rawQuery(
                    "select * from wave where workspace_id=? ORDER BY "
                            + "modified_time DESC;",
                    new String[]{workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (isFirst)
                        cursor.moveToFirst();
                    else
                        cursor.moveToLast();

                    modifiedTime = cursor.getString(cursor
                            .getColumnIndex("modified_time"));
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
     * Like getBacklogList, but resolves both the requirement's own status and the implementation
     * status of the backlog attached to it.
     */
    public List<Requirement> getRequirementList(int waveId) {
        Cursor cursor = null;
        List<Requirement> requirementList = new ArrayList<Requirement>();
        try {
            cursor = controller.select("wave", "wave_id=?", new String[]{waveId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Type type = new TypeToken<List<Requirement>>() {
                        }.getType();
                        String json = cursor.getString(cursor.getColumnIndex("requirement"));
                        requirementList = new Gson().fromJson(json, type);
                        if (requirementList != null) {
                            for (int reqIndex = 0; reqIndex < requirementList.size(); reqIndex++) {
                                Requirement requirement = requirementList.get(reqIndex);
                                if (requirement.getStatus() != null) {
                                    StatusDataDB statusDataDB = new StatusDataDB(context);
                                    Status status = statusDataDB.getStatusById(
                                            requirement.getStatus().getId(),
                                            requirement.getStatus().getCustomerId(),
                                            requirement.getStatus().getType());
                                    if (status != null) {
                                        requirement.setStatus(status);
                                    }
                                }
                                // Both the backlog and its implementation status must be non-null
                                // before the lookup, since either may be missing in the stored
                                // JSON.
                                if (requirement.getBacklog() != null && requirement.getBacklog().getImplementationStatus() != null) {
                                    StatusDataDB statusDataDB = new StatusDataDB(context);
                                    Status status = statusDataDB.getStatusById(requirement.getBacklog().getImplementationStatus().getId(),
                                            requirement.getBacklog().getImplementationStatus().getCustomerId(),
                                            requirement.getBacklog().getImplementationStatus().getType());
                                    if (status != null) {
                                        requirement.getBacklog().setImplementationStatus(status);
                                    }
                                }
                                requirementList.set(reqIndex, requirement);
                            }
                        }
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
        return requirementList;
    }

    /**
     * Same pattern as getBacklogList, applied to the sprint column and each sprint's status.
     */
    public List<Sprint> getSprintList(int waveId) {
        Cursor cursor = null;
        List<Sprint> sprintList = new ArrayList<Sprint>();
        try {
            cursor = controller.select("wave", "wave_id=?", new String[]{waveId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Type type = new TypeToken<List<Sprint>>() {
                        }.getType();
                        String json = cursor.getString(cursor.getColumnIndex("sprint"));
                        sprintList = new Gson().fromJson(json, type);
                        if (sprintList != null) {
                            for (int sprintIndex = 0; sprintIndex < sprintList.size(); sprintIndex++) {
                                Sprint sprint = sprintList.get(sprintIndex);
                                if (sprint.getStatus() != null) {
                                    StatusDataDB statusDataDB = new StatusDataDB(context);
                                    Status status = statusDataDB.getStatusById(sprint.getStatus().getId(), sprint.getStatus().getCustomerId(), sprint.getStatus().getType());
                                    if (status != null) {
                                        sprint.setStatus(status);
                                    }
                                }
                                sprintList.set(sprintIndex, sprint);
                            }
                        }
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
        return sprintList;
    }

    /**
     * Reads the task column, which only updateTask writes. A failed status lookup is printed per
     * task and leaves that task's parsed status in place.
     */
    public List<Task> getTaskList(int waveId) {
        Cursor cursor = null;
        List<Task> taskList = new ArrayList<Task>();
        try {
            cursor = controller.select("wave", "wave_id=?", new String[]{waveId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Type type = new TypeToken<List<Task>>() {
                        }.getType();
                        String json = cursor.getString(cursor.getColumnIndex("task"));
                        taskList = new Gson().fromJson(json, type);
                        if (taskList != null) {
                            for (int taskIndex = 0; taskIndex < taskList.size(); taskIndex++) {
                                Task task = taskList.get(taskIndex);
                                try {
                                    if (task.getStatus() != null) {
                                        StatusDataDB statusDataDB = new StatusDataDB(context);
                                        Status status = statusDataDB.getStatusById(task.getStatus().getId(), task.getStatus().getCustomerId(), task.getStatus().getType());
                                        if (status != null) {
                                            task.setStatus(status);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                taskList.set(taskIndex, task);
                            }
                        }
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
        return taskList;
    }

    /**
     * The caller's where clause and arguments go to the controller unchanged. The finally block
     * closes the cursor even if parsing a row throws.
     */
    public List<WaveWrapper> getWaveList(String whereClause, String[] whereArgs) {
        Cursor cursor = controller.select("wave", whereClause, whereArgs);
        try {
            List<WaveWrapper> list = cursorToWaveList(cursor);
            return list;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Matches on both wave id and workspace id and reads only the first row. When nothing matches
     * or an error occurs, it returns a new empty Wave rather than null. Unlike cursorToWave, it
     * does not resolve the status.
     */
    public Wave getWaveObjectById(long waveId, int workspaceId) {
        Cursor cursor = null;
        Wave wave = new Wave();
        try {
            cursor = controller.select(
                    "wave",
                    "wave_id=? AND workspace_id=?",
                    new String[]{waveId + "", workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    wave = new Gson().fromJson(json,
                            Wave.class);
                    wave.setWaveCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return wave;
    }

    /**
     * Collects every wave id stored for the workspace, in the order the cursor returns them, and
     * gives an empty list on no rows or on error.
     */
    public List<Integer> getWavelistIds(int workspaceId) {
        Cursor cursor = null;
        List<Integer> wavelist = new ArrayList<>();
        try {
            cursor = controller.select("wave", "workspace_id=?", new String[]{workspaceId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int waveId = cursor.getInt(cursor.getColumnIndex(
                                "wave_id"));
                        wavelist.add(waveId);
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
        return wavelist;
    }

    /**
     * Acts as an upsert keyed on the wave's id. It returns either the update row count widened to
     * long or the value create returns, so callers cannot tell which path ran from the type alone.
     */
    public long saveWaveDetails(WaveWrapper waveWrapper) {
        Cursor cursor = getWaveById(waveWrapper.getWave().getId());
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // update runs before the finally block closes the lookup cursor, because the
                // return value is evaluated first.
                return update(waveWrapper);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return create(waveWrapper);
    }

    /**
     * Rewrites every column waveToContentValues produces for the matching wave_id. The defect and
     * task columns, and any column left out for a null field, keep their stored values.
     */
    public int update(WaveWrapper wave) {
        ContentValues values = waveToContentValues(wave);
        int status = controller.update("wave", values, "wave_id=?", new String[]{wave.getWave().getId() + ""});
        return status;

    }

    /**
     * Replaces only the backlog JSON column, leaving the full wave JSON and every other column as
     * they are.
     */
    public int updateBacklog(List<Backlog> backlogDetailsList, int waveId) {
        ContentValues values = new ContentValues();
        values.put("backlog", new Gson().toJson(backlogDetailsList));
        int status = controller.update("wave", values, "wave_id=?", new String[]{waveId + ""});
        return status;
    }

    /**
     * Stores commentCount + 1, so callers pass the count before the new comment; 4 becomes 5. The
     * row must match both the wave and the workspace.
     */
    public int updateComment(int commentCount, int waveId, int workspaceId) {
        ContentValues values = new ContentValues();
        values.put("comment_count", commentCount + 1);
        int status = controller.update("wave", values, "wave_id=? AND workspace_id=?", new String[]{waveId + "", workspaceId + ""});
        return status;
    }

    /**
     * Writes only the defect JSON column, which getDefectList reads back.
     */
    public int updateDefect(List<Defect> defectList, int waveId) {
        ContentValues values = new ContentValues();
        values.put("defect", new Gson().toJson(defectList));
        int status = controller.update("wave", values, "wave_id=?", new String[]{waveId + ""});
        return status;
    }

    /**
     * Replaces only the requirement JSON column, which getRequirementList reads back.
     */
    public int updateRequirement(List<Requirement> requirementArrayList, int waveId) {
        ContentValues values = new ContentValues();
        values.put("requirement", new Gson().toJson(requirementArrayList));
        int status = controller.update("wave", values, "wave_id=?", new String[]{waveId + ""});
        return status;
    }

    /**
     * Replaces only the sprint JSON column, which getSprintList reads back.
     */
    public int updateSprint(List<Sprint> sprintList, int waveId) {
        ContentValues values = new ContentValues();
        values.put("sprint", new Gson().toJson(sprintList));
        int status = controller.update("wave", values, "wave_id=?", new String[]{waveId + ""});
        return status;
    }

    /**
     * Writes only the task JSON column, which getTaskList reads back.
     */
    public int updateTask(List<Task> taskList, int waveId) {
        ContentValues values = new ContentValues();
        values.put("task", new Gson().toJson(taskList));
        int status = controller.update("wave", values, "wave_id=?", new String[]{waveId + ""});
        return status;
    }
}
