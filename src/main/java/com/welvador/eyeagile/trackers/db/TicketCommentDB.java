/*
 * Persists ticket comments in the local ticket_comment table and reads them back as
 * TicketCommentWrapper objects. Each comment is stored as its full Gson JSON plus key columns
 * (comment id, ticket id, workspace id, modified time and a status value) used for filtering and
 * ordering. saveComments looks the comment up first and then updates or inserts, while
 * saveLocalComment always inserts. Reads rebuild the Comment from the json column alone and add
 * only the row's ticket id and row id to the wrapper. All database work goes through the shared
 * DBController instance.
 */
package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.wrappers.TicketCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class TicketCommentDB implements DBConstants {
    /**
     * Singleton controller obtained in the constructor; every query and write in this class goes
     * through it.
     */
    private DBController controller = null;

    public TicketCommentDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * Save the Comment details
     *
     * @param comment Comment
     * @return long
     */
    public long saveComments(Comment comment, String ticketId, String controllerId, int workspaceId) {
        long out = 0;
        //check commentId already exists
        Cursor cursor = getCommentById(comment.getId(), workspaceId);
        // The lookup matches on comment id plus workspace id; a null cursor counts as not found,
        // so the comment is inserted, and the cursor is closed before any write.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            // The update matches on comment id plus ticket id and returns the affected row count,
            // whereas create returns the inserted row id, so the meaning of the returned long
            // depends on the branch taken.
            out = update(comment, ticketId, controllerId);
        } else {
            out = create(comment, ticketId, controllerId);
        }
        return out;
    }


    public void saveCommentByDbId(Comment comment, String ticketId, int workspaceId, String controllerId) {
    }


    /**
     * Save LocalComment locally
     *
     * @param comment
     * @param ticketId
     * @param controllerId
     * @return
     */
    public long saveLocalComment(Comment comment, String ticketId, String controllerId) {
        long out = 0;
        // No existence check is made, so calling this twice with the same comment stores two rows.
        out = create(comment, ticketId, controllerId);
        return out;
    }


    /**
     * Convert comment to ContentValues
     *
     * @return
     * @param comment
     */
    private ContentValues commentToContentValues(Comment comment, String ticketId, String controllerId) {
        ContentValues values = new ContentValues();
        values.put("comment_id", comment.getId());
        // The whole Comment is serialized here, and cursorToComment rebuilds the object from this
        // column only.
        values.put("json", new Gson().toJson(comment));
        values.put("ticket_id", ticketId);
        // When the comment has no workspace the workspace_id column is not set, so the row cannot
        // match the workspace filters in getCommentById, getCommentListByID or
        // getLastCommentEntry.
        if (comment.getWorkspace() != null)
            values.put("workspace_id", comment.getWorkspace().getId());
        values.put("modified_time", comment.getModifiedTime());
        // The controllerId argument is what ends up in the status column.
        values.put("status", controllerId);
        return values;
    }


    /**
     * Function to convert cursor to comment wrapper object
     *
     * @param cursor
     * @return
     */
    private TicketCommentWrapper cursorToComment(Cursor cursor) {
        TicketCommentWrapper wrapper = new TicketCommentWrapper();
        // Reads whichever row the cursor currently points at, so the caller must have positioned
        // it.
        String json = cursor.getString(cursor.getColumnIndex("json"));
        wrapper.setComment(new Gson().fromJson(json, Comment.class));
        // The ticket_id column is stored in the wrapper's idea id field.
        wrapper.setIdeaId(cursor.getString(cursor.getColumnIndex("ticket_id")));
        // id is the table's own row key, separate from comment_id.
        wrapper.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
        return wrapper;
    }


    /**
     * Function to convert cursor to comment wrapper list
     *
     * @param cursor
     * @return
     */
    private List<TicketCommentWrapper> cursorToCommentList(Cursor cursor) {
        List<TicketCommentWrapper> commentList = new ArrayList<TicketCommentWrapper>();
        if (cursor != null && cursor.getCount() > 0) {
            // A fresh cursor sits before the first row, so moveToNext visits every row starting
            // with the first; a null or empty cursor gives an empty list.
            while (cursor.moveToNext()) {
                commentList.add(cursorToComment(cursor));
            }
        }
        return commentList;
    }


    /**
     * Create Comment and store details
     *
     * @return long
     */
    private long create(Comment comment, String ticketId, String controllerId) {
        ContentValues values = commentToContentValues(comment, ticketId, controllerId);
        return controller.create("ticket_comment", values);
    }


    /**
     * Function update the ticket comment details
     *
     * @return int
     */
    private int update(Comment comment, String ticketId, String controllerId) {
        ContentValues values = commentToContentValues(comment, ticketId, controllerId);
        return controller.update("ticket_comment", values, "comment_id=? AND " +
                        "ticket_id=?",
                new String[]{"" + comment.getId(), ticketId});
    }


    /**
     * @return Cursor
     */
    private Cursor getCommentById(int commentId, int workspaceId) {
        // Both ids are bound as strings through "" + concatenation; the caller owns the returned
        // cursor and must close it.
        return controller.select("ticket_comment", "comment_id=? AND workspace_id=?",
                new String[]{"" + commentId, "" + workspaceId});
    }


    /**
     * Get comments matching the selection
     *
     * @param
     * @return List<TicketCommentWrapper>
     */
    public List<TicketCommentWrapper> getCommentList(String selection, String[] selectionArgs) {
        // The selection and its arguments are passed through unchanged, and the cursor is closed
        // here after conversion, so callers receive a detached list.
        Cursor cursor = controller.select("ticket_comment", selection, selectionArgs);
        List<TicketCommentWrapper> ticketCommentList = cursorToCommentList(cursor);
        if (cursor != null)
            cursor.close();
        return ticketCommentList;
    }


    /**
     * Get comment list by ticketId
     *
     * @param ticket
     * @return
     */
    public List<TicketCommentWrapper> getCommentListByID(Ticket ticket, int workspaceId) {
        // The ORDER BY clause travels inside the selection string, so comments come back oldest
        // first by modified_time.
        return getCommentList("ticket_id=? AND workspace_id=? ORDER BY "
                + "modified_time ASC;", new String[]{String.valueOf(ticket.getId()), "" + workspaceId});
    }


    /**
     * Get last comment entry for the sync operations
     *
     * @return String
     */
    public String getLastCommentEntry(int ticketId, int workspaceId) {
        Cursor cursor = null;
        String out = null;
        try {
            // Sorting descending and taking the first row yields the newest modified_time for this
            // ticket in this workspace, read as a string; the result stays null when there are no
            // rows or the query throws, because the exception is printed and swallowed.
            cursor = controller.getReadableDatabase().rawQuery("select * from ticket_comment where ticket_id=? and workspace_id=? ORDER BY "
                    + "modified_time DESC;", new String[]{"" + ticketId, "" + workspaceId});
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
     * @return int
     */
    public int delete(String selection, String[] selectionArgs) {
        // Deletes rows matching the caller's selection and returns whatever count the controller
        // reports.
        return controller.delete("ticket_comment", selection, selectionArgs);
    }

}
