/*
 * Stores attachment records in a shared common_attachment table used by several entity kinds, and
 * keeps the attachment counters of those entities in step. Each instance is bound to one
 * entity_name, which the keyed lookups, inserts, updates and the three-argument delete include, so
 * rows of different kinds with equal ids stay apart in those calls. Rows hold the full attachment
 * as Gson JSON plus key columns and a local file path; saveAttachments picks update or create by
 * first probing for the four-part key. The two counter methods route by entity type to that type's
 * table class, write the new count, then send a local broadcast named for that type.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.planners.db.TaskDB;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.quality.db.TestCasesDB;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.trackers.db.TicketDB;

import java.util.ArrayList;
import java.util.List;

public class CommonAttachmentDB implements DBConstants {
    private DBController controller = null;
    /**
     * Value written to and matched against the entity_name column; the free-form delete and
     * getAttachmentList do not add it on their own.
     */
    private String entityName;
    private Context mContext;

    public CommonAttachmentDB(Context context, String entityName1) {
        controller = DBController.getInstance(context);
        mContext = context;
        this.entityName = entityName1;
    }

    /**
     * entityId and workspaceId come from the caller, not from the attachment. file_path is put
     * only when non-null, so an update carrying no path keeps the path already stored.
     */
    private ContentValues attachmentToContentValues(Attachment attachment, int entityId, int workspaceId)

    {
        ContentValues values = new ContentValues();
        values.put("attachment_id", attachment.getId());
        values.put("image_name", attachment.getDisplayname());
        values.put("entity_id", entityId);
        values.put("entity_name", entityName);
        Gson gson = new Gson();
        String attachmentObj = gson.toJson(attachment);
        values.put("json", attachmentObj);
        values.put("workspace_id", workspaceId);
        if (attachment.getFilePath() != null) {
            values.put("file_path", attachment.getFilePath());
        }

        return values;
    }

    private long create(Attachment attachment, int entityId, int workspaceId)

    {
        ContentValues values = attachmentToContentValues(attachment, entityId, workspaceId);
        return controller.create("common_attachment", values);
    }

    /**
     * The file_path column overrides any path inside the JSON, since the column can hold a path
     * kept across updates that carried none.
     */
    private Attachment cursorToAttachment(Cursor cursor)

    {
        String attachmentObj = cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        Attachment attachment = gson.fromJson(attachmentObj, Attachment.class);

        attachment.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));

        return attachment;
    }

    /**
     * Starts from the cursor's current position and leaves the cursor for the caller to close.
     */
    private List<Attachment> cursorToAttachmentList(Cursor cursor) {
        List<Attachment> attachments = new ArrayList<>();
        while (cursor.moveToNext()) {
            Attachment attachment = cursorToAttachment(cursor);
            attachments.add(attachment);
        }

        return attachments;
    }

    /**
     * Matches the full key of entity id, entity name, attachment id and workspace; the caller must
     * close the cursor.
     */
    private Cursor getAttachmentById(long id, int workspaceId, int entityIds)

    {
        return controller.select("common_attachment", "entity_id=? AND entity_name=? AND attachment_id=? AND workspace_id=?",
                new String[] {"" + entityIds, entityName, id + "", workspaceId + "" });
    }

    /**
     * Passes the selection straight through, so rows of any entity_name can match unless the
     * caller's selection names it.
     */
    public int delete(String selection, String[] selectionAgrs) {
        return controller.delete("common_attachment", selection, selectionAgrs);
    }

    /**
     * Removes one attachment by its full key; the second argument is bound to workspace_id. The
     * owning entity's attachment count is left as it is; updateCountInDB is what lowers it.
     */
    public void delete(int attId, int id, int entityId) {
        String selection = "attachment_id=? AND workspace_id=? AND entity_name=? AND entity_id=?";
        String[] selectionAgrs = new String[] { attId+"", id+"", entityName,entityId+"" };
        delete(selection, selectionAgrs);
    }

    /**
     * Uses the selection as given; the cursor is closed even when parsing a row throws, and the
     * exception then propagates to the caller.
     */
    public List<Attachment> getAttachmentList(String selection, String[] selectionAgrs)
    {
        Cursor cursor = controller.select("common_attachment", selection, selectionAgrs);
        try {
            return cursorToAttachmentList(cursor);
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
    }

    /**
     * attachment_id is read as text and parsed, so a non-numeric value throws
     * NumberFormatException, which is printed and leaves only the ids collected before it.
     */
    public List<Integer> getAttachmentListIds(int workspaceId, int entityId)
    {
        Cursor db = null;
        List<Integer> attachmentId = new ArrayList<>();
        try {
            db = controller.select("common_attachment", "workspace_id=? AND entity_id=? AND entity_name=?", new String[]
                    {"" + workspaceId, "" + entityId, entityName});
            if (db != null && db.getCount() > 0) {
                while (db.moveToNext()) {
                    String attId = db.getString(db.getColumnIndex("attachment_id"));
                    int id = Integer.parseInt(attId);
                    attachmentId.add(id);

                }

            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            if (db != null && !db.isClosed())
                db.close();
        }
        return attachmentId;
    }

    /**
     * True only when a matching row exists and its file_path is neither null nor empty; no file on
     * disk is checked, and errors yield false.
     */
    public boolean isImageExist(String id, int wsId, int entityIds) {

        Cursor db = null;
        try {
            db = controller.select("common_attachment",
                    "attachment_id=? AND entity_name=? AND workspace_id=? AND entity_id=?",
                   new String[] { id + "", entityName, wsId + "" ,entityIds+""});
            if (db != null && db.getCount() > 0) {

                db.moveToFirst();
                String strImage = db.getString(db.getColumnIndex("file_path"));
                if( strImage==null)
                {
                    return false;
                }
                if(strImage.equals(""))
                {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && !db.isClosed())
                db.close();
        }
        return false;
    }


    /**
     * Upserts by the four-part key, closing the probe cursor before writing. create returns the
     * controller's insert result and update its update result, widened to long.
     */
    public long saveAttachments(Attachment attachment, int entityId, int workspaceId)

    {
        Cursor db = getAttachmentById(attachment.getId(), workspaceId, entityId);
        boolean exists = db != null && db.getCount() > 0;
        if (db != null && !db.isClosed())
            db.close();

        if (exists) {
            return update(attachment, entityId, workspaceId);
        } else {
            return create(attachment, entityId, workspaceId);
        }
    }

    /**
     * Rewrites key columns, json and, when present, file_path on the row matching the same
     * four-part key.
     */
    public int update(Attachment attachment, int entityId, int workspaceId)

    {
        ContentValues values = attachmentToContentValues(attachment,entityId,workspaceId);
        return controller.update("common_attachment", values, "entity_id=? AND entity_name=? AND attachment_id=? AND workspace_id=?",

                new String[] {"" + entityId, entityName, "" + attachment.getId(), "" + workspaceId });


    }

    /**
     * Lowers the stored attachment count of one entity by one, never below zero: a stored 3
     * becomes 2 and a stored 0 is written back as 0. entityType picks the table class and must be
     * non-null; an unmatched value writes nothing and broadcasts nothing. Each branch then sends a
     * local broadcast whose action and boolean extra share one name, which is not always
     * entityType: Testcase sends Test Cases and Task sends Tasks.
     */
    public void updateCountInDB(String entityType, int workspaceId, int entityId) {
        int attachmentCount = 0;
        Intent intent;

        if (entityType.equals("Idea")) {
            IdeaDB ideaDB = new IdeaDB(mContext, workspaceId);
            attachmentCount = ideaDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                ideaDB.updateAttachment(attachmentCount, entityId);
            } else {
                ideaDB.updateAttachment(0, entityId);
            }
            // The action is lowercase idea, not the entityType Idea; receivers must register for
            // this exact string.
            intent = new Intent("idea");
            intent.putExtra("idea", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("Requirement")) {
            RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);
            attachmentCount = requirementDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                requirementDB.updateAttachment(attachmentCount, entityId);
            } else {
                requirementDB.updateAttachment(0, entityId);
            }
            intent = new Intent("Requirement");
            intent.putExtra("Requirement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("Defect")) {
            DefectDB defectDB = new DefectDB(mContext, workspaceId);
            attachmentCount = defectDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                defectDB.updateAttachment(attachmentCount, entityId);
            } else {
                defectDB.updateAttachment(0, entityId);
            }
            intent = new Intent("Defect");
            intent.putExtra("Defect", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("Ticket")) {
            TicketDB ticketDB = new TicketDB(mContext, workspaceId);
            attachmentCount = ticketDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                ticketDB.updateAttachment(attachmentCount, entityId);
            } else {
                ticketDB.updateAttachment(0, entityId);
            }

            intent = new Intent("Ticket");
            intent.putExtra("Ticket", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("ChangeManagement")) {
            // ChangeReqDB scopes both its count read and its write to the workspaceId passed here.
            ChangeReqDB changeReqDB = new ChangeReqDB(mContext, workspaceId);
            attachmentCount = changeReqDB.getAttachmentCount(entityId);
            // ChangeReqDB.getAttachmentCount yields 0 for a zero count and also for a missing row
            // or failed query, so in each case 0 is written.
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                changeReqDB.updateAttachment(attachmentCount, entityId);
            } else {
                changeReqDB.updateAttachment(0, entityId);
            }
            intent = new Intent("ChangeManagement");
            intent.putExtra("ChangeManagement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Release")) {
            ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, workspaceId);
            attachmentCount = releaseManageDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                releaseManageDB.updateAttachment(attachmentCount, entityId);
            } else {
                releaseManageDB.updateAttachment(0, entityId);
            }
            // As with idea, the action is lowercase release while entityType is Release.
            intent = new Intent("release");
            intent.putExtra("release", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Testcase")) {
            TestCasesDB testCasesDB = new TestCasesDB(mContext, workspaceId);
            attachmentCount = testCasesDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                testCasesDB.updateAttachment(attachmentCount, entityId);
            } else {
                testCasesDB.updateAttachment(0, entityId);
            }
            intent = new Intent("Test Cases");
            intent.putExtra("Test Cases", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Task")) {
            TaskDB taskDB = new TaskDB(mContext, workspaceId);
            attachmentCount = taskDB.getAttachmentCount(entityId);
            if (attachmentCount != 0) {
                attachmentCount = attachmentCount - 1;
                taskDB.updateAttachment(attachmentCount, entityId);
            } else {
                taskDB.updateAttachment(0, entityId);
            }
            intent = new Intent("Tasks");
            intent.putExtra("Tasks", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }


    /**
     * Writes count as the new stored value without reading or adding to the current one, so count
     * 4 stores 4 whatever was there. Branches and broadcast names match updateCountInDB, and an
     * unknown entityType again writes and broadcasts nothing.
     */
    public void updateCountInDBIncrement(String entityType, int workspaceId, int entityId, int count) {
        int attachmentCount = count;
        Intent intent;
        if (entityType.equals("Idea")) {

            IdeaDB ideaDB = new IdeaDB(mContext, workspaceId);
            ideaDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("idea");
            intent.putExtra("idea", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Requirement")) {

            RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);

            requirementDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("Requirement");
            intent.putExtra("Requirement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("Defect")) {

            DefectDB defectDB = new DefectDB(mContext, workspaceId);

            defectDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("Defect");
            intent.putExtra("Defect", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("Ticket")) {

            TicketDB ticketDB = new TicketDB(mContext, workspaceId);

            ticketDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("Ticket");
            intent.putExtra("Ticket", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

        } else if (entityType.equals("ChangeManagement")) {

            ChangeReqDB changeReqDB = new ChangeReqDB(mContext, workspaceId);

            changeReqDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("ChangeManagement");
            intent.putExtra("ChangeManagement", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Release")) {

            ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, workspaceId);

            releaseManageDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("release");
            intent.putExtra("release", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Testcase")) {

            TestCasesDB testCasesDB = new TestCasesDB(mContext, workspaceId);

            testCasesDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("Test Cases");
            intent.putExtra("Test Cases", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        } else if (entityType.equals("Task")) {

            TaskDB taskDB = new TaskDB(mContext, workspaceId);

            taskDB.updateAttachment(attachmentCount, entityId);
            intent = new Intent("Tasks");
            intent.putExtra("Tasks", true);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
        }

    }
}
