/*
 * Stores and retrieves tickets in the local ticket table. A ticket is kept as its full Gson JSON
 * together with denormalized columns (names, ids, counts, dates) that support filtering, sorting
 * and count updates without parsing the JSON. saveTicketDetails looks the ticket up by ticket id
 * and the workspace given to the constructor, then updates or inserts. Reads go through
 * cursorToTicket or getTicketObj, which restore the attachment and comment counts from their own
 * columns, since the count update methods write only those columns. Most queries are scoped by the
 * workspaceId field, but getLastTicketEntry, getTicketListIds, getAllTicket and
 * getAllTicketByUserId take a workspace id argument instead.
 */
package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.TicketDataDB;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.bean.TicketType;
import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;

import java.util.ArrayList;
import java.util.List;

public class TicketDB implements DBConstants {
    /**
     * Singleton controller obtained in the constructor; all reads and writes go through it.
     */
    private DBController controller = null;
    /**
     * Workspace scope for update, getTicketById, delete and the count reads and writes; set once
     * in the constructor.
     */
    private int workspaceId;
    /**
     * Kept so cursorToTicket can open the status, priority and ticket type lookup databases.
     */
    private Context context;

    public TicketDB(Context context, int workspaceId) {
        controller = DBController.getInstance(context);
        this.context = context;
        this.workspaceId = workspaceId;
    }


    /**
     * Save the ticket Details
     *
     * @param ticket
     * @return long
     */
    public long saveTicketDetails(Ticket ticket) {
        long out = 0;
        //check ticketId already exists
        Cursor cursor = getTicketById(ticket.getId());
        // Existence is checked by ticket id within the field's workspace; a null cursor counts as
        // absent, and the cursor is closed before the write.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null)
            cursor.close();
        if (exists) {
            // update returns the affected row count while create returns the inserted row id, so
            // the returned long means different things per branch.
            out = update(ticket);
        } else {
            out = create(ticket);
        }
        return out;
    }


    /**
     * Convert ticket to ContentValues
     *
     * @param
     * @return
     */
    private ContentValues ticketToContentValues(Ticket ticket) {
        ContentValues values = new ContentValues();
        values.put("ticket_id", ticket.getId());
        values.put("name", ticket.getName());
        values.put("wsid", ticket.getWsId());
        // last_modifier holds the whole modifier object as JSON, not a display name.
        values.put("last_modifier", new Gson().toJson(ticket.getLastModifier()));
        if ((ticket.getCreator() != null) && (ticket.getCreator().getFirstname() != null)) {
            // The creator display name is first and last name joined by one space, written only
            // when a creator with a first name exists.
            values.put("creator", ticket.getCreator().getFirstname() + " " + ticket.getCreator().getLastname());
        }
        // Full ticket JSON; cursorToTicket and getTicketObj rebuild the Ticket from this column.
        values.put("json", new Gson().toJson(ticket));
        values.put("modified_time", ticket.getModifiedTime());
        // user_id, the column that getAllTicketByUserId filters on, comes from the creator's user
        // id, as does raised_by_id below.
        if (ticket.getCreator() != null)
            values.put("user_id", ticket.getCreator().getUserid());
        if (ticket.getStatus() != null)
            values.put("status_id", ticket.getStatus().getId());
        // Without a workspace the workspace_id column is not set, so such a row cannot match the
        // workspace filters used throughout this class.
        if (ticket.getWorkspace() != null)
            values.put("workspace_id", ticket.getWorkspace().getId());
        // resolve_date is always written, as the string form of whatever getResolveDate returns.
        values.put("resolve_date", String.valueOf(ticket.getResolveDate()));
        if (ticket.getPriorityValue() != null)
            values.put("priority_id", ticket.getPriorityValue().getId());
        // Owner id, owner name and work group name are put only when the related object and the
        // needed field are non-null.
        if ((ticket.getAssignedTo() != null) && (ticket.getAssignedTo().getUserid() != null))
            values.put("current_owner_id", ticket.getAssignedTo().getUserid());
        if ((ticket.getCreator() != null) && (ticket.getCreator().getUserid() != null))
            values.put("raised_by_id", ticket.getCreator().getUserid());
        if (ticket.getAttachmentCount() != null)
            values.put("attachment_count", ticket.getAttachmentCount());
        if (ticket.getTicketCommentcount() != null)
            values.put("comment_count", ticket.getTicketCommentcount());
        if ((ticket.getAssignedTo() != null) && (ticket.getAssignedTo().getFirstname() != null))
            values.put("owner_name", ticket.getAssignedTo().getFirstname() + " " + ticket.getAssignedTo().getLastname());
        if ((ticket.getWorkgroup() != null) && (ticket.getWorkgroup().getName() != null))
            values.put("work_group_name", ticket.getWorkgroup().getName());
        return values;
    }


    /**
     * Function to convert cursor to ticket object
     *
     * @param cursor
     * @return
     */
    private TicketWrapper cursorToTicket(Cursor cursor) {
        TicketWrapper wrapper = new TicketWrapper();
        String json = cursor.getString(cursor.getColumnIndex("json"));
        // The ticket is rebuilt from JSON, then its counts are overwritten from the count columns,
        // which updateAttachment, updateComment and updateCommentCount change without touching the
        // JSON.
        Ticket dbTicket = new Gson().fromJson(json, Ticket.class);
        dbTicket.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
        dbTicket.setTicketCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        try {
            // Each embedded reference is replaced by the matching row from its lookup table when
            // one is found; status is looked up by id, customer id and type, priority and ticket
            // type by id alone.
            if (dbTicket.getStatus() != null) {
                // A new lookup database object is created for every converted row.
                StatusDataDB statusDB = new StatusDataDB(context);
                Status status = statusDB.getStatusById(dbTicket.getStatus().getId(), dbTicket.getStatus().getCustomerId(), dbTicket.getStatus().getType());
                if (status != null) {
                    dbTicket.setStatus(status);
                }
            }
            if (dbTicket.getPriorityValue() != null) {
                PriorityDataDB priorityDB = new PriorityDataDB(context);
                PriorityValue priority = priorityDB.getPriorityById(dbTicket.getPriorityValue().getId());
                if (priority != null) {
                    dbTicket.setPriorityValue(priority);
                }
            }

            if (dbTicket.getTicketType() != null) {
                TicketDataDB ticketTypeDB = new TicketDataDB(context);
                TicketType ticketType = ticketTypeDB.geTicketTypeById(dbTicket.getTicketType().getId());
                if (ticketType != null) {
                    dbTicket.setTicketType(ticketType);
                }
            }

        } catch (Exception e) {
            // An exception during the lookups is printed and ignored, so the ticket is still
            // returned, keeping the JSON values for any reference not yet replaced.
            e.printStackTrace();
        }
        wrapper.setTicket(dbTicket);
        return wrapper;
    }

    public List<TicketWrapper> cursorToTicketList(Cursor cursor) {
        List<TicketWrapper> ticketList = new ArrayList<TicketWrapper>();
        // A fresh cursor starts before the first row, so each row is converted in order; the
        // cursor must not be null.
        while (cursor.moveToNext()) {
            ticketList.add(cursorToTicket(cursor));
        }
        return ticketList;
    }


    /**
     * Create Tickets and store details
     *
     * @param
     * @return long
     */
    public long create(Ticket ticket) {
        ContentValues values = ticketToContentValues(ticket);
        return controller.create("ticket", values);
    }


    /**
     * Function update the ticket details
     *
     * @return int
     */
    public int update(Ticket ticket) {
        ContentValues values = ticketToContentValues(ticket);
        // The row is matched on the field's workspace id, not on the ticket's own workspace.
        return controller.update("ticket", values, "ticket_id=? AND workspace_id=?",
                new String[]{"" + ticket.getId(), "" + workspaceId});
    }

    /**
     * Function update the ticket attachment count
     *
     * @return int
     */
    public int updateAttachment(int attachmentCount, int ticketId) {
        ContentValues values = new ContentValues();
        // Only attachment_count is written; the stale count inside json is overridden on read.
        values.put("attachment_count", attachmentCount);
        return controller.update("ticket", values, "ticket_id=? AND workspace_id=?",
                new String[]{"" + ticketId, "" + workspaceId});
    }

    /**
     * Function update the ticket comment count to one more than the given count
     *
     * @return int
     */
    public int updateComment(int localCount, int ticketId) {
        ContentValues values = new ContentValues();
        // Passing 4 writes 5; only the local copy of the int is incremented.
        values.put("comment_count", ++localCount);
        return controller.update("ticket", values, "ticket_id=? AND workspace_id=?",
                new String[]{"" + ticketId, "" + workspaceId});
    }

    /**
     * Function update the ticket comment count
     *
     * @return int
     */
    public int updateCommentCount(int commentCount, int ticketId) {
        ContentValues values = new ContentValues();
        // Writes the given count unchanged, unlike updateComment.
        values.put("comment_count", commentCount);
        return controller.update("ticket", values, "ticket_id=? AND workspace_id=?",
                new String[]{"" + ticketId, "" + workspaceId});
    }

    /**
     * @param ticketId
     * @return Cursor
     */
    private Cursor getTicketById(int ticketId) {
        // The caller must close the returned cursor.
        return controller.select("ticket", "ticket_id=? AND workspace_id=?", new String[]{"" + ticketId, "" + workspaceId});
    }


    /**
     * Get tickets matching the selection
     *
     * @param
     * @return List<TicketWrapper>
     */
    public List<TicketWrapper> getTicketList(String selection, String[] selectionArgs) {
        // The cursor is closed after conversion, so the returned list is detached from it.
        Cursor cursor = controller.select("ticket", selection, selectionArgs);
        List<TicketWrapper> ticketList = cursorToTicketList(cursor);
        cursor.close();
        return ticketList;

    }


    /**
     * Get last ticket entry for the sync operations
     *
     * @return String
     */
    public String getLastTicketEntry(int workspaceId, boolean firsttime) {
        Cursor cursor = null;
        String out = null;
        try {
            // Uses the workspaceId argument, not the field, and sorts rows newest first.
            cursor = controller.getReadableDatabase().rawQuery("select * from ticket where workspace_id=? ORDER BY "
                    + "modified_time DESC;", new String[]{"" + workspaceId});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    // With times 300, 200 and 100 in descending order, firsttime true reads 300,
                    // the newest, and false reads 100, the oldest; the result is null when there
                    // are no rows or the query throws.
                    if (firsttime)
                        cursor.moveToFirst();
                    else
                        cursor.moveToLast();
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
     * Delete ticket and related details
     *
     * @param ticketId
     */
    public void delete(int ticketId) {
        // Only rows of the ticket table are removed, matched by ticket id and the field's
        // workspace.
        delete("ticket_id=? AND workspace_id=?", new String[]{"" + ticketId, "" + workspaceId});
    }


    /**
     * @return int
     */
    private int delete(String selection, String[] selectionArgs) {
        return controller.delete("ticket", selection, selectionArgs);
    }


    /**
     * Returns the ticket_id values for the given workspace argument, or an empty list when there
     * are none or the query fails.
     */
    public List<Integer> getTicketListIds(int workspaceId) {
        Cursor cursor = null;
        List<Integer> workspaceIds = new ArrayList<Integer>();
        try {
            cursor = controller.select("ticket", "workspace_id=?", new String[]{"" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    workspaceIds.add(cursor.getInt(cursor.getColumnIndex("ticket_id")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return workspaceIds;
    }

    public boolean getAllTicket(int wsid, int stepValue, int currentPage) {
        Cursor cursor = null;
        try {
            // SQLite reads LIMIT a, b as offset a and count b, so currentPage 20 with stepValue 10
            // asks for rows 21 to 30 of the newest-first order; the method only reports whether
            // that page holds any row, and finally still closes the cursor after the early return.
            cursor = controller.select("ticket", "workspace_id=? ORDER BY modified_time"
                    + " DESC limit " + currentPage + " , " + stepValue, new String[]{"" + wsid});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Same page check, restricted to tickets whose user_id equals userId.
     */
    public boolean getAllTicketByUserId(int wsid, int stepValue, int currentPage, int userId) {
        Cursor cursor = null;
        try {

            cursor = controller.select("ticket", "workspace_id=? AND user_id=? ORDER BY modified_time"
                    + " DESC limit " + currentPage + " , " + stepValue, new String[]{"" + wsid, "" + userId});
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    public int getCommentCount(int ticketId) {

        Cursor cursor = null;
        int IntegerValue = 0;
        try {
            // Reads the stored comment count of this workspace's ticket; 0 when no row matches or
            // the query throws.
            cursor = controller.getReadableDatabase().rawQuery("select comment_count from ticket where ticket_id=? AND workspace_id=?", new String[]{"" + ticketId, "" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                IntegerValue = cursor.getInt(cursor.getColumnIndex("comment_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return IntegerValue;

    }

    public int getAttachmentCount(int ticketId) {

        Cursor cursor = null;
        int IntegerValue = 0;
        try {
            // Same as getCommentCount but for the attachment_count column.
            cursor = controller.getReadableDatabase().rawQuery("select attachment_count from ticket where ticket_id=? AND workspace_id=?", new String[]{"" + ticketId, "" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                IntegerValue = cursor.getInt(cursor.getColumnIndex("attachment_count"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return IntegerValue;

    }

    public Ticket getTicketObj(long ticketId) {

        Cursor cursor = null;
        // When no row matches or reading fails, an empty new Ticket is returned rather than null,
        // so callers cannot detect absence by a null check.
        Ticket ticket = new Ticket();
        try {
            cursor = controller.select("ticket", "ticket_id=? AND workspace_id=?", new String[]{"" + ticketId, "" + workspaceId});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String json = cursor.getString(cursor.getColumnIndex("json"));
                ticket = new Gson().fromJson(json, Ticket.class);
                // Counts come from their columns, but unlike cursorToTicket no lookup-table
                // replacement of status, priority or type is done here.
                ticket.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
                ticket.setTicketCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return ticket;

    }
}
