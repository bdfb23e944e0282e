/*
 * Persists task comments in the "task_comment" table with the comment id, parent task id,
 * workspace id, modified time and a caller-supplied value in the "status" column, plus the whole
 * Comment as JSON. saveComments looks a comment up by comment id and workspace, then updates or
 * inserts; saveLocalComment always inserts. Reads wrap each comment with its task id and local row
 * id.
 */
package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.trackers.wrappers.TaskCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class TaskCommentDB implements DBConstants{

    private DBController controller = null;

    public TaskCommentDB(Context context){
        controller = DBController.getInstance(context);
    }
    public void saveCommentByDbId(Comment comment, String serverId, int workspaceId, String daoId){

    }
    /**
     * daoId is written to the "status" column. workspace_id is only put when the comment has a
     * workspace, and such a row is not found by getCommentById.
     */
    private  ContentValues commentToContentValues(Comment comment, String ticketId, String daoId){

        ContentValues values = new ContentValues();
        values.put("comment_id",comment.getId());
        values.put("json",new Gson().toJson(comment));
        values.put("task_id",ticketId);
          if(comment.getWorkspace()!=null) {
              values.put("workspace_id", comment.getWorkspace().getId());
          }
          values.put("modified_time", comment.getModifiedTime());
          values.put("status",daoId);
          return values;
        }

    private long create(Comment comment, String ticketId, String daoId){
        ContentValues value = commentToContentValues(comment, ticketId, daoId);
        return controller.create("task_comment", value);
    }

    /**
     * Reads the row the cursor is on. The task_id column goes into setIdeaId, and the local "id"
     * column becomes the wrapper's db id.
     */
    private TaskCommentWrapper cursorToComment(Cursor cursor){
        TaskCommentWrapper imageScrubber=new TaskCommentWrapper();

        String json = cursor.getString(cursor.getColumnIndex("json"));
        Comment comment = new Gson().fromJson(json,Comment.class);
        imageScrubber.setComment(comment);
        imageScrubber.setIdeaId(cursor.getString(cursor.getColumnIndex("task_id")));
        imageScrubber.setDbId(cursor.getInt(cursor.getColumnIndex("id")));

        return imageScrubber;
    }

    /**
     * A null or empty cursor gives an empty list. The cursor is left open for the caller.
     */
    private List<TaskCommentWrapper> cursorToCommentList(Cursor cursor){
        List<TaskCommentWrapper> commentList = new ArrayList<TaskCommentWrapper>();
        if(cursor!=null && cursor.getCount()>0){
            while (cursor.moveToNext()){
                commentList.add(cursorToComment(cursor));
            }
        }

        return commentList;
    }

    public int delete( String args, String[] cond ){
        return controller.delete( "task_comment", args, cond );
    }

    private Cursor getCommentById(int id,  int wsId){
        return controller.select("task_comment", "comment_id=? AND workspace_id=?",
                new String[]{id+"",wsId+""});
    }

    /**
     * Matches on comment id and task id, while saveComments looks the row up by comment id and
     * workspace. If the stored row has another task id, no row is changed, 0 is returned and
     * nothing is inserted.
     */
    private int update(Comment comment, String lccId, String daoId){
        ContentValues value = commentToContentValues(comment, lccId, daoId);
        int x=controller.update("task_comment", value, "comment_id=? AND "+
                        "task_id=?",
                new String[]{comment.getId()+"", lccId});
        return x;
    }

    /**
     * The where clause and arguments are passed straight to select, and the cursor is closed once
     * the list is built.
     */
    public List<TaskCommentWrapper> getCommentList(String whereClause, String[] whereArgs){
        Cursor cursor=controller.select("task_comment", whereClause,whereArgs);
        List<TaskCommentWrapper> commentList=cursorToCommentList(cursor);
        if (cursor != null)
            cursor.close();

        return commentList;
    }

    public List<TaskCommentWrapper> getCommentListByID( Task task, int wsID){

        // ORDER BY is carried inside the where string, so the comments come back oldest first only
        // if select places that string at the end of its query.
        List<TaskCommentWrapper> comments = getCommentList("task_id=? AND workspace_id=?"+" "+"ORDER BY modified_time ASC;",
                new String[]{String.valueOf(task.getId()), wsID + ""});
        return comments;
    }

    public long saveComments(Comment comment, String lccId, String daoId, int wsId){

        Cursor cursor = getCommentById(comment.getId(), wsId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            return update(comment, lccId, daoId);
        }
        return create(comment, lccId, daoId);
    }

    /**
     * Inserts even when a row with the same comment id exists, so calling it twice stores two
     * rows.
     */
    public long saveLocalComment(Comment comment, String taskId, String daoId){
        long id = -1;
        id = create(comment, taskId, daoId);
        return id;
    }

    /**
     * Returns the newest modified_time for the task in the workspace, or null when there are none
     * or on error.
     */
    public String getLastCommentEntry (int  ticketId, int wsId){

        Cursor cursor = null;
        String lastQueryTime = null;
        String sql;
        try {
            sql = "select * from task_comment where "
                    + "task_id=? and "
                    +"workspace_id=?"
                    +" ORDER BY modified_time DESC;";

            cursor = controller.getReadableDatabase().rawQuery(sql,
                    new String[]{ticketId+"", wsId+""});

            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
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

}
