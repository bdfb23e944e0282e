/*
 * Stores Requirement beans in the "requirement" table through the shared DBController. Each row
 * keeps a full Gson JSON copy of the bean in the "json" column, plus separate columns used for
 * filtering, sorting and counts. Writes are built by requirementToContentValues, and
 * saveRequirementDetails checks whether a row exists for this instance's workspaceId before
 * choosing between update and insert. Reads rebuild the bean from the json column.
 * cursorToRequirementList and getReqObj then replace status, backlog implementation status,
 * priority and tags with the records returned by StatusDataDB, PriorityDataDB and TagDataDB. Most
 * lookups filter on the constructor's workspaceId, but several methods take their own workspace id
 * argument instead.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TagDataDB;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.Tag;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Each instance is bound to one workspace, and every query here that takes no workspace argument
 * filters workspace_id against that bound value.
 */
public class RequirementDB implements DBConstants {
    /**
     * Used only to construct the StatusDataDB, PriorityDataDB and TagDataDB lookups during
     * enrichment.
     */
    private final Context context;
    private static final String TABLE = "requirement";
    /**
     * Shared instance from DBController.getInstance that runs every select, insert, update and
     * delete in this class.
     */
    private DBController controller = null;
    /**
     * Fixed at construction. It scopes getRequirementById, deleteRequirement, update, the count
     * update methods, getAttachmentCount, getRequirementByBacklogId and getReqObj.
     */
    private int workspaceId;

    public RequirementDB(Context context, int workspaceId) {
        this.workspaceId = workspaceId;
        this.context = context;
        this.controller = DBController.getInstance(context);
    }


    /**
     * Inserts the row built by requirementToContentValues and returns the id the controller
     * reports; it is reached only through saveRequirementDetails after its existence check finds
     * no row.
     */
    private long create(Requirement requirement) {
        ContentValues cv = requirementToContentValues(requirement);
        long id = controller.create("requirement", cv);
        return id;
    }

    /**
     * Reads whichever row the cursor is currently on, so the caller must have positioned it. The
     * comment count is taken from the comment_count column rather than the JSON, because
     * updateComment and updateCommentCount change only that column and leave the stored JSON as it
     * was.
     */
    private Requirement cursorToRequirement(Cursor cur) {
        String jsonData = cur.getString(cur.getColumnIndex("json"));
        Requirement requirement = new Gson().fromJson(jsonData, Requirement.class);
        int commentCount = cur.getInt(cur.getColumnIndex("comment_count"));
        requirement.setRequirementCommentcount(commentCount);
        return requirement;
    }

    /**
     * Matches on both requirement id and the bound workspaceId; the caller owns the returned
     * cursor and must close it.
     */
    private Cursor getRequirementById(int requirementId) {
        return controller.select("requirement", "requirement_id=? AND workspace_id=?",
                new String[]{requirementId+"", workspaceId+""});
    }

    /**
     * Optional columns are left out when their source object is null. On an update, a column left
     * out keeps the value already stored in the row.
     */
    private ContentValues requirementToContentValues(Requirement requirement) {
        ContentValues newValues = new ContentValues();
        newValues.put("requirement_id", requirement.getId());
        newValues.put("name", requirement.getName());
        // Both wsid here and workspace_id further down are written; they come from different
        // getters on the bean.
        newValues.put("wsid", requirement.getWsId());

        if (requirement.getBacklog() != null) {
            newValues.put("backlog_id", requirement.getBacklog().getId());
        }

        if (requirement.getStatus() != null) {
            newValues.put("status_id", requirement.getStatus().getId());
        }


        if (requirement.getPriorityValue() != null) {
            // The priority is stored twice: as JSON here, and as its id in priority_id at the end
            // of this method.
            String priorityData = new Gson().toJson(requirement.getPriorityValue());
            newValues.put("priority_value", priorityData);

        }

        String lastModifiedBy = new Gson().toJson(requirement.getLastModifier());
        newValues.put("last_modifier", lastModifiedBy);
        newValues.put("creator", new Gson().toJson(requirement.getCreator()));
        // Holds the whole bean, including nested status, priority and tags as they were at save
        // time. Every reader rebuilds the Requirement from this column.
        newValues.put("json", new Gson().toJson(requirement));
        newValues.put("modified_time", requirement.getModifiedTime());

        if (requirement.getRequirementCommentcount() != null){
            newValues.put("comment_count", requirement.getRequirementCommentcount());
        }
        if (requirement.getCreator() != null){
            newValues.put("user_id", requirement.getCreator().getUserid());
        }

        if (requirement.getWorkspace() != null){
            // Written from the requirement's own workspace, not from the workspaceId field. The
            // update and existence checks therefore find the row only when the two ids agree.
            newValues.put("workspace_id", requirement.getWorkspace().getId());
        }

        if (requirement.getRequirementModule() != null){
            newValues.put("req_module_id", requirement.getRequirementModule().getId());
        }

        // Written only when both the module and its name are present; getRequirementModuleNameList
        // reads the distinct values of this column.
        if (requirement.getRequirementModule() != null
                && requirement.getRequirementModule().getName() != null){
            newValues.put("module_name", requirement.getRequirementModule().getName());
        }

        if (requirement.getAttachmentCount() != null){
            newValues.put("attachment_count", requirement.getAttachmentCount());
        }

        if (requirement.getCreator() != null){
            // Joins first and last name with one space, so a creator with first name "Ana" and
            // last name "Ruiz" is stored as "Ana Ruiz".
            newValues.put("creator_name",
                    requirement.getCreator().getFirstname()+" "+requirement.getCreator().getLastname());
        }

        if (requirement.getPriorityValue() != null){
            newValues.put("priority_id", requirement.getPriorityValue().getId());
        }
        return newValues;
    }

    /**
     * Advances with moveToNext from the cursor's current position, so a freshly queried cursor
     * yields every row. The caller keeps ownership of the cursor and closes it.
     */
    public ArrayList<Requirement> cursorToRequirementList(Cursor cur) {
        ArrayList<Requirement> reqList = new ArrayList<>();
        while (cur.moveToNext()) {
            Requirement requirement = cursorToRequirement(cur);

            // Any exception thrown by the lookups is printed and swallowed. The requirement is
            // still added, with whichever fields had already been replaced before the failure.
            try {
                Status status = null;
                StatusDataDB statusDataDB = null;

                if (requirement.getStatus() != null) {
                    statusDataDB = new StatusDataDB(context);
                    status = statusDataDB.getStatusById(requirement.getStatus().getId(),
                            requirement.getStatus().getCustomerId(), requirement.getStatus().getType());
                    // When the local lookup returns null, the status deserialized from JSON is
                    // kept unchanged.
                    if (status != null) {
                        requirement.setStatus(status);
                    }
                }

                Status implStatus = null;

                if (requirement.getBacklog() != null && requirement.getBacklog().getImplementationStatus()!= null) {
                    statusDataDB = new StatusDataDB(context);
                    implStatus = statusDataDB.getStatusById(requirement.getBacklog().getImplementationStatus().getId(),
                            requirement.getBacklog().getImplementationStatus().getCustomerId(),
                            requirement.getBacklog().getImplementationStatus().getType());
                    if (implStatus != null) {
                        requirement.getBacklog().setImplementationStatus(implStatus);
                    }
                }

                PriorityValue priorityValue = null;
                if (requirement.getPriorityValue() != null) {
                    PriorityDataDB priorityDataDB = new PriorityDataDB(context);
                    priorityValue = priorityDataDB.getPriorityById(requirement.getPriorityValue().getId());
                    if (priorityValue != null) {
                        requirement.setPriorityValue(priorityValue);
                    }
                }

                Set<Tag> tagSet = null;
                TagDataDB tagDataDB = new TagDataDB(context);

                // The tags are replaced only when the collection is non-empty; a null or empty tag
                // collection stays exactly as deserialized.
                if (requirement.getTags() != null && requirement.getTags().size() > 0) {
                    tagSet = new HashSet<>();
                    for (Tag tag : requirement.getTags()) {
                        // A tag whose lookup returns null is dropped. For example, a requirement
                        // with three stored tags, one of them missing locally, ends up with two.
                        tag = tagDataDB.getTagById(tag.getId());
                        if (tag != null) {
                            tagSet.add(tag);
                        }
                    }
                    requirement.setTags(tagSet);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            reqList.add(requirement);

        }
        return reqList;
    }


    /**
     * Passes the caller's where clause through unchanged and returns the deleted row count. It is
     * not scoped to a workspace unless the caller's clause includes one.
     */
    public int delete(String where, String[] whereArgs) {
        int count = controller.delete("requirement", where, whereArgs);
        return count;
    }

    /**
     * Checks that the row exists and closes the cursor before deleting; an id with no row is a
     * no-op.
     */
    public void deleteRequirement(int requirementId) {
        Cursor cur = getRequirementById(requirementId);
        boolean exists = cur != null && cur.getCount() > 0;
        if (cur != null) {
            cur.close();
        }
        if (exists) {
            delete("requirement_id=? AND workspace_id=?",
                    new String[]{requirementId+"", workspaceId+""});
        }
    }

    /**
     * Reports only whether the requested page holds any rows, and the rows themselves are
     * discarded. ORDER BY and LIMIT are appended to the where string in SQLite's "offset , count"
     * form. For example, offset 20 and limit 10 give "limit 20 , 10", which covers rows 21 to 30
     * by newest modified_time. It returns false when the page is empty or an exception occurs.
     */
    public boolean getAllRequirement(int wsId, int limit, int offset) {

        Cursor cur=null;
        try {
            cur = controller.select("requirement", "workspace_id=?" + " ORDER BY " + "modified_time" + " DESC" + " limit " + offset + " , " + limit,
                    new String[]{wsId + ""});
            if (cur == null || cur.getCount() <= 0) {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }finally{
            if (cur != null && !cur.isClosed()){
                cur.close();
            }
        }
        return true;
    }


    /**
     * The workspaceId parameter shadows the field, so this method filters on the caller's value.
     * It returns 0 when no row matches or an error occurs, and reads the first row if several
     * match.
     */
    public int getCommentCount(int requirementId, int workspaceId) {
        int count = 0;
        Cursor cur = null;
        try {

            cur = controller.getReadableDatabase().rawQuery("select comment_count from requirement"
                    + " where requirement_id=? AND workspace_id=?", new String[]{"" + requirementId, workspaceId + ""});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                count = cur.getInt(cur.getColumnIndex("comment_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        return count;
    }

    /**
     * Filters on the bound workspaceId field and returns 0 when no row matches or the query fails.
     */
    public int getAttachmentCount(int requirementId){

        int attachmentCount = 0;
        Cursor cur = null;
        try{
            cur = controller.getReadableDatabase().rawQuery("select attachment_count from requirement"
                    + " where requirement_id=? AND workspace_id=?", new String[]{"" + requirementId, workspaceId + ""});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();
                attachmentCount = cur.getInt(cur.getColumnIndex("attachment_count"));
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (cur != null && !cur.isClosed()){
                cur.close();
            }
        }

        return attachmentCount;
    }

    /**
     * Returns the first matching row, built from JSON alone. It skips enrichment, so its comment
     * and attachment counts are the ones inside the JSON rather than the column values. It returns
     * null when nothing matches or an error occurs.
     */
    public Requirement getRequirementByBacklogId(int backlogId){
        Cursor cur = null;
        try{
            cur = controller.select("requirement", "workspace_id=? AND backlog_id=?",
                    new String[]{workspaceId + "", backlogId + ""});
            if (cur != null && cur.getCount() > 0){
                cur.moveToFirst();
                String jsonData = cur.getString(cur.getColumnIndex("json"));
                Requirement requirement = new Gson().fromJson(jsonData, Requirement.class);
                return requirement;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cur != null && !cur.isClosed()){
                cur.close();
            }
        }
        return null;
    }

    /**
     * The where clause and args come straight from the caller and are not scoped to a workspace.
     * The cursor is closed only after cursorToRequirementList has consumed it.
     */
    public List<Requirement> getRequirementList(String where, String[] whereArgs){
        Cursor cur = null;
        cur = controller.select("requirement", where, whereArgs);
        ArrayList<Requirement> requirementList = cursorToRequirementList(cur);
        cur.close();
        return requirementList;
    }

    /**
     * Returns the update's row count, widened to long, when the row exists; otherwise it returns
     * the id produced by create.
     */
    public long saveRequirementDetails(Requirement requirement) {
        Cursor cur = getRequirementById(requirement.getId());
        boolean exists = cur != null && cur.getCount() > 0;
        if (cur != null) {
            cur.close();
        }
        if (exists) {
            return update(requirement);
        }
        return create(requirement);
    }

    /**
     * Rewrites every column present in the bean's ContentValues, including comment_count whenever
     * the bean carries one. Rows are matched on the bean's id and the bound workspaceId.
     */
    public int update(Requirement requirement) {
        ContentValues cv = requirementToContentValues(requirement);
        int updatedCount = controller.update("requirement", cv, "requirement_id=? AND workspace_id=?",
                new String[]{requirement.getId()+"", workspaceId+""});
        return updatedCount;
    }


    /**
     * Stores one more than the value passed in, so passing 4 writes 5. updateCommentCount is the
     * variant that stores the value unchanged. Only the column changes; the JSON is left alone.
     */
    public int updateComment(int commentCount, int requirementId) {
        ContentValues cv = new ContentValues();
        cv.put("comment_count", commentCount + 1);
        int updatedCount = controller.update("requirement", cv, "requirement_id=? AND workspace_id=?",
                new String[]{requirementId+"", workspaceId+""});
        return updatedCount;
    }

    /**
     * Stores the value as given, in the column only. getReqObj reads this column, so the new count
     * shows there, while getRequirementByBacklogId still returns the count held in the JSON.
     */
    public int updateAttachment(int attachmentCount, int requirementId) {
        ContentValues cv = new ContentValues();
        cv.put("attachment_count", attachmentCount);
        int updatedCount = controller.update("requirement", cv, "requirement_id=? AND workspace_id=?",
                new String[]{requirementId+"", workspaceId+""});
        return updatedCount;
    }

    /**
     * Sets comment_count to exactly the given value, unlike updateComment, which adds one.
     */
    public int updateCommentCount(int commentCount, int requirementId){
        ContentValues cv = new ContentValues();
        cv.put("comment_count", commentCount);
        int updatedCount = controller.update("requirement",
                cv, "requirement_id=? AND workspace_id=?",
                new String[]{requirementId+"", workspaceId+""});
        return updatedCount;
    }

    /**
     * Rows are sorted by modified_time from newest to oldest. With isFirst true the first row, the
     * newest, is read; with false the last row, the oldest, is read. It returns null when the
     * workspace has no rows or the query fails.
     */
    public String getLastRequirementEntry(int wsId, boolean isFirst) {
        Cursor cur = null;
        String lastdate = null;
        try {
            cur = controller.getReadableDatabase().rawQuery("select * from requirement"
                    + " where workspace_id=? ORDER BY modified_time DESC;", new String[]{wsId + ""});
            if (cur != null) {
                if (cur.getCount() > 0) {
                    if (isFirst) {
                        cur.moveToFirst();
                    } else {
                        cur.moveToLast();
                    }
                    lastdate = cur.getString(cur.getColumnIndex("modified_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return lastdate;
    }

    /**
     * The workspaceId parameter shadows the field. Ids are collected in the order the select
     * returns them, and an error yields whatever was gathered before it occurred.
     */
    public List<Integer> getRequirementIdsList(int workspaceId){

        Cursor cur = null;
        List<Integer> ids = new ArrayList<>();
        int id;
        try{
            cur = controller.select("requirement", "workspace_id=?", new String[]{workspaceId + ""});
            if (cur != null && cur.getCount() > 0){
                while(cur.moveToNext()){
                    id = cur.getInt(cur.getColumnIndex("requirement_id"));
                    ids.add(id);

                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cur != null && !cur.isClosed()){
                cur.close();
            }
        }

        return ids;
    }

    /**
     * "All" is always the first entry, even when the query fails. Distinct module names follow in
     * the order the query returns them, with null and empty names skipped. For example, stored
     * names "UI", null, "UI" and "API" yield "All", "UI", "API".
     */
    public List<String> getRequirementModuleNameList(int workspaceId){
        Cursor cur = null;
        List<String> moduleNames = new ArrayList<>();
        String name = null;
        moduleNames.add("All");

        try {
            cur = controller.getReadableDatabase().rawQuery("select distinct module_name from requirement"
                    + " where workspace_id=?", new String[]{"" + workspaceId});

            if (cur != null && cur.getCount() > 0) {
                while(cur.moveToNext()){
                    name = cur.getString(cur.getColumnIndex("module_name"));
                    if (name != null && !name.equals("")){
                        moduleNames.add(name);
                    }

                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cur != null && !cur.isClosed()){
                cur.close();
            }
        }

        return moduleNames;
    }

    /**
     * When no row matches, or the query fails before parsing, this returns a freshly constructed
     * empty Requirement rather than null. When a row is found, the attachment and comment counts
     * come from their columns, overriding the JSON values.
     */
    public Requirement getReqObj(long id) {
        Requirement req = new Requirement();
        Cursor cur=null;
        try {
            cur = controller.select("requirement", "requirement_id=? AND workspace_id=?",
                    new String[]{id+"", workspaceId+""});
            if (cur != null && cur.getCount() > 0) {
                cur.moveToFirst();

                String jsonData = cur.getString(cur.getColumnIndex("json"));
                req = new Gson().fromJson(jsonData, Requirement.class);
                int attachment = cur.getInt(cur.getColumnIndex("attachment_count"));
                req.setAttachmentCount(attachment);
                int commentCount = cur.getInt(cur.getColumnIndex("comment_count"));
                req.setRequirementCommentcount(commentCount);
                // Enrichment failures are printed and swallowed, so the returned requirement still
                // carries the JSON fields and the column counts set just above.
                try {

                    Status status = null;
                    StatusDataDB statusDataDB = null;

                    if (req.getStatus() != null) {
                        statusDataDB = new StatusDataDB(context);
                        status = statusDataDB.getStatusById(req.getStatus().getId(), req.getStatus().getCustomerId(), req.getStatus().getType());
                        if (status != null) {
                            req.setStatus(status);
                        }

                    }

                    Status implStatus = null;

                    if (req.getBacklog() != null && req.getBacklog().getImplementationStatus() != null) {
                        statusDataDB = new StatusDataDB(context);
                        implStatus = statusDataDB.getStatusById(req.getBacklog().getImplementationStatus().getId(), req.getBacklog().getImplementationStatus().getCustomerId(), req.getBacklog().getImplementationStatus().getType());
                        if (implStatus != null) {
                            req.getBacklog().setImplementationStatus(implStatus);
                        }

                    }

                    PriorityValue priorityValue = null;
                    if (req.getPriorityValue() != null) {
                        PriorityDataDB priorityDataDB = new PriorityDataDB(context);
                        priorityValue = priorityDataDB.getPriorityById(req.getPriorityValue().getId());
                        if (priorityValue != null) {
                            req.setPriorityValue(priorityValue);
                        }

                    }

                    Set<Tag> tagSet = null;
                    TagDataDB tagDataDB = new TagDataDB(context);

                    if (req.getTags() != null && req.getTags().size() > 0) {
                        tagSet = new HashSet<>();
                        for (Tag tag : req.getTags()) {
                            // Tags whose lookup returns null are left out of the replacement set,
                            // as in cursorToRequirementList.
                            tag = tagDataDB.getTagById(tag.getId());
                            if (tag != null) {
                                tagSet.add(tag);
                            }

                        }

                        req.setTags(tagSet);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return req;
    }

}
