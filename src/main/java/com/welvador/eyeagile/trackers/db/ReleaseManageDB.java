/*
 * Stores release-management records in the "release_management" table, keeping the whole object as
 * Gson JSON beside a few plain columns (ids, counts, name, status, creator, modified time). Reads
 * rebuild the object from that JSON, then take the comment and attachment counts from their own
 * columns and swap embedded statuses for the status rows that StatusDataDB returns. Lookups,
 * updates and count reads filter on the workspace id fixed at construction, while deleteRelease,
 * the listing queries and updateByDBId take their own workspace id or row id.
 * saveReleaseManagementDetails checks for an existing row first and then updates or inserts.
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
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;

import java.util.ArrayList;
import java.util.List;

public class ReleaseManageDB implements DBConstants {
    private DBController controller = null;
    private Context context = null;
    /**
     * Workspace that the id lookups, updates and count reads filter on. deleteRelease checks for
     * the row with this id but deletes with its own argument.
     */
    private final int workSpaceId;

    public ReleaseManageDB(Context context,int wsId) {
        workSpaceId=wsId;
        this.context = context;
        controller = DBController.getInstance(context);
    }

    /**
     * workspace_id, status_id and creator_name are only put when the nested object is non-null. A
     * release without a workspace is therefore inserted without workspace_id and is not found by
     * the id lookups below, which all filter on that column.
     */
    private ContentValues ReleaseManagementToContentValues(ReleaseManagement releaseManagement){
        ContentValues values = new ContentValues();
        values.put("release_manage_id",releaseManagement.getId());
        values.put("wsid",releaseManagement.getWsId());
        values.put("comment_count",releaseManagement.getReleaseMgmtCommentcount());
        values.put("attachment_count",releaseManagement.getReleaseMgmtAttachmentcount());
        // The JSON also carries the counts, but readers replace them with the comment_count and
        // attachment_count columns, so those columns are what counts.
        values.put("json",new Gson().toJson(releaseManagement));
        values.put("modified_time", releaseManagement.getModifiedTime());
        if (releaseManagement.getWorkspace() != null) {
            values.put("workspace_id", releaseManagement.getWorkspace().getId());
        }
        if (releaseManagement.getStatus() != null) {
            values.put("status_id", releaseManagement.getStatus().getId());
        }
        values.put("name", releaseManagement.getName());
        if (releaseManagement.getCreator() != null) {
            String userName = releaseManagement.getCreator().getFirstname() + " " + releaseManagement.getCreator().getLastname();
            values.put("creator_name", userName);
        }

        return values;
    }

    /**
     * Reads the row the cursor is already on; the caller positions and closes the cursor. If the
     * status lookup finds nothing or throws, the status from the JSON stays and the object is
     * still returned.
     */
    private ReleaseManagement cursorToReleaseManagement(Cursor cursor){

        String json = cursor.getString(cursor.getColumnIndex("json"));
        ReleaseManagement releaseManagement=new Gson().fromJson(json,ReleaseManagement.class);
        releaseManagement.setReleaseMgmtCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        releaseManagement.setReleaseMgmtAttachmentcount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
        try {
        if(releaseManagement.getStatus()!=null){
            Status status = null;
                StatusDataDB dataDB = new StatusDataDB(context);

                // A status is matched on id, customer id and type together, so a stored status
                // with the same id but a different type is not used.
                status = dataDB.getStatusById(releaseManagement.getStatus().getId(),
                        releaseManagement.getStatus().getCustomerId() , releaseManagement.getStatus().getType());

            if(status!=null){
                releaseManagement.setStatus(status);
            }
        }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return releaseManagement;
    }

    public long create(ReleaseManagement releaseManagement) {
        ContentValues value = ReleaseManagementToContentValues(releaseManagement);
        return controller.create("release_management", value);
    }

    /**
     * moveToNext starts from the cursor's current position, so a fresh cursor yields every row.
     * The cursor is not closed here and must not be null.
     */
    public List<ReleaseManagement> cursorToReleaseManagementList(Cursor cursor) {
        List<ReleaseManagement> justIdeaList = new ArrayList<ReleaseManagement>();
        while (cursor.moveToNext()) {
            ReleaseManagement justIdea = cursorToReleaseManagement(cursor);
            justIdeaList.add(justIdea);
        }
        return justIdeaList;
    }

    private int delete(String condition, String args[]){
        return controller.delete("release_management", condition, args);
    }

    /**
     * Both checks must match for a row to go. The existence check uses this instance's workspace
     * id, while the delete condition uses wsId.
     */
    public void deleteRelease(int releaseId,int wsId){
        Cursor cursor = getReleaseManagementById(releaseId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            controller.delete("release_management", "release_manage_id=? AND workspace_id=?",
                    new String[]{releaseId+"",wsId+""});
        }
    }

    /**
     * Returns an open cursor that the caller must close.
     */
    private Cursor getReleaseManagementById(long id) {
        return controller.select("release_management", "release_manage_id=? AND workspace_id=?",
                new String[]{id+"",workSpaceId+""});

    }

    /**
     * Returns the number of rows changed, matched on server id and this instance's workspace.
     */
    public int update(ReleaseManagement justIdea) {
        ContentValues values = ReleaseManagementToContentValues(justIdea);
        String condition = "release_manage_id=? AND workspace_id=?";

        return controller.update("release_management", values, condition,
                new String[]{justIdea.getId()+"",workSpaceId+""});
    }

    public int updateAttachment(int count, int releaseMgmtId) {

        ContentValues values = new ContentValues();
        values.put("attachment_count", count);
        String condition = "release_manage_id=? AND workspace_id=?";

        return controller.update("release_management", values, condition, new String[]{releaseMgmtId+"",workSpaceId+""});
    }

    /**
     * Writes count + 1, so passing the current count of 4 stores 5. updateAttachment stores its
     * count unchanged.
     */
    public int updateComment(int count, int releaseMgmtId) {

        ContentValues values = new ContentValues();
        values.put("comment_count", count+1);
        String condition = "release_manage_id=? AND workspace_id=?";

        return controller.update("release_management", values, condition, new String[]{releaseMgmtId+"",workSpaceId+""});
    }

    /**
     * getId() is unboxed, so a null id throws here. The return is the updated row count when the
     * row exists, or the result of create otherwise, so the two cases mean different things.
     */
    public long saveReleaseManagementDetails(ReleaseManagement releaseManagement) {

        Cursor cursor = getReleaseManagementById(releaseManagement.getId().intValue());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            return update(releaseManagement);
        }
        return create(releaseManagement);
    }

    /**
     * Returns an empty ReleaseManagement when no row matches. This method resolves the
     * implementation status of each backlog item, not the release's own status as
     * cursorToReleaseManagement does. If an exception is thrown after the JSON is parsed, the
     * partly filled object is returned.
     */
    public ReleaseManagement getReleaseManagementObject(long releaseId){
        Cursor cursor = null;
        ReleaseManagement releaseManagement = new ReleaseManagement();
        try {
            cursor = controller.select("release_management", "release_manage_id=? AND workspace_id=?",
                    new String[]{releaseId+"",workSpaceId+""});
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String json = cursor.getString(cursor.getColumnIndex("json"));
                releaseManagement = new Gson().fromJson(json, ReleaseManagement.class);
                releaseManagement.setReleaseMgmtAttachmentcount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
                releaseManagement.setReleaseMgmtCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
                List<Backlog> backlogList = releaseManagement.getBacklog();
                if(backlogList != null){
                    for(int i = 0; i < backlogList.size(); i++){
                        Backlog backlog = backlogList.get(i);
                        if( backlog.getImplementationStatus() != null ) {
                            Status status = null;

                                StatusDataDB dataDB = new StatusDataDB(context);
                                status = dataDB.getStatusById(backlog.getImplementationStatus().getId(),
                                        backlog.getImplementationStatus().getCustomerId(), backlog.getImplementationStatus().getType());
                            if(status!=null) {
                                backlog.setImplementationStatus(status);
                            }
                        }

                        backlogList.set(i,backlog);

                    }
                }
                return releaseManagement;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if( cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return releaseManagement;
    }

    /**
     * Returns 0 both when the row is missing and on error, so a missing row cannot be told apart
     * from a zero count.
     */
    public int getAttachmentCount(int releaseId){
        Cursor cursor = null;
        int attCount = 0;
        String sql;

        try {
            sql = "select attachment_count from release_management where "
                    + "release_manage_id=? AND workspace_id=?";
            cursor = controller.getReadableDatabase().rawQuery(sql , new String[]{releaseId+"",workSpaceId+""});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                attCount = cursor.getInt(cursor.getColumnIndex("attachment_count"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if( cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return attCount;
    }

    public int getCommentCount( int releaseId){
        Cursor cursor = null;

        int commentCount = 0;
        String sql;

        try {
            sql = "select comment_count from release_management where "
                    + "release_manage_id=?"+ " AND workspace_id=?";
            cursor = controller.getReadableDatabase().rawQuery(sql , new String[]{releaseId+"",workSpaceId+""});

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if( cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return commentCount;
    }

    /**
     * Matches only the table's own "id" column, not the server id or workspace, so the row is
     * chosen by its local key alone.
     */
    public int updateByDBId(ReleaseManagement release, int dbId) {

        ContentValues values = ReleaseManagementToContentValues(release);
        String condition = "id=?";

        return controller.update("release_management", values, condition,
                new String[]{String.valueOf(dbId)});
    }

    /**
     * Rows are sorted newest first. With isFirstEntryWanted true the first row gives the latest
     * modified_time; with false, moveToLast gives the oldest. Returns null when the workspace has
     * no rows or on error.
     */
    public String getLastReleaseManagementEntry (int wsId, boolean isFirstEntryWanted){

        Cursor cursor = null;
        String lastQueryTime = null;
        try {
            String sql = "select * from release_management where "
                    + "workspace_id=? "
                    +" ORDER BY modified_time DESC;";

            cursor = controller.getReadableDatabase().rawQuery(sql,new String[]{wsId+""});

            if(cursor!=null && cursor.getCount() > 0) {
                if(isFirstEntryWanted){
                    cursor.moveToFirst();
                }else{
                    cursor.moveToLast();
                }

                lastQueryTime = cursor.getString(cursor.getColumnIndex("modified_time"));
            }
        } catch (Exception e) {
                e.printStackTrace();
        }finally {
            if( cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return lastQueryTime;
    }

    /**
     * Only reports whether a page exists. "limit start , count" makes SQLite skip start rows and
     * return up to count, so start 20 and count 10 asks for rows 21 to 30 in newest-first order.
     * Returns false on a null cursor, an empty page or any exception.
     */
    public boolean getAllReleaseManagement(int wsId, int count , int start){
        Cursor cursor = null;
        boolean isAvailable = false;
        try {
            String sql="select * from release_management where workspace_id=? "
                    +"ORDER BY modified_time DESC"+" "+"limit" +" "+start+" , "+count;
            cursor = controller.getReadableDatabase().rawQuery(sql, new String[]{"" + wsId});
            if (cursor == null) {
                return false;
            }

            if (cursor.getCount() > 0) {
                isAvailable = true;
            }

            return isAvailable;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * Ids are taken from each row's JSON, not from the release_manage_id column. If parsing throws
     * partway, the ids collected so far are returned.
     */
    public List<Integer> getReleaseListIds(int wsId){

        Cursor cursor = null;
        List<Integer> ids = new ArrayList<Integer>();

        try {
            cursor = controller.select("release_management", "workspace_id=?",
                    new String[]{wsId + ""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    String json = cursor.getString(cursor.getColumnIndex("json"));
                    ReleaseManagement release = new Gson().fromJson(json, ReleaseManagement.class);
                    ids.add(release.getId());
                }
            }
            return ids;
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if( cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return ids;
    }
}
