/*
 * Stores watch-list entries in the watchlist table and reads them back as WatchList objects. Each
 * row keeps the whole entry as JSON in the json column, plus a few columns copied out of it
 * (type_id, type, user, workspace, priority, counts) for querying. Every write goes through
 * WatchListToContentValues, which also saves the attached requirement, defect or ticket through
 * its own DB helper, so create, update and saveWatchListData all have that side effect. Reading
 * parses the JSON and then swaps nested status, priority, severity, environment, tag and
 * ticket-type values for the records returned by the matching lookup DB helpers.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.Tag;
import com.welvador.eyeagile.idea.db.EnvironmentDataDB;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.bean.TicketType;
import com.welvador.eyeagile.trackers.db.TicketDB;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * WatchListDB
 * 
 * The Class WatchListDB.
 */
public class WatchListDB implements DBConstants
{

	/**
	 * Kept so the requirement, defect, ticket and lookup DB helpers can be built on demand during
	 * save and read.
	 */
	private Context context;
	private DBController controller = null;


	/**
	 * Instantiates a new watch list db.
	 *
	 * @param context the context
	 */
	public WatchListDB(Context context) {
		this.context = context;
		// All watchlist table access in this class goes through this controller.
		controller = DBController.getInstance(this.context);
	}

	/**
	 * To content values. Also saves the attached requirement, defect or ticket details.
	 *
	 * @param list the list
	 * @return the content values
	 */
	private ContentValues WatchListToContentValues(WatchList list)
	{

		ContentValues values = new ContentValues();

		values.put("id", list.getId());
		values.put("type_id", list.getTypeId());
		// Any type containing "Requirement" is stored as "Specification"; for example,
		// "Requirement" becomes "Specification", while "Defect" is stored as is. saveWatchListData
		// and update apply the same mapping when matching rows, so a change here must be made
		// there too.
		if(list.getType().contains("Requirement"))
		{
			values.put("type", "Specification");
		}else
		{
			values.put("type", list.getType());
		}

		// getCreator() must not be null here; user_id is the column getLastUsersEntry filters on.
		values.put("user_id", list.getCreator().getUserid());
		Gson gson = new Gson();
		// The full object, attached item included, goes into json; the read methods rebuild the
		// entry from this column alone, not from the separate columns.
		String json = gson.toJson(list);
		values.put("json", json);

		values.put("name", list.getName());

		values.put("workspace_id", list.getWorkspace());
		values.put("modified_time", list.getModifiedTime());

		// Priority and wsid come from one attached item only, checked ticket first, then defect,
		// then requirement; priority_id is left out when that item has no priority value.
		if (list.getTicket() != null)
		{
			if (list.getTicket().getPriorityValue() != null) values.put("priority_id", list.getTicket().getPriorityValue().getId());
			values.put("wsid", list.getTicket().getWsId());
		} else if (list.getDefect() != null)
		{
			if (list.getDefect().getPriorityValue() != null) values.put("priority_id", list.getDefect().getPriorityValue().getId());
			values.put("wsid", list.getDefect().getWsId());
		} else if (list.getRequirement() != null)
		{
			if (list.getRequirement().getPriorityValue() != null) values.put("priority_id", list.getRequirement().getPriorityValue().getId());
			values.put("wsid", list.getRequirement().getWsId());
		}

		// Counts are written for each attached item in turn, so if more than one is set the later
		// put replaces the earlier one and the ticket's counts win, matching the ticket-first
		// choice above.
		if(list.getRequirement() != null)
		{
			values.put("comment_count", list.getRequirement().getRequirementCommentcount());
			values.put("attachment_count", list.getRequirement().getAttachmentCount());
		}
		if(list.getDefect() != null)
		{
			values.put("comment_count", list.getDefect().getDefectCommentcount());
			values.put("attachment_count", list.getDefect().getAttachmentCount());
		}
		if(list.getTicket() != null)
		{
			values.put("comment_count", list.getTicket().getTicketCommentcount());
			values.put("attachment_count", list.getTicket().getAttachmentCount());
		}

		// Unlike the columns above, this detail save is chosen by the type string, not by which
		// item is set: a type of "Defect" with only a ticket attached saves no details.
		if(list.getType().contains("Specification") || list.getType().contains("Requirement"))
		{
			if(list.getRequirement()!= null)
			{
				// The detail save runs while the values are being built, before the watchlist row
				// itself is written by create or update.
				RequirementDB rdb = new RequirementDB(context,list.getWorkspace());
				rdb.saveRequirementDetails( list.getRequirement());
			}
		}else if(list.getType().contains("Defect"))
		{
			if(list.getDefect()!= null)
			{
				DefectDB rdb = new DefectDB(context,list.getWorkspace());
				rdb.saveDefectDetails( list.getDefect(),list.getWorkspace());
			}
		}
		else if(list.getType().contains("Ticket"))
		{
			if(list.getTicket()!= null)
			{
				TicketDB rdb = new TicketDB(context,list.getWorkspace());
				rdb.saveTicketDetails( list.getTicket());
			}
		}
		return values;
	}

	/**
	 * Cursor to watch list.
	 *
	 * @param cursor the cursor
	 * @return the watch list
	 */
	private WatchList cursorToRequirement(Cursor cursor) {

		// Only the json column is read; the other columns play no part in rebuilding the entry.
		String Json = cursor.getString(cursor.getColumnIndex("json"));


		Gson gson = new Gson();
		WatchList list = gson.fromJson(Json, WatchList.class);

		// Only one attached item is refreshed, checked requirement first, then defect, then
		// ticket. Each nested value is replaced only when its lookup returns a record; otherwise
		// the value parsed from JSON stays.
		try
		{
			if(list.getRequirement() != null)
			{
				Requirement requirement =  list.getRequirement();

				if (requirement.getStatus() != null) {
					Status status = new StatusDataDB(context).getStatusById(requirement.getStatus().getId(), requirement.getStatus().getCustomerId(), requirement.getStatus().getType());
					if (status != null) {
						requirement.setStatus(status);
					}
				}
				if (requirement.getBacklog()!=null && requirement.getBacklog().getImplementationStatus() != null) {
					Status status = new StatusDataDB(context).getStatusById(requirement.getBacklog().getImplementationStatus().getId(), requirement.getBacklog().getImplementationStatus().getCustomerId(), requirement.getBacklog().getImplementationStatus().getType());
					if (status != null) {
						requirement.getBacklog().setImplementationStatus(status);
					}
				}
				if (requirement.getPriorityValue() != null) {
					PriorityValue priorityValue = new PriorityDataDB(context).getPriorityById(requirement.getPriorityValue().getId());
					if (priorityValue != null) {
						requirement.setPriorityValue(priorityValue);
					}
				}
				TagDataDB objTagDB = new TagDataDB(context);
				// Tags are rebuilt into a new set holding only ids the tag table returns; for
				// example, three stored tags with one unknown id leave two. A null or empty tag
				// set is left untouched.
				if (requirement.getTags()!=null && requirement.getTags().size() > 0) {
					Set<Tag> tagList = new HashSet<Tag>();
					for (Tag tag: requirement.getTags()) {
						Tag newTag = objTagDB.getTagById(tag.getId());
						if (newTag != null) {
							tagList.add(newTag);
						}
					}
					requirement.setTags(tagList);
				}
				list.setRequirement(requirement);
			} else if(list.getDefect() != null) {
				Defect defect =  list.getDefect();
				if (defect.getStatus() != null) {
					Status status = new StatusDataDB(context).getStatusById(defect.getStatus().getId(), defect.getStatus().getCustomerId(), defect.getStatus().getType());
					if (status != null) {
						defect.setStatus(status);
					}
				}
				if (defect.getPriorityValue() != null) {
					PriorityValue priorityValue = new PriorityDataDB(context).getPriorityById(defect.getPriorityValue().getId());
					if (priorityValue != null) {
						defect.setPriorityValue(priorityValue);
					}
				}
				if (defect.getSeverityValue() != null) {
					SeverityValue severityValue = new SeverityDataDB(context).getSeverityById(defect.getSeverityValue().getId());
					if (severityValue != null) {
						defect.setSeverityValue(severityValue);
					}
				}
				if (defect.getEnvironmentValue() != null) {
					EnvironmentValue environmentValue = new EnvironmentDataDB(context).getEnvironmentById(defect.getEnvironmentValue().getId());
					if (environmentValue != null) {
						defect.setEnvironmentValue(environmentValue);
					}
				}
				list.setDefect(defect);
			} else if(list.getTicket() != null) {
				Ticket ticket =  list.getTicket();
				if (ticket.getStatus() != null) {
					Status status = new StatusDataDB(context).getStatusById(ticket.getStatus().getId(), ticket.getStatus().getCustomerId(), ticket.getStatus().getType());
					if (status != null) {
						ticket.setStatus(status);
					}
				}
				if (ticket.getPriorityValue() != null) {
					PriorityValue priorityValue = new PriorityDataDB(context).getPriorityById(ticket.getPriorityValue().getId());
					if (priorityValue != null) {
						ticket.setPriorityValue(priorityValue);
					}
				}
				if (ticket.getTicketType() != null) {
					TicketType tt = new TicketDataDB(context).geTicketTypeById(ticket.getTicketType().getId());
					if (tt != null) {
						ticket.setTicketType(tt);
					}
				}
				list.setTicket(ticket);
			}
		} catch (Exception e) {
			// Any failure during the refresh is printed, and the entry is returned with whatever
			// values were already replaced.
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Gets the watch list rows by type id and stored type.
	 *
	 * @param id
	 *            the type id
	 * @param type
	 *            the type as stored in the type column
	 * @return the cursor
	 */
	private Cursor getRequirementById(int id, String type) {
		// Matches on the stored type, so callers must pass the mapped value ("Specification"
		// rather than "Requirement").
		return controller.select("watchlist", "type_id=? AND type=?",
				new String[] { String.valueOf(id), type });
	}

	/**
	 * Creates the.
	 *
	 * @param list the list
	 * @return the long
	 */
	public long create(WatchList list) {
		// Building the values also saves the attached item's details before the row is inserted.
		ContentValues values = WatchListToContentValues(list);
		return controller.create("watchlist", values);
	}

	/**
	 * Cursor to watch list.
	 *
	 * @param cursor the cursor
	 * @return the array list
	 */
	public ArrayList<WatchList> cursorToWatchList(Cursor cursor)
	{
		ArrayList<WatchList> list = new ArrayList<WatchList>();

		// Reads from the cursor's current position to its end and leaves the cursor open; the
		// caller owns closing it.
		while (cursor.moveToNext())
		{
			list.add(cursorToRequirement(cursor));
		}

		return list;
	}

	/**
	 * Delete.
	 *
	 * @param whereClause the where clause
	 * @param whereArgs the where args
	 * @return the int
	 */
	public int delete(String whereClause, String[] whereArgs) {
		return controller.delete("watchlist", whereClause, whereArgs);
	}

	/**
	 * Delete.
	 *
	 * @param objectID the object id
	 * @param workspace the workspace
	 */
	public void delete(int objectID, int workspace) {

		// Matches the entry's own id, not type_id, within one workspace.
		delete("id=? AND workspace_id=?", new String[] { "" + objectID, "" + workspace });

	}

	/**
	 * Gets the last users entry.
	 *
	 * @param workspace the workspace id
	 * @param user_id the user_id
	 * @return the last users entry
	 */
	public String getLastUsersEntry(int workspace, int user_id) {

		String modifiedTime = null;
		Cursor cursor = null;
		try {
			// Sorted newest first, so the first row holds the latest modified_time for this user
			// in this workspace.
			cursor = controller.getReadableDatabase().rawQuery("select * from watchlist where workspace_id=? AND user_id=? ORDER BY modified_time DESC;", new String[] { "" + workspace, "" + user_id });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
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

		// Null when no row matches or the query fails.
		return modifiedTime;

	}

	/**
	 * Gets the watch list object.
	 *
	 * @param objectID the object id
	 * @param workspace the workspace
	 * @return the watch list object
	 */
	public WatchList getWatchListObject(long objectID, int workspace) {

		WatchList list = null;
		Cursor cursor = null;
		try {
			// Looked up by entry id and workspace; if several rows match, only the first is used.
			cursor = controller.select("watchlist", "id=? AND workspace_id=?", new String[] { "" + objectID, "" + workspace });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					String Json = cursor.getString(cursor.getColumnIndex("json"));

					Gson gson = new Gson();
					list = gson.fromJson(Json, WatchList.class);

					// Same refresh of nested values as cursorToRequirement; keep the two in step
					// when changing either.
					try {
						if (list.getRequirement() != null) {
							Requirement requirement = list.getRequirement();

							if (requirement.getStatus() != null) {
								Status status = new StatusDataDB(context).getStatusById(requirement.getStatus().getId(), requirement.getStatus().getCustomerId(), requirement.getStatus().getType());
								if (status != null) {
									requirement.setStatus(status);
								}
							}
							if (requirement.getBacklog()!=null && requirement.getBacklog().getImplementationStatus() != null) {
								Status status = new StatusDataDB(context).getStatusById(requirement.getBacklog().getImplementationStatus().getId(), requirement.getBacklog().getImplementationStatus().getCustomerId(), requirement.getBacklog().getImplementationStatus().getType());
								if (status != null) {
									requirement.getBacklog().setImplementationStatus(status);
								}
							}
							if (requirement.getPriorityValue() != null) {
								PriorityValue priorityValue = new PriorityDataDB(context).getPriorityById(requirement.getPriorityValue().getId());
								if (priorityValue != null) {
									requirement.setPriorityValue(priorityValue);
								}
							}
							TagDataDB objTagDB = new TagDataDB(context);
							if (requirement.getTags()!=null && requirement.getTags().size() > 0) {
								Set<Tag> tagList = new HashSet<Tag>();
								for (Tag tag: requirement.getTags()) {
									Tag newTag = objTagDB.getTagById(tag.getId());
									if (newTag != null) {
										tagList.add(newTag);
									}
								}
								requirement.setTags(tagList);
							}
							list.setRequirement(requirement);
						} else if (list.getDefect() != null) {
							Defect defect = list.getDefect();
							if (defect.getStatus() != null) {
								Status status = new StatusDataDB(context).getStatusById(defect.getStatus().getId(), defect.getStatus().getCustomerId(), defect.getStatus().getType());
								if (status != null) {
									defect.setStatus(status);
								}
							}
							if (defect.getPriorityValue() != null) {
								PriorityValue priorityValue = new PriorityDataDB(context).getPriorityById(defect.getPriorityValue().getId());
								if (priorityValue != null) {
									defect.setPriorityValue(priorityValue);
								}
							}
							if (defect.getSeverityValue() != null) {
								SeverityValue severityValue = new SeverityDataDB(context).getSeverityById(defect.getSeverityValue().getId());
								if (severityValue != null) {
									defect.setSeverityValue(severityValue);
								}
							}
							if (defect.getEnvironmentValue() != null) {
								EnvironmentValue environmentValue = new EnvironmentDataDB(context).getEnvironmentById(defect.getEnvironmentValue().getId());
								if (environmentValue != null) {
									defect.setEnvironmentValue(environmentValue);
								}
							}
							list.setDefect(defect);
						} else if (list.getTicket() != null) {
							Ticket ticket = list.getTicket();
							if (ticket.getStatus() != null) {
								Status status = new StatusDataDB(context).getStatusById(ticket.getStatus().getId(), ticket.getStatus().getCustomerId(), ticket.getStatus().getType());
								if (status != null) {
									ticket.setStatus(status);
								}
							}
							if (ticket.getPriorityValue() != null) {
								PriorityValue priorityValue = new PriorityDataDB(context).getPriorityById(ticket.getPriorityValue().getId());
								if (priorityValue != null) {
									ticket.setPriorityValue(priorityValue);
								}
							}
							if (ticket.getTicketType() != null) {
								com.welvador.eyeagile.trackers.bean.TicketType tt = new TicketDataDB(context).geTicketTypeById(ticket.getTicketType().getId());
								if (tt != null) {
									ticket.setTicketType(tt);
								}
							}
							list.setTicket(ticket);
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

		// Null when no row matches; a failure during the refresh still returns the parsed entry.
		return list;

	}


	/**
	 * Gets the watchlist ids.
	 *
	 * @param objectID the object id
	 * @param workspace the workspace
	 * @return the watchlist ids
	 */
	public List<Integer> getWatchlistIds(int objectID, int workspace) {
		List<Integer> ids = new ArrayList<Integer>();
		Cursor cursor = null;
		try {
			// Reads every row of the workspace; ids come from the parsed JSON rather than the id
			// column, in the order the cursor returns them.
			cursor = controller.select("watchlist", "workspace_id=? ORDER BY modified_time DESC;", new String[] {  "" + workspace });
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						String Json = cursor.getString(cursor.getColumnIndex("json"));

						Gson gson = new Gson();
						WatchList model = gson.fromJson(Json, WatchList.class);
						ids.add(model.getId());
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

		return ids;
	}
	
	
	/**
	 * To check if watch list item exist or not based on type id
	 *
	 * @param typeid the typeid
	 * @return isExist
	 */
	public boolean isExist(int typeid) {
		// Matches type_id across every type, so a requirement and a defect sharing an id both
		// count.
		Cursor cursor = controller.select("watchlist", "type_id=?", new String[] { typeid + "" });
		// The cursor is closed on both paths before returning.
		if (cursor != null && cursor.getCount() > 0) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return true;
		} else {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			return false;
		}
	}

	/**
	 * (create or update)
	 *
	 * @param list the list
	 * @return Status code
	 */
	public long saveWatchListData(WatchList list) {
		// Existence is keyed on type_id and the stored type. update then overwrites every row
		// with both.
		Cursor c = getRequirementById(list.getTypeId(), list.getType().contains("Requirement") ? "Specification" : list.getType());
		boolean exists = c != null && c.getCount() > 0;
		if (c != null && !c.isClosed()) {
			c.close();
		}
		if (exists) {
			return update(list);
		} else {
			return create(list);
		}
	}


	/**
	 * Update.
	 *
	 * @param list the list
	 * @return the int
	 */
	public int update(WatchList list) {

		ContentValues values = WatchListToContentValues(list);
		// The where arguments reuse the mapped type from values, so an entry of type "Requirement"
		// matches the row saved as "Specification".
		return controller.update("watchlist", values, "type_id=? AND type=?", new String[] { list.getTypeId() + "", values.getAsString("type") });

	}
}
