/*
 * Caches change requests for one workspace in the local change_request table, storing each whole
 * bean as Gson JSON next to copied columns used for filtering, sorting and counters. Writes go
 * through changeReqToContentValues, and saveChangeReqDetails picks update or create by first
 * probing for an existing row. Reads rebuild beans from the JSON, then overwrite the comment and
 * attachment counts from their own columns, which the narrow counter updates change without
 * touching the JSON; cursorToChangeReq also swaps in fuller status and type records from their own
 * tables. Most id lookups and updates are scoped by the workspace id fixed at construction.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.ChangeReqTypeDB;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.bean.ChangeManagementType;
import com.welvador.eyeagile.idea.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class ChangeReqDB implements DBConstants {
    /**
     * Workspace that the id lookups, update and the counter updates filter on; create instead
     * takes workspace_id from the bean, and the list and id queries take a workspace as a
     * parameter.
     */
    private final int workSpaceId;
    private DBController controller = null;
    /**
     * Kept so cursorToChangeReq and getChangeReqObject can open StatusDataDB and ChangeReqTypeDB
     * when they refresh a bean.
     */
    private Context context;
    public ChangeReqDB(Context context, final int workspaceid) {
        this.workSpaceId = workspaceid;
        this.context = context;

        controller = DBController.getInstance(context);
    }


    /**
     * Builds the row for both create and update. The json column holds the full bean, and the
     * other columns duplicate fields so SQL can filter and order on them. Workspace, status, type,
     * creator and work group columns are put only when their source is non-null, so an update
     * leaves those stored values as they were.
     */
    private ContentValues changeReqToContentValues(ChangeManagement changeManagement)

    {
        ContentValues values = new ContentValues();
        values.put("change_req_id", changeManagement.getId());
        values.put("wsid", changeManagement.getWsId());
        values.put("comment_count", changeManagement.getChangeMgmtCommentcount());
        values.put("attachment_count", changeManagement.getAttachmentCount());
        Gson gson = new Gson();
        String jsonObj = gson.toJson(changeManagement);
        values.put("json", jsonObj);
        values.put("modified_time", changeManagement.getModifiedTime());

        if (changeManagement.getWorkspace() != null) {
            values.put("workspace_id", changeManagement.getWorkspace().getId());
        }

        if (changeManagement.getStatus() != null) {
            values.put("status_id", changeManagement.getStatus().getId());
        }

        values.put("name", changeManagement.getName());
        if (changeManagement.getTypeId() != null && changeManagement.getTypeId().getId() != null) {
            values.put("change_req_type_id", changeManagement.getTypeId().getId());
        }
        if(changeManagement.getCreator()!=null){
            // Joins first and last name with one space, so "First" and "Last" give "First Last"; a
            // null part is concatenated as the text null.
            values.put("creator_name",(changeManagement.getCreator().getFirstname()+" "+changeManagement.getCreator().getLastname()));
        }
        if(changeManagement.getWorkgroup()!=null){
            values.put("work_group_name",(changeManagement.getWorkgroup().getName()));
        }

        return values;
    }

    /**
     * Reads the row at the cursor's current position without moving it. The counts from their own
     * columns replace what the JSON held, because updateAttachment and the comment updaters change
     * only those columns.
     */
    private ChangeManagement cursorToChangeReq(Cursor cursor)

    {
        String jsonString = cursor.getString(cursor.getColumnIndex("json"));
        Gson gson = new Gson();
        ChangeManagement changeManagement = gson
               .fromJson(jsonString, ChangeManagement.class);
        changeManagement.setChangeMgmtCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        changeManagement.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));

        // Status and type inside the JSON may be partial; each is replaced by the record found by
        // id in its own table and kept as is when none is found. An exception in either lookup is
        // printed and the bean is still returned, possibly with only the status refreshed.
        try {
            if(changeManagement.getStatus()!=null){
                StatusDataDB statusdb = new StatusDataDB(context);
                Status status = statusdb.getStatusById(changeManagement.getStatus().getId(), changeManagement.getStatus().getCustomerId(), changeManagement.getStatus().getType());

                if (status != null) {
                    changeManagement.setStatus(status);
                }
            }
             if (changeManagement.getTypeId() != null) {
                 ChangeReqTypeDB changeReqTypeDB=new ChangeReqTypeDB(context);
                 ChangeManagementType changeManagementType = changeReqTypeDB.getChangeReqTypeById(changeManagement.getTypeId().getId());
                if(changeManagementType!=null){
                    changeManagement.setTypeId(changeManagementType);
                }
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return changeManagement;
    }

    private int delete(String selection, String[] selectionAgrs) {
       return controller.delete("change_request", selection, selectionAgrs);
    }

    /**
     * The match is limited to this instance's workspace; the caller must close the returned
     * cursor.
     */
    private Cursor getChangeReqById(long id) {
        return controller.select("change_request", "change_req_id=? AND workspace_id=?",
               new String[] { id + "", workSpaceId + "" });
    }

    public long create(ChangeManagement changeManagement)

    {
        ContentValues values = changeReqToContentValues(changeManagement);
        return controller.create("change_request", values);
    }
    /**
     * Iterates with moveToNext from the cursor's current position, so a fresh cursor yields every
     * row; the cursor stays open for the caller to close.
     */
    public List<ChangeManagement> cursorToChangeReqList(Cursor cursor) {
        List<ChangeManagement> changeManagements = new ArrayList<>();

        while (cursor.moveToNext()) {
            ChangeManagement changeManagement = cursorToChangeReq(cursor);
            changeManagements.add(changeManagement);
        }
        return changeManagements;
    }

    /**
     * The existence check runs against this instance's workspace, while the delete itself filters
     * on wid. The probe cursor is closed before deleting, and a missing row makes this a no-op.
     */
    public void deleteCR(int id, int wid) {
        Cursor db = getChangeReqById(id);
        boolean found = db != null && db.getCount() > 0;
        if (db != null) {
            db.close();
        }
        if (found) {
            delete("change_req_id=? AND workspace_id=?",
                   new String[] { id + "", wid + "" });
        }
    }

    /**
     * Reports only whether the page holds any row; the rows themselves are discarded. SQLite's
     * LIMIT a, b form means offset a then count b, so offSet 20 and limit 10 check rows 21 to 30
     * in descending modified_time order. Errors are printed and yield false.
     */
    public boolean getAllChangeReq(int worksId,int limit, int offSet) {

        Cursor cursor = null;
        try {
            cursor = controller.getReadableDatabase().rawQuery("select * from change_request where workspace_id=? ORDER BY modified_time DESC limit "+offSet+" , "+limit,
                   new String[] { worksId + "" });

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return false;
    }

    /**
     * Returns 0 when no row matches in this workspace or the query fails.
     */
    public int getAttachmentCount(int id) {
        int count = 0;
    Cursor cursor = null;

    try {
        cursor = controller.getReadableDatabase().rawQuery("select attachment_count from change_request where change_req_id=? AND workspace_id=?", new String[]{id + "",workSpaceId+""});
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndex("attachment_count"));
        }
    } catch (Exception e) {
        e.printStackTrace();
    } finally {
        if (cursor != null && !cursor.isClosed())
            cursor.close();
    }
    return count;
}

    /**
     * Never returns null: with no matching row, or if reading fails before the JSON is parsed, an
     * empty ChangeManagement comes back. Unlike cursorToChangeReq, only the status is refreshed
     * from its table; the type stays as stored in the JSON.
     */
    public ChangeManagement getChangeReqObject(long changeId) {
        Cursor db = null;
        ChangeManagement changeManagement=new ChangeManagement();
        try {
            db = controller.select("change_request", "change_req_id=? AND workspace_id=?", new String[]{
                   changeId + "",workSpaceId+""});
            if (db != null && db.getCount() > 0) {
                db.moveToFirst();
                String jsonTaskString = db.getString(db.getColumnIndex("json"));
                Gson gson = new Gson();
                changeManagement = gson
                       .fromJson(jsonTaskString, ChangeManagement.class);
                changeManagement.setAttachmentCount(db.getInt(db.getColumnIndex("attachment_count")));
                changeManagement.setChangeMgmtCommentcount(db.getInt(db.getColumnIndex("comment_count")));
                try {
                    if(changeManagement.getStatus()!=null){
                        StatusDataDB statusdb = new StatusDataDB(context);
                        Status status = statusdb.getStatusById(changeManagement.getStatus().getId(), changeManagement.getStatus().getCustomerId(), changeManagement.getStatus().getType());

                        if (status != null) {
                            changeManagement.setStatus(status);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null && !db.isClosed())
                db.close();
        }
        return changeManagement;
    }
    /**
     * Collects change_req_id of every row in the given workspace, in the order the select returns
     * them; the list is empty when there are no rows or the query fails.
     */
    public List<Integer> getChangeRequestListIds(int workspaceId)

    {

        Cursor db = null;
        List<Integer> idList = new ArrayList<>();
        try {
            db = controller.select("change_request", "workspace_id=?", new String[] { workspaceId + "" });
            if (db != null && db.getCount() > 0) {
                while (db.moveToNext()) {
                    int id = db.getInt(db.getColumnIndex("change_req_id"));
                    idList.add(id);
                }
            }
        }
        catch (Exception e)

        {
            e.printStackTrace();
        } finally {
            if (db != null && !db.isClosed())
                db.close();
        }
        return idList;
    }
    /**
     * Same lookup as getAttachmentCount but on comment_count; 0 when the row is absent or on
     * failure.
     */
    public int getCommentCount(int id) {

        int count = 0;
        Cursor cursor = null;

        try {
            cursor = controller.getReadableDatabase()
                   .rawQuery("select comment_count from change_request where change_req_id=? AND workspace_id=?"
                          , new String[] { id + "" ,workSpaceId+""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(cursor.getColumnIndex("comment_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return count;
    }

    /**
     * Rows come back in descending modified_time order, so asc true reads the first row, the
     * greatest value, and false reads the last, the smallest. Example: times 5, 9, 2 sort to 9, 5,
     * 2, giving 9 for true and 2 for false. Returns null when the workspace has no rows or the
     * query fails.
     */
    public String getLastChangeReqEntry(int workId, boolean asc) {
        Cursor cursor = null;
        String modifiedTime = null;
        try {
            cursor = controller.getReadableDatabase().rawQuery("select * from change_request where workspace_id=?  ORDER BY modified_time DESC;",
                   new String[] { ""+workId });

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (asc) {
                        cursor.moveToFirst();
                    } else {
                        cursor.moveToLast();
                    }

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
        return  modifiedTime;
    }

    /**
     * Upserts by probing for the id in this instance's workspace and closing the probe before
     * writing. getId() is unboxed through intValue(), so a null id throws before any database
     * call.
     */
    public long saveChangeReqDetails(ChangeManagement changeManagements)

    {
        Cursor db = getChangeReqById(changeManagements.getId().intValue());
        boolean found = db != null && db.getCount() > 0;
        if (db != null) {
            db.close();
        }
        if (found) {
            return update(changeManagements);
        } else {
            return create(changeManagements);
        }
    }

    /**
     * Rewrites every column changeReqToContentValues puts, matching on this instance's workspace
     * rather than the bean's wsid, and returns the controller's update result.
     */
    public int update(ChangeManagement changeManagement) {
        ContentValues values = changeReqToContentValues(changeManagement);
        return controller.update("change_request", values, "change_req_id=? AND workspace_id=?",

               new String[] { changeManagement.getId()+"",workSpaceId+"" });

    }

    /**
     * Sets attachment_count outright without reading it; CommonAttachmentDB computes the
     * decremented or new value before calling this.
     */
    public int updateAttachment(int count, int changeRequestId) {
        ContentValues values = new ContentValues();
        values.put("attachment_count", count);
        return controller.update("change_request", values, "change_req_id=? AND workspace_id=?", new String[]{changeRequestId + "",workSpaceId+""});
    }

    /**
     * Stores one more than the count passed in, so 4 becomes 5, rather than incrementing the
     * stored value; updateCommentCount below stores the count unchanged.
     */
    public int updateComment(int currentCommentCount,int changeMgmtID) {
        ContentValues values = new ContentValues();
        values.put("comment_count", currentCommentCount+1);
        return controller.update("change_request", values, "change_req_id=? AND workspace_id=?", new String[]{changeMgmtID+"",workSpaceId+""});
    }

    public int updateCommentCount(int currentCommentCount,int changeMgmtID) {
        ContentValues values = new ContentValues();
        values.put("comment_count", currentCommentCount);
        return controller.update("change_request", values, "change_req_id=? AND workspace_id=?", new String[]{changeMgmtID+"",workSpaceId+""});
    }
}
