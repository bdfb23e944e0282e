/*
 * Stores Comment objects in the common_comment table as Gson JSON, next to the lookup columns
 * comment_id, entity_id, workspace_id, modified_time and status; the status column holds the
 * entity type the caller passes. Writes build their values with commentToContentValues and then
 * call controller.create or controller.update. Reads unpack each row into a CommonCommentWrapper
 * that carries the parsed comment, the row's own id, its entity id and its status. saveComments
 * updates an existing comment or inserts it, while saveLocalComment always inserts.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.wrapper.CommonCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class CommonCommentDB implements DBConstants {

    private DBController controller = null;

    public CommonCommentDB(Context mContext) {
        controller = DBController.getInstance(mContext);
    }

    /**
     * Reads rebuild the comment from the json column, not from the single columns. A comment
     * without a workspace leaves workspace_id out of the values, so an update keeps the old
     * workspace_id and an insert leaves the column at its default.
     */
    private ContentValues commentToContentValues(Comment comment, String entityId, String entityType) {
        ContentValues contentValue = new ContentValues();
        contentValue.put("comment_id", comment.getId());
        contentValue.put("json", new Gson().toJson(comment));
        contentValue.put("entity_id", entityId);
        if(comment.getWorkspace() != null) {
            contentValue.put("workspace_id", comment.getWorkspace().getId());
        }
        contentValue.put("modified_time", comment.getModifiedTime());
        contentValue.put("status", entityType);
        return contentValue;
    }

    private long create(Comment comment, String entityId, String entityType) {
        ContentValues contentValues = commentToContentValues(comment, entityId, entityType);
        return controller.create("common_comment", contentValues);
    }

    /**
     * The caller must already have moved the cursor onto a row. The id column is the table's own
     * row id, which is separate from comment_id, and it is the value saveCommentByDbId expects
     * back.
     */
    private CommonCommentWrapper cursorToComment(Cursor cursor) {
        CommonCommentWrapper commentWrapper = new CommonCommentWrapper();
        String json = cursor.getString(cursor.getColumnIndex("json"));
        Comment comment = new Gson().fromJson(json, Comment.class);
        commentWrapper.setComment(comment);
        commentWrapper.setEntityId(cursor.getString(cursor.getColumnIndex("entity_id")));
        commentWrapper.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
        commentWrapper.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        return commentWrapper;
    }

    /**
     * Needs a cursor still placed before its first row, so that moveToNext visits every row. A
     * null or empty cursor gives an empty list, and the cursor is not closed here.
     */
    private List<CommonCommentWrapper> cursorToCommentList(Cursor cursor) {
        List<CommonCommentWrapper> commentList = new ArrayList<CommonCommentWrapper>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    CommonCommentWrapper commentWrapper = cursorToComment(cursor);
                    commentList.add(commentWrapper);
                }
            }
        }
        return commentList;
    }

    /**
     * Returns an open cursor, which the caller must close.
     */
    private Cursor getCommentById(int id, int workspaceId) {
        return controller.select("common_comment", "comment_id=? AND workspace_id=?", new String[]{id+"", workspaceId+""});
    }

    /**
     * Returns the number of rows changed.
     */
    private int update(Comment comment, String entityId, String entityType) {
        ContentValues contentValue = commentToContentValues(comment, entityId,entityType);
        return controller.update("common_comment", contentValue, "comment_id=? AND entity_id=?", new String[]{comment.getId()+"", entityId});
    }

    public int delete(String where, String[] args) {
        return controller.delete("common_comment", where, args);
    }

    /**
     * The cursor is closed in finally even when parsing a row throws; such an exception still
     * reaches the caller.
     */
    public List<CommonCommentWrapper> getCommentList(String selection, String[] selectionArgs) {
        Cursor cursor = controller.select("common_comment", selection, selectionArgs);
        try {
            return cursorToCommentList(cursor);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public List<CommonCommentWrapper> getCommentListByID(int docId, int spaceId) {
        // The ORDER BY clause is carried inside the selection string, so comments come oldest
        // first only if controller.select puts the selection at the end of its query.
        String selection = "entity_id=? AND workspace_id=? ORDER BY modified_time ASC;";
        String[] selectionArgs = new String[]{String.valueOf(docId), spaceId + ""};
        return getCommentList(selection, selectionArgs);
    }

    /**
     * Returns the newest modified_time as a string. The result is null when the entity has no
     * comments or when the query throws, because the exception is only printed.
     */
    public String getLastCommentEntry(int docId, int spaceId){
        String lastSyncTime = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase sqliteDatabase = controller.getReadableDatabase();
            cursor = sqliteDatabase.rawQuery("select * from common_comment where entity_id=? and workspace_id=? ORDER BY modified_time DESC;",
                    new String[]{docId+"", spaceId+""});

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    lastSyncTime = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }

        return lastSyncTime;
    }

    /**
     * The id is the row id from CommonCommentWrapper.getDbId. Every column that
     * commentToContentValues sets is overwritten.
     */
    public void saveCommentByDbId(Comment comment, String entityId, long id, String entityType) {
        ContentValues foldeContentValues = commentToContentValues(comment, entityId, entityType);
        controller.update("common_comment", foldeContentValues, "id=?", new String[]{id + ""});
    }


    /**
     * If a row with this comment_id and workspace_id exists, the method updates it and returns the
     * changed-row count; otherwise it returns the result of controller.create. The cursor is
     * closed before writing, and a null cursor counts as no match.
     */
    public long saveComments(Comment comment, String entityId, String entityType, int workspaceId) {

        Cursor cursorExist = getCommentById(comment.getId(), workspaceId);

        if(cursorExist != null) {
            boolean exists = cursorExist.getCount() > 0;
            cursorExist.close();
            if (exists) {
                return update(comment, entityId, entityType);
            } else {
                return create(comment, entityId, entityType);
            }
        }else{
            return create(comment, entityId, entityType);
        }
    }

    /**
     * Inserts without any lookup, so saving the same comment twice leaves two rows.
     */
    public long saveLocalComment(Comment comment, String entityId, String entityType) {
        return create(comment, entityId, entityType);
    }
}
