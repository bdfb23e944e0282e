/*
 * Persists sprints in the local "sprint" table through a DBController and rebuilds them on read.
 * Each row holds the whole Sprint as Gson JSON in "json", copies of a few fields in their own
 * columns for filtering and ordering, and JSON arrays of tasks, backlogs, defects and requirements
 * in separate columns. Readers parse that JSON and swap embedded status, priority, severity and
 * environment objects for the matching local lookup records when one is found. saveSprintDetails
 * picks update or insert by sprint_id, while the list update methods each rewrite one column and
 * leave the rest of the row as it was.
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
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.trackers.bean.Task;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SprintDB implements DBConstants {

    /**
     * Kept so each read can build the status, priority, severity and environment lookup helpers it
     * uses to enrich parsed items.
     */
    private Context context;
    /**
     * Taken from DBController.getInstance in the constructor; every query and write in this class
     * goes through it.
     */
    private DBController controller = null;

    public SprintDB(Context context) {
        this.context = context;
        controller = DBController.getInstance(context);
    }

    /**
     * Builds a wrapper that holds only the sprint; the task and backlog columns are not read here.
     * The comment count comes from the comment_count column and overrides whatever count the JSON
     * carried, since updateComment changes only that column.
     */
    private SprintWrapper cursorToSprint(final Cursor cursor) {
        String json = (cursor.getString(cursor
                .getColumnIndex("json")));
        SprintWrapper sprintWrapper = new SprintWrapper();
        Sprint sprint = new Gson().fromJson(json, Sprint.class);
        sprint.setSprintCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        // If the lookup throws, the error is printed and the sprint keeps the status parsed from
        // JSON, so one bad status does not drop the row.
        try {
            if (sprint.getStatus() != null) {
                StatusDataDB statusDB = new StatusDataDB(context);
                // The stored status is matched by id, customer id and type together; a null result
                // leaves the JSON copy in place.
                Status status1 = statusDB.getStatusById(sprint.getStatus().getId(), sprint.getStatus().getCustomerId(), sprint.getStatus().getType());
                if (status1 != null) {
                    sprint.setStatus(status1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sprintWrapper.setSprint(sprint);
        return sprintWrapper;
    }

    /**
     * Returns the number of rows the controller removed for the given where clause and arguments.
     */
    private int delete(final String andClause, final String[] param) {
        return controller.delete("sprint", andClause, param);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    private Cursor getSprintById(int sprintId) {
        String sql = "sprint_id" + "=?";
        return controller.select("sprint", sql, new String[]{"" + sprintId});
    }

    /**
     * Maps a wrapper to column values for both insert and update. Only keys put here are written,
     * so create and update never touch the defect or requirement columns, and a null or empty task
     * or backlog list adds no key, which on update keeps the previously stored list.
     */
    private ContentValues sprintToContentValues(final SprintWrapper wrapper) {
        Sprint sprint = wrapper.getSprint();
        final ContentValues cv = new ContentValues();
        cv.put("sprint_id", sprint.getId());
        cv.put("wsid", sprint.getWsId());
        cv.put("name", sprint.getName());
        cv.put("created_time", sprint.getCreatedTime());
        // Creator and last modifier are stored as JSON text here as well as inside the full sprint
        // JSON.
        cv.put("last_modifier", new Gson().toJson(sprint.getLastModifier()));
        cv.put("creator", new Gson().toJson(sprint.getCreator()));
        cv.put("json", new Gson().toJson(sprint));
        cv.put("modified_time", sprint.getModifiedTime());
        // A null count becomes 0, so after any insert or update the column read by cursorToSprint
        // holds a number.
        if (sprint.getSprintCommentcount() != null) {
            cv.put("comment_count", sprint.getSprintCommentcount());
        }else {
            cv.put("comment_count", 0);
        }
        // user_id, status_id and workspace_id are put only when the nested object exists; on
        // update a missing object leaves the old column value, on insert it leaves the column
        // unset.
        if (sprint.getCreator() != null) {
            cv.put("user_id", sprint.getCreator().getUserid());
        }

        if (sprint.getStatus() != null) {
            cv.put("status_id", sprint.getStatus().getId());
        }

        if (sprint.getWorkspace() != null) {
            cv.put("workspace_id", sprint.getWorkspace().getId());
        }

        if (wrapper.getTasks() != null && wrapper.getTasks().size() > 0) {
            cv.put("task", new Gson().toJson(wrapper.getTasks()));
        }

        if (wrapper.getBacklogs() != null && wrapper.getBacklogs().size() > 0) {
            cv.put("backlog", new Gson().toJson(wrapper.getBacklogs()));
        }

        return cv;
    }

    /**
     * Inserts without checking for an existing sprint_id; saveSprintDetails does that check before
     * choosing this path.
     */
    public long create(final SprintWrapper wrapper) {
        final ContentValues cv = sprintToContentValues(wrapper);
        return controller.create("sprint", cv);
    }

    /**
     * Reads from the cursor's current position to the end, so a fresh cursor yields every row; the
     * cursor must be non-null and is left open for the caller to close.
     */
    public List<SprintWrapper> cursorToSprintList(Cursor dataCursor) {

        List<SprintWrapper> List;
        List = new ArrayList<SprintWrapper>();
        SprintWrapper sprint;

        while (dataCursor.moveToNext()) {
            sprint = cursorToSprint(dataCursor);
            List.add(sprint);
        }
        return List;
    }

    /**
     * Removes every row with this sprint_id, whatever its workspace, and discards the removed-row
     * count.
     */
    public void delete(final int sprintId) {
        String sql = "sprint_id" + "=?";
        delete(sql, new String[]{"" + sprintId});
    }

    // Tells whether the workspace has any sprint in the requested page.
    public boolean getAllSprint(int workspaceId, int limit, int offset) {
        Cursor cursor = null;
        try {
            // ORDER BY and LIMIT ride inside the selection text after the placeholder. In SQLite
            // "limit a , b" skips a rows and returns b, so offset 20 and limit 10 asks for the
            // 21st to 30th most recently modified sprints; only whether any came back is reported.
            String sql = "workspace_id" + "=? ORDER BY " + "modified_time" + " DESC limit " + offset + " , " + limit;

            cursor = controller.select("sprint", sql, new String[]{"" + workspaceId});
            if (cursor == null || cursor.getCount() <= 0) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        // Reached only when the query threw, so a failure reads the same as an empty page.
        return false;
    }

    /**
     * Parses the backlog column of the sprint's row and refreshes each item's implementation
     * status from the status table. If several rows share the sprint_id, the list from the last
     * row wins. A row whose backlog column is empty sets the result to null, so callers can
     * receive null rather than an empty list.
     */
    public List<Backlog> getBacklogList(int sprintId) {
        Cursor cursor = null;
        List<Backlog> backlogList = new ArrayList<Backlog>();
        String sql = "";
        try {
            sql = "sprint_id" + "=?";
            cursor = controller.select("sprint", sql, new String[]{"" + sprintId});
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    Type type1 = new TypeToken<List<Backlog>>(){}.getType();
                    String json = cursor.getString(cursor.getColumnIndex("backlog"));
                    backlogList = new Gson().fromJson(json, type1);
                    if(backlogList == null){
                        continue;
                    }
                    // One try wraps the whole loop, so a lookup failure stops enrichment of the
                    // remaining backlogs while keeping the list already parsed.
                    try {
                        for (int i=0; i<backlogList.size(); i++){
                            Backlog backlog = backlogList.get(i);
                            if (backlog.getImplementationStatus() != null) {
                                StatusDataDB statusDB = new StatusDataDB(context);
                                Status status2 = statusDB.getStatusById(backlog.getImplementationStatus().getId(), backlog.getImplementationStatus().getCustomerId(), backlog.getImplementationStatus().getType());
                                if (status2 != null) {
                                    backlog.setImplementationStatus(status2);
                                }
                            }
                            backlogList.set(i, backlog);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Same flow as getBacklogList over the defect column, which only updateDefect writes, but each
     * defect also gets its priority, severity and environment replaced by local lookup records
     * when found.
     */
    public List<Defect> getDefectList(int sprintId) {
        Cursor cursor = null;
        List<Defect> defectList = new ArrayList<Defect>();
        String sql = "";
        try {
            sql = "sprint_id" + "=?";
            cursor = controller.select("sprint", sql, new String[]{"" + sprintId});
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    Type type1 = new TypeToken<List<Defect>>(){}.getType();
                    String json = cursor.getString(cursor.getColumnIndex("defect"));
                    defectList = new Gson().fromJson(json, type1);
                    if(defectList == null){
                        continue;
                    }
                    for (int i=0; i<defectList.size(); i++){
                        Defect defect = defectList.get(i);
                        // The try sits inside the loop, so a failed lookup skips the remaining
                        // lookups for that defect only; later defects are still enriched.
                        try {
                            if (defect.getStatus() != null) {
                                StatusDataDB statusDB = new StatusDataDB(context);
                                Status status1 = statusDB.getStatusById(defect.getStatus().getId(), defect.getStatus().getCustomerId(), defect.getStatus().getType());
                                if (status1 != null) {
                                    defect.setStatus(status1);
                                }
                            }
                            if (defect.getPriorityValue() != null) {
                                PriorityDataDB priorityDB = new PriorityDataDB(context);
                                PriorityValue priority = priorityDB.getPriorityById(defect.getPriorityValue().getId());
                                if (priority != null) {
                                    defect.setPriorityValue(priority);
                                }
                            }

                            if (defect.getSeverityValue() != null) {
                                SeverityDataDB severityDB = new SeverityDataDB(context);
                                SeverityValue severity = severityDB.getSeverityById(defect.getSeverityValue().getId());
                                if (severity != null) {
                                    defect.setSeverityValue(severity);
                                }
                            }

                            if (defect.getEnvironmentValue() != null) {
                                EnvironmentDataDB environmentDB = new EnvironmentDataDB(context);
                                EnvironmentValue environment = environmentDB.getEnvironmentById(defect.getEnvironmentValue().getId());
                                if (environment != null) {
                                    defect.setEnvironmentValue(environment);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        defectList.set(i, defect);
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
     * Rows are sorted newest modified_time first, so first=true returns the latest timestamp and
     * first=false the oldest in the workspace; null when the workspace has no sprints or the query
     * fails. Example: times 10, 30, 20 sort as 30, 20, 10, giving 30 or 10.
     */
    public String getLastSprintEntry(int workspaceId, boolean first) {
        Cursor cursor = null;
        String SPRINT_MODIFIED_TIME_LAST = null;
        try {
            String sql = "select * from " + "sprint"
                    + " where " + "workspace_id" + "=? ORDER BY " + "modified_time" + " DESC;";
            // Uses rawQuery on the readable database instead of controller.select, with the
            // workspace id bound to the placeholder.
            cursor = controller.getReadableDatabase().rawQuery(sql, new String[]{"" + workspaceId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (first) {
                        cursor.moveToFirst();
                    } else {
                        cursor.moveToLast();
                    }
                    SPRINT_MODIFIED_TIME_LAST = (cursor.getString(cursor.getColumnIndex("modified_time")));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return SPRINT_MODIFIED_TIME_LAST;

    }

    /**
     * Reads the requirement column, written only by updateRequirement, and refreshes each
     * requirement's status and its backlog's implementation status. With no inner try, a failing
     * lookup jumps to the outer catch and returns the list as enriched up to that point. An empty
     * column yields null, as in getBacklogList.
     */
    public List<Requirement> getRequirementList(int sprintId) {
        Cursor cursor = null;
        List<Requirement> requirementList = new ArrayList<Requirement>();
        String sql = "";
        try {
            sql = "sprint_id" + "=?";
            cursor = controller.select("sprint", sql, new String[]{"" + sprintId});
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    Type type1 = new TypeToken<List<Requirement>>(){}.getType();
                    String json = cursor.getString(cursor.getColumnIndex("requirement"));
                    requirementList = new Gson().fromJson(json, type1);
                    if(requirementList == null){
                        continue;
                    }
                    for (int i=0; i<requirementList.size(); i++){
                        Requirement requirement = requirementList.get(i);
                        if (requirement.getStatus() != null) {
                            StatusDataDB statusDB = new StatusDataDB(context);
                            Status status1 = statusDB.getStatusById(requirement.getStatus().getId(), requirement.getStatus().getCustomerId(), requirement.getStatus().getType());
                            if (status1 != null) {
                                requirement.setStatus(status1);
                            }
                        }

                        if (requirement.getBacklog() != null && requirement.getBacklog().getImplementationStatus() != null) {
                            StatusDataDB statusDB = new StatusDataDB(context);
                            Status status2 = statusDB.getStatusById(requirement.getBacklog().getImplementationStatus().getId(), requirement.getBacklog().getImplementationStatus().getCustomerId(), requirement.getBacklog().getImplementationStatus().getType());
                            if (status2 != null) {
                                requirement.getBacklog().setImplementationStatus(status2);
                            }
                        }

                        requirementList.set(i, requirement);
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
     * selection and selectionArgs go straight to controller.select; all rows are converted before
     * the finally block closes the cursor, so the list stays usable afterwards. Each wrapper holds
     * only the sprint, not its tasks or backlogs.
     */
    public List<SprintWrapper> getSprintList(String selection, String[] selectionArgs) {
        Cursor cursor = controller.select("sprint", selection, selectionArgs);
        try {
            return cursorToSprintList(cursor);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Matches on both sprint and workspace id. When no row matches, a new blank Sprint is returned
     * rather than null, so a caller checking for absence must inspect its fields instead of
     * testing for null.
     */
    public Sprint getSprintObjectById(long sprintId, int workspaceId) {
        String json;
        Sprint sprint = new Sprint();
        Cursor cursor = null;
        try {
            String sql = "sprint_id" + "=? AND "+"workspace_id"+"=?";
            cursor = controller.select("sprint", sql, new String[]{""+sprintId,""+workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                json = cursor.getString(cursor.getColumnIndex("json"));
                sprint = new Gson().fromJson(json, Sprint.class);
                sprint.setSprintCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sprint;

    }

    /**
     * Returns the workspace's sprint ids, most recently modified first; an empty list when none
     * match or the query fails.
     */
    public List<Integer> getSprintlistIds(int workspaceId) {
        Cursor cursor = null;
        List<Integer> idList = new ArrayList<>();
        int sprintId = 0;
        try {
            String sql = "workspace_id" + "=? ORDER BY " + "modified_time" + " DESC;";
            cursor = controller.select("sprint", sql, new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    sprintId = cursor.getInt(cursor.getColumnIndex("sprint_id"));
                    idList.add(sprintId);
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

    /**
     * Reads the task column, which create and update fill from the wrapper and updateTask
     * overwrites, and refreshes each task's status. Null results and failure handling follow
     * getBacklogList.
     */
    public List<Task> getTaskList(int sprintId) {
        Cursor cursor = null;
        List<Task> taskList = new ArrayList<Task>();
        String sql = "";
        try {
            sql = "sprint_id" + "=?";
            cursor = controller.select("sprint", sql, new String[]{"" + sprintId});
            if (cursor != null && cursor.getCount() > 0) {
                while(cursor.moveToNext()){
                    Type type1 = new TypeToken<List<Task>>(){}.getType();
                    String json = cursor.getString(cursor.getColumnIndex("task"));
                    taskList = new Gson().fromJson(json, type1);
                    if(taskList == null){
                        continue;
                    }
                    try {
                        for (int i=0; i<taskList.size(); i++) {
                            Task task = taskList.get(i);
                            if (task.getStatus() != null) {
                                StatusDataDB statusDB = new StatusDataDB(context);
                                Status status2 = statusDB.getStatusById(task.getStatus().getId(), task.getStatus().getCustomerId(), task.getStatus().getType());
                                if (status2 != null) {
                                    task.setStatus(status2);
                                }
                            }
                            taskList.set(i, task);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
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
     * Checks for a row with this sprint_id in any workspace, closing the cursor before writing,
     * then updates or inserts. The result means different things on each path: the changed-row
     * count from update, or whatever create returns for the insert.
     */
    public long saveSprintDetails(final SprintWrapper sprintWrapper) {
        Cursor cursor = getSprintById(sprintWrapper.getSprint().getId());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (exists) {
            return update(sprintWrapper);
        } else {
            return create(sprintWrapper);
        }
    }

    /**
     * Rewrites only the columns sprintToContentValues supplies, on every row with this sprint_id,
     * and returns the number of rows changed; 0 means no such sprint was stored.
     */
    public int update(final SprintWrapper wrapper) {
        ContentValues cv = sprintToContentValues(wrapper);
        final int update = controller
                .update("sprint", cv, "sprint_id" + "=?",
                        new String[]{"" + wrapper.getSprint().getId()});
        return update;
    }

    /**
     * Replaces the backlog column only; a null list is written as the JSON text null, which
     * getBacklogList reads back as a null list.
     */
    public int updateBacklog(final List<Backlog> backlogs, int sprintId) {
        ContentValues cv = new ContentValues();
        String backlog = new Gson().toJson(backlogs);
        cv.put("backlog", backlog);

        final int update = controller
                .update("sprint", cv, "sprint_id" + "=?",
                        new String[]{"" + sprintId});
        return update;
    }

    /**
     * Stores the passed count plus one, so the caller gives the count before the new comment: 4
     * becomes 5. Only the row matching both ids is changed.
     */
    public int updateComment(int commentCount, int sprintId, int workspaceId){
        ContentValues cv = new ContentValues();
        cv.put("comment_count", commentCount+1);

        final int update = controller
                .update("sprint", cv, "sprint_id" + "=? AND "+"workspace_id"+"=?",
                        new String[]{"" + sprintId, ""+workspaceId});
        return update;
    }

    /**
     * Defect JSON is written only here in this class; the rest of the row is left as it was.
     */
    public int updateDefect(final List<Defect> defects, int sprintId) {
        ContentValues cv = new ContentValues();
        String defect = new Gson().toJson(defects);
        cv.put("defect", defect);

        final int update = controller
                .update("sprint", cv, "sprint_id" + "=?",
                        new String[]{"" + sprintId});
        return update;
    }

    /**
     * Like updateDefect, for the requirement column that getRequirementList reads.
     */
    public int updateRequirement(final List<Requirement> requirements, int sprintId) {
        ContentValues cv = new ContentValues();
        String requirement = new Gson().toJson(requirements);
        cv.put("requirement", requirement);

        final int update = controller
                .update("sprint", cv, "sprint_id" + "=?",
                        new String[]{"" + sprintId});
        return update;
    }

    /**
     * Overwrites the task column directly, even with an empty list, which sprintToContentValues
     * would skip; a later update from a wrapper with tasks replaces it again.
     */
    public int updateTask(final List<Task> tasks, int sprintId) {
        ContentValues cv = new ContentValues();
        String task = new Gson().toJson(tasks);
        cv.put("task", task);

        final int update = controller
                .update("sprint", cv, "sprint_id" + "=?",
                        new String[]{"" + sprintId});
        return update;
    }

}
