package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.MeetingTypeDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.bean.MeetingType;
import com.welvador.eyeagile.trackers.bean.Mom;
import com.welvador.eyeagile.trackers.bean.MomAction;

import java.util.ArrayList;
import java.util.List;

/**
 * MeetingDB
 * 
 * This class is used to add, update and delete all
 * data related to meetings and meeting actions in DB.
 */

public class MeetingDB implements DBConstants {
	private DBController controller = null;
	/**
	 * Fixed at construction and used to scope most queries. Methods with their own workspaceId
	 * parameter use that parameter instead.
	 */
	private int workspaceId ;
	private Context context;
	
	//Constructor of MeetingDB class
	public MeetingDB(Context context,int workspaceId) {
		controller = DBController.getInstance(context);
		this.context = context;
		this.workspaceId=workspaceId;
	}

	/**
	 * Create meeting`s model from Cursor
	 * @param cursor
	 * @return meeting`s model created from cursor
	 */
	private Mom cursorToMeeting(Cursor cursor) {

		Mom meeting = null;
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		meeting = new Gson().fromJson(jsonStr, Mom.class);
		// The comment_count column wins over any count in the JSON, because updateComment and
		// updateCommentCount change only the column.
		meeting.setMomCommentcount(cursor.getInt(cursor
				.getColumnIndex("comment_count")));

		// Status and meeting type are swapped for the full records looked up by id. When a lookup
		// returns null the JSON copy stays. An exception leaves the meeting as resolved so far
		// instead of failing the read.
		try {
			if(meeting.getStatus()!=null){
			StatusDataDB statusDB = new StatusDataDB(context);
			Status statusObj = statusDB.getStatusById(meeting.getStatus().getId(),meeting.getStatus().getCustomerId(),meeting.getStatus().getType());
			if(statusObj!=null){
				meeting.setStatus(statusObj);
			}
			}

			if(meeting.getMeetingType()!=null){
			MeetingTypeDataDB meetingTypeDataDB = new MeetingTypeDataDB(context);
			MeetingType unitObj = meetingTypeDataDB.getMeetingTypeById(meeting.getMeetingType().getId());
			
			if(unitObj!=null){
				meeting.setMeetingType(unitObj);
			}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return meeting;
	}

	private int delete(String where, String args[]) {
		return controller.delete("meeting", where, args);
	}

	private Cursor getMeetingById(int id) {
		String args[] = { "" + id, "" + workspaceId };
		return controller.select("meeting", "meeting_id=? AND workspace_id=?",
				args);
	}

	private Cursor getMomActionById(int id, int momId) {
		String args[] = { "" + id, "" + momId,""+workspaceId };
		return controller.select("mom_action",
				"mom_action_id=? AND meeting_id=? AND workspace_id=?", args);
	}

	/**
	 * Create Content values from meeting`s model
	 * @param object
	 * @return Content value created from meeting`s model
	 */
	private ContentValues meetingToContentValues(Mom object,boolean isCreate) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("meeting_id", object.getId());
		contentValues.put("name", object.getName());
		contentValues.put("last_modifier", new Gson().toJson(object
				.getLastModifier()));
		
		contentValues.put("creator", new Gson().toJson(object.getCreator()));
		// The full object is kept as JSON; the flat columns exist for selection and ordering.
		contentValues.put("json", new Gson().toJson(object));
		contentValues.put("modified_time", object.getModifiedTime());
		if (object.getCreator() != null) {
			contentValues.put("user_id", object.getCreator().getUserid());
		}
		if (object.getStatus() != null) {
			contentValues.put("status_id", object.getStatus().getId());
		}
		if(object.getWorkspace()!=null){
			contentValues.put("workspace_id", object.getWorkspace().getId());	
		}
	
		contentValues.put("date", object.getDateOfMeeting());
		if (object.getMeetingType() != null) {
			contentValues.put("meeting_type_id", object.getMeetingType().getId());
		}
		
		contentValues.put("time", object.getMomTime());
		contentValues.put("time_zone", object.getTimeZone());
		contentValues.put("comment_count", object.getMomCommentcount());
		if (object.getPlanner() != null) {
			contentValues.put("planner", object.getPlanner().getFirstname()+" "+object.getPlanner().getLastname());
		}
		contentValues.put("attendees", new Gson().toJson(object.getAttendees()));

		return contentValues;
	}

	/**
	 * This function is used for create meeting
	 * @param object
	 * @return row id of the created meeting
	 */
	public long create(Mom object) {
		ContentValues contentValues = meetingToContentValues(object,true);
		return controller.create("meeting", contentValues);
	}

	/**
	 * This function is used for create meeting list from Cursor
	 * @param cursor
	 * @return created meeting list
	 */
	public List<Mom> cursorToMeetingList(Cursor cursor) {

		List<Mom> list = new ArrayList<Mom>();

		// Starting before the first row, this visits every row; an empty cursor gives an empty
		// list.
		while (cursor.moveToNext()) {
			Mom meeting = cursorToMeeting(cursor);
			list.add(meeting);
		}
		return list;
	}

	/**
	 * This function is used for delete meeting
	 */
	public int delete(int id) {
		// With one argument this deletes a meeting. The two-argument overload deletes a meeting
		// action.
		String where[] = { "" + id, "" + workspaceId };
		return delete("meeting_id=? AND workspace_id=?", where);
	}

	/**
	 * This function is used for delete meeting action
	 * @param momId
	 * @param id
	 */
	public int delete(int momId, int id) {
		// momId comes first as a parameter, but id comes first in args to match mom_action_id.
		String args[] = {"" + id,"" + momId,"" + workspaceId};
		return controller.delete("mom_action", "mom_action_id=? AND meeting_id=? AND workspace_id=?", args);
	}

	/**
	 * This function is used for get meeting action item list
	 * @param requirementId
	 */
	public List<MomAction> getActionItemList(long requirementId) {

		List<MomAction> list = new ArrayList<MomAction>();
		Cursor cursor = null;
		try {
			// Oldest first, with ties on modified_time ordered by mom_action_id. The result is an
			// empty list when there are no rows or the query throws.
			cursor = controller.getReadableDatabase().rawQuery(
					"select * from mom_action where meeting_id=? AND workspace_id=? ORDER BY modified_time ASC,mom_action_id ASC;",
					new String[] { "" + requirementId, "" + workspaceId });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String jsonStr = cursor.getString(cursor
							.getColumnIndex("json"));
					MomAction object = new Gson().fromJson(jsonStr,
							MomAction.class);
					list.add(object);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return list;

	}

	public boolean getAllMeeting(int workspaceId,int limit, int offset) {
		Cursor cursor=null;
		try {
			String whereArgs[] = { "" + workspaceId };
			// This uses the workspaceId parameter, not the field. For example, offset 0 and limit
			// 20 return true when the workspace has any meeting.
			String orderBy = "workspace_id=? ORDER BY modified_time DESC limit " + offset
					+ " , " + limit;
			cursor = controller.select("meeting", orderBy,
					whereArgs);

			if (cursor == null) {
				return false;
			} else if (cursor.getCount() > 0) {
				return true;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return false;

	}

	/**
	 * This function is used for get comment count
	 * @param requirementId
	 */
	public int getCommentCount(int requirementId) {

		int count = 0;
		Cursor cursor = null;
		try {
			// Matches meeting_id only, without a workspace, and reads the first row returned. The
			// result is 0 when no row matches.
			cursor = controller.getReadableDatabase().rawQuery(
					"select comment_count from meeting where meeting_id=?",
							new String[] { "" + requirementId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = (cursor.getInt(cursor
						.getColumnIndex("comment_count")));
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
					cursor.close();
			}
		}

		return count;

	}

	/**
	 * This function is used for get comment count
	 * @param id
	 * @param workspaceId
	 */
	public int getCommentCount(int id, int workspaceId) {
		Cursor cursor = null;
		int count = 0;
		try {
			// Uses the workspaceId parameter rather than the field.
			cursor = controller.getReadableDatabase().rawQuery(
					"select comment_count from meeting where meeting_id=? AND workspace_id=?",
							new String[] { "" + id, "" + workspaceId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				count = (cursor.getInt(cursor
						.getColumnIndex("comment_count")));
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
					cursor.close();
			}
		}
		return count;
	}

	/**
	 * This function is used for get newest or oldest meeting modified date.
	 * @param workspaceId
	 * @param isFirst
	 */
	public String getLastMeetingEntry(long workspaceId,boolean isFirst) {
		String dist = null;
		Cursor cursor = null;
		try {
			// Newest first, so isFirst takes the newest modified_time and otherwise the oldest.
			// The result is null when there are no rows or the query throws.
			cursor = controller.getReadableDatabase().rawQuery(
					"select * from meeting where workspace_id=? ORDER BY modified_time DESC;",
							new String[] { "" + workspaceId });
			if (cursor != null && cursor.getCount() > 0) {
				if(isFirst){
					cursor.moveToFirst();
				}else{
					cursor.moveToLast();
				}
				dist = cursor.getString(cursor
						.getColumnIndex("modified_time"));

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return dist;

	}
	
	/**
	 * Function returns Meeting list for a selection
	 * @param selection
	 * @param selectionArgs
	 * @return list of meeting
	 */
	public List<Mom> getMeetingList(String selection,String[] selectionArgs) {
		Cursor cursor = controller.select("meeting", selection, selectionArgs);
		List<Mom> list = cursorToMeetingList(cursor);
		cursor.close();
		return list;
	}

	/**
	 * This function is used for get meeting object from meeting`s id
	 * @param requirementId
	 */
	public Mom getMeetingObj(long requirementId) {
		Cursor cursor = null;
		// Returns an empty Mom, not null, when no row matches or the query throws. Status and
		// meeting type are not resolved here, unlike in cursorToMeeting.
		Mom meeting = new Mom();
		try {
			cursor = controller.select("meeting", "meeting_id=? AND workspace_id=?",
					new String[] { ""+requirementId, ""+workspaceId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				String jsonStr = cursor.getString(cursor
						.getColumnIndex("json"));
				meeting = new Gson().fromJson(jsonStr, Mom.class);
				
				
				meeting.setMomCommentcount(cursor.getInt(cursor
						.getColumnIndex("comment_count")));

				
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
					cursor.close();
			}	
		}
		return meeting;

	}
	
	/**
	 * This function is used for get last meeting action modified date
	 * @param requirementId
	 */
	public String getMomActionModified(long requirementId) {
		String dist = null;
		Cursor cursor = null;
		try {
			// Newest action first, so this is the latest modified_time for the meeting. The result
			// is null when there are no actions.
			cursor = controller.getReadableDatabase().rawQuery(
					"select * from mom_action where meeting_id=? AND workspace_id=? ORDER BY modified_time DESC;",
							new String[] { "" + requirementId, "" + workspaceId });
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				dist = cursor.getString(cursor
						.getColumnIndex("modified_time"));

			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return dist;

	}
	
	/**
	 * This function is used for get momList Ids
	 * @param workspaceId
	 * @return list of meeting ids.
	 */
	public List<Integer> getMomListIds(int workspaceId) 
	{
		List<Integer> list = new ArrayList<Integer>();
		Cursor c = null;
		try {
			// Ids come from the workspaceId parameter, not the field.
			c =controller.select("meeting", "workspace_id=?", new String[]{workspaceId+""});
			if ( c!= null && c.getCount()>0) 
			{
				while(c.moveToNext())
				list.add(c.getInt(c.getColumnIndex("meeting_id")));
			}
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally{
		if (c != null && !c.isClosed()) {
			c.close();
		}
	}
		return list;
	}
	
	/**
	 * This function is used for save meeting details
	 * @param object
	 * @return result of the update or create
	 */
	public long saveMeetingDetails(Mom object) {
		// Upsert keyed on meeting_id and the field workspaceId. It returns the updated row count
		// or the new row id.
		Cursor cursor = getMeetingById(object.getId());
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (exists) {
			return update(object);
		} else {
			return create(object);
		}
	}

	/**
	 * This function is used for save meeting action
	 * @param object
	 * @param requirement
	 * @param workspaceId
	 */
	public long saveMomActions(MomAction object, Mom requirement,int workspaceId) {
		// The lookup is scoped by the field workspaceId. The stored row and the update filter use
		// the workspaceId parameter.
		Cursor cursor = getMomActionById(object.getId(),
				requirement.getId());
		ContentValues contentValues = new ContentValues();
		contentValues.put("meeting_id", requirement.getId());
		contentValues.put("mom_action_id", object.getId());
		contentValues.put("workspace_id", workspaceId);
		contentValues.put("json", new Gson().toJson(object));
		contentValues.put("modified_time", object.getModifiedTime());
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (exists) {
			String whereArgs[] = { "" + object.getId(), "" + requirement.getId(),""+workspaceId };
			return controller.update("mom_action", contentValues,
					"mom_action_id=? AND meeting_id=? AND workspace_id=?", whereArgs);
		} else {
			return controller.create("mom_action", contentValues);
		}
	}

	/**
	 * This function is used for update meeting
	 * @param object
	 * @return number of updated rows
	 */
	public int update(Mom object) {
		ContentValues contentValues = meetingToContentValues(object,false);
		String whereArgs[] = { "" + object.getId(),""+workspaceId };
		return controller.update("meeting", contentValues,
				"meeting_id=? AND workspace_id=?", whereArgs);
	}

	/**
	 * This function is used for update meeting by DB id
	 * @param object
	 * @return number of updated rows
	 */
	public int updateByDBId(Mom object, int id) {
		ContentValues contentValues = meetingToContentValues(object,false);
		// Matches the local primary key id, not meeting_id.
		String whereArgs[] = { "" + id };
		return controller.update("meeting", contentValues,
				"id=?", whereArgs);
	}

	/**
	 * This function is used for storing the comment count increased by one
	 * @param commentCount
	 * @param id
	 */
	public int updateComment(int commentCount, int id) {
		ContentValues values = new ContentValues();
		// Pre-increment stores commentCount + 1, so passing 4 stores 5. The count inside the JSON
		// column is left as it was.
		values.put("comment_count", ++commentCount);
		String whereArgs[] = { "" + id,""+workspaceId };
		return controller.update("meeting", values,
				"meeting_id=? AND workspace_id=?", whereArgs);

	}
	
	/**
	 * This function is used for update mom comment count
	 * @param commentCount
	 * @param momId
	 */
	public int updateCommentCount(int commentCount, int momId) {
		ContentValues values = new ContentValues();
		// Stores the value exactly as given, with no increment.
		values.put("comment_count", commentCount);
		String whereArgs[] = { "" + momId,""+workspaceId };
		return controller.update("meeting", values,
				"meeting_id=? AND workspace_id=?", whereArgs);	
	
	}
}
