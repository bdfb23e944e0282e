/*
 * Stores ticket attachments in the "ticket_attachment" table, one row per attachment id, ticket
 * and workspace, with the display name, an optional local file path and the whole Attachment as
 * JSON. saveAttachments looks for a row with all three keys and then updates or inserts. Reads
 * rebuild each Attachment from JSON and take the file path from its own column, and isImageExist
 * reports whether a non-empty local path is recorded.
 */
package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Attachment;

import java.util.ArrayList;
import java.util.List;

public class TicketAttachmentDB implements DBConstants {

    private DBController controller = null;

    public TicketAttachmentDB(Context context) {
        controller = DBController.getInstance(context);
    }


    /**
     * A null file path leaves file_path out of the values, so an update does not write a null over
     * a path already stored.
     */
    private ContentValues attachmentToContentValues(Attachment attachment, int ticketId, int wsId) {

        ContentValues values = new ContentValues();
        values.put("attachment_id", attachment.getId());
        values.put("image_name", attachment.getDisplayname());
        values.put("workspace_id", wsId);
        values.put("ticket_id", ticketId);
        if (attachment.getFilePath() != null)
            values.put("file_path", attachment.getFilePath());
        values.put("json", new Gson().toJson(attachment));

        return values;
    }

    private long create(Attachment attachment, int ticketId, int wsId) {
        ContentValues value = attachmentToContentValues(attachment, ticketId, wsId);
        return controller.create("ticket_attachment", value);
    }

    /**
     * The file_path column replaces whatever path the JSON holds; a null column gives the
     * attachment a null path.
     */
    private Attachment cursorToAttachment(Cursor cursor) {

        String json = cursor.getString(cursor.getColumnIndex("json"));
        Attachment attachment = new Gson().fromJson(json, Attachment.class);
        String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
        attachment.setFilePath(filePath);

        return attachment;
    }

    /**
     * Iterates from the cursor's current position and does not close it.
     */
    private List<Attachment> cursorToAttachmentList(Cursor cursor) {
        List<Attachment> attachmentList = new ArrayList<Attachment>();

        while (cursor.moveToNext()) {
            Attachment attachment = cursorToAttachment(cursor);
            attachmentList.add(attachment);
        }
        return attachmentList;
    }

    public int delete(String args, String[] cond) {
        return controller.delete("ticket_attachment", args, cond);
    }

    /**
     * The ticket id is not part of this condition, so every ticket's row with this attachment id
     * in the workspace is deleted.
     */
    public void delete(int attachmentId, int wsId) {
        delete("attachment_id=? AND "
            + "workspace_id=?", new String[]{attachmentId+"", wsId+""});
    }

    private Cursor getAttachmentById(long id, int wsId, int ticketId) {
        return controller.select("ticket_attachment", "ticket_id=? AND "
            + "attachment_id=? AND workspace_id=?", new String[]{ticketId+"", id+"", wsId+""});
    }

    public List<Attachment> getAttachmentList(String whereClause, String[] whereArgs) {
        Cursor cursor = controller.select("ticket_attachment", whereClause, whereArgs);
        List<Attachment> result = cursorToAttachmentList(cursor);
        if (cursor != null)
            cursor.close();

        return result;
    }

    /**
     * attachment_id is read as text and parsed; a value that is not a number throws, and the ids
     * gathered before it are returned.
     */
    public List<Integer> getAttachmentListIds(int wsId, int ticketId){

        List<Integer> ids = new ArrayList<Integer>();
        Cursor cursor = null;

        try {
            cursor = controller.select("ticket_attachment", "workspace_id=? AND ticket_id=? ",
                    new String[]{wsId + "",ticketId+""});

            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {

                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("attachment_id")));
                    ids.add(id);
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

    /**
     * True only when a row matches all three keys and its file_path is non-null and not empty.
     * Returns false in every other case, including errors.
     */
    public boolean isImageExist(String attachmentId, int wsId, int ticketId) {

        Cursor cursor = null;

        try {
            cursor = controller.select("ticket_attachment", "attachment_id=? AND workspace_id=? AND ticket_id=?",
                    new String[]{attachmentId+"", wsId+"", ticketId+""});
            if(cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                if (filePath == null) {
                    return false;
                } else {
                    if (filePath.equals(""))
                        return false;
                    else {
                        return true;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }finally {
            if( cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Returns the updated row count when the row exists, otherwise the result of create.
     */
    public long saveAttachments(Attachment attachment, int ticketId, int wsId) {

        Cursor cursor = getAttachmentById(attachment.getId(), wsId, ticketId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            return update(attachment, ticketId, wsId);
        }
        return create(attachment, ticketId, wsId);
    }

    /**
     * Matches on the same three keys as getAttachmentById, so an update only hits the row that
     * saveAttachments found.
     */
    public int update(Attachment inspection, int ticketId, int wsId) {
        ContentValues value = attachmentToContentValues(inspection, ticketId, wsId);
        return controller.update("ticket_attachment", value, "ticket_id=? AND "
                + "attachment_id=? AND workspace_id=?",
                new String[]{ticketId+"", inspection.getId()+"", wsId+""});
    }
}
