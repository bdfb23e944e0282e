package com.welvador.eyeagile.trackers.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.trackers.bean.MeetingCommentWrapper;
import com.welvador.eyeagile.trackers.bean.Mom;

import java.util.ArrayList;
import java.util.List;

/**
 * MeetingCommentDB
 * 
 * This class is used to add, update and delete all
 * data related to comments of meetings in DB.
 */

public class MeetingCommentDB implements DBConstants {
	private DBController controller = null;

	//constructor of MeetingCommentDB class
	public MeetingCommentDB(Context context) {
		controller = DBController.getInstance(context);
	}

	/**
	 * Create Content values from Comment`s model
	 * 
	 * @param object
	 * @return Content value created from Comment`s model
	 */
	private ContentValues commentToContentValues(Comment object,
			String requirementId, String status) {

		ContentValues contentValues = new ContentValues();
		contentValues.put("comment_id", object.getId());
		if(object.getWorkspace()!=null){
			contentValues.put("workspace_id", object.getWorkspace().getId());
		}
		contentValues.put("json", new Gson().toJson(object));
		// requirementId is stored in the meeting_id column, and in update() it is also part of the
		// match.
		contentValues.put("meeting_id", requirementId);
		contentValues.put("modified_time", object.getModifiedTime());
		contentValues.put("status", status);
		return contentValues;
	}

	/**
	 * This function is used to create comment
	 * 
	 * @param object
	 * @return row id of the created comment
	 */
	private long create(Comment object, String requirementId,
			String status) {
		ContentValues contentValues = commentToContentValues(object,
				requirementId, status);
		return controller.create("meeting_comment", contentValues);
	}

	/**
	 * Create comment`s model from Cursor
	 * 
	 * @param cursor
	 * @return comment`s model created from cursor
	 */
	private MeetingCommentWrapper cursorToComment(Cursor cursor) {
		MeetingCommentWrapper model = new MeetingCommentWrapper();
		String jsonStr = cursor.getString(cursor.getColumnIndex("json"));
		Comment object = new Gson().fromJson(jsonStr, Comment.class);
		model.setComment(object);
		model.setRequirementId(cursor.getString(cursor
				.getColumnIndex("meeting_id")));
		// dbId is the local row id, which saveCommentByDbId uses to address this row.
		model.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
		model.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		return model;
	}

	/**
	 * This function is used to create comment list from cursor
	 * 
	 * @param cursor
	 * @return created comment list
	 */
	private List<MeetingCommentWrapper> cursorToCommentList(Cursor cursor) {
		List<MeetingCommentWrapper> list = new ArrayList<MeetingCommentWrapper>();
		// A null or empty cursor gives an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				MeetingCommentWrapper model = cursorToComment(cursor);
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * The existence check keys on comment_id and workspace_id. update() below keys on comment_id
	 * and meeting_id instead.
	 */
	private Cursor getCommentById(int commentId, int workspaceId) {
		String args[] = { "" + commentId, "" + workspaceId };
		return controller.select("meeting_comment",
				"comment_id=? AND workspace_id=?", args);
	}

	/**
	 * This function is used to update comment
	 * 
	 * @param object
	 * @return number of updated rows
	 */
	private int update(Comment object, String requirementId,
			String status) {
		ContentValues contentValues = commentToContentValues(object,
				requirementId, status);
		String whereArgs[] = { "" + object.getId(), requirementId };
		return controller.update("meeting_comment", contentValues,
				"comment_id=? AND meeting_id=?", whereArgs);
	}

	/**
	 * This function is used to delete comment
	 * @param where
	 * @param args
	 */
	public int delete(String where, String args[]) {
		return controller.delete("meeting_comment", where, args);
	}

	/**
	 * This function is used for get comment list
	 * @param where
	 * @param args
	 */
	public List<MeetingCommentWrapper> getCommentList(String where, String args[]) {
		Cursor cursor = controller.select("meeting_comment", where, args);
		List<MeetingCommentWrapper> list = cursorToCommentList(cursor);
		if (cursor != null)
			cursor.close();
		return list;
	}

	/**
	 * This function is used for get comment list by meeting id
	 * @param requirement
	 * @param workspaceId
	 */
	public List<MeetingCommentWrapper> getCommentListByID(Mom requirement,
			int workspaceId) {
		String whereArgs[] = { "" + requirement.getId(), "" + workspaceId };
		// ORDER BY sits inside the selection string after the two placeholders, so comments come
		// oldest first.
		String orderBy = "meeting_id=? AND workspace_id=? ORDER BY modified_time ASC;";
		return getCommentList(orderBy, whereArgs);
	}

	/**
	 * function returns last comment modified date 
	 * @param requirementId
	 * @param workspaceId
	 * @return last modified date
	 */
	public String getLastCommentEntry(int requirementId,int workspaceId) {
		String dist = null;
		Cursor cursor = null;
		try {
			// Newest first, so the first row holds the latest modified_time. The result is null
			// when there are no rows or the query throws.
			cursor = controller.getReadableDatabase().rawQuery(
					"select * from meeting_comment where meeting_id=? AND workspace_id=? ORDER BY modified_time DESC;",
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
	 * This function is used to save comment by DB id
	 * 
	 * @param object
	 */
	public void saveCommentByDbId(Comment object,
			String requirementId, long id, String status) {
		ContentValues contentValues = commentToContentValues(object,
				requirementId, status);
		// id is the local row key (the dbId set in cursorToComment), not comment_id. The whole
		// row, including status, is overwritten.
		String whereArgs[] = { "" + id };
		controller.update("meeting_comment", contentValues,
				"id=?", whereArgs);
	}

	/**
	 * This function is used to save comment
	 * 
	 * @param object
	 * @return result of the update or create
	 */
	public long saveComments(Comment object,
			String requirementId, String status, int workspaceId) {
		// Upsert: a match by comment_id and workspaceId goes to update(), otherwise a new row is
		// inserted. It returns the updated row count or the new row id.
		Cursor cursor = getCommentById(object.getId(), workspaceId);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (exists) {
			return update(object, requirementId, status);
		} else {
			return create(object, requirementId, status);
		}
	}

	/**
	 * This function is used to save local comment
	 * @param object
	 * @return row id of the saved local comment
	 */
	public long saveLocalComment(Comment object, String requirementId,
			String status) {
		// Always inserts and never checks comment_id, so calling it again for the same comment
		// adds another row.
		return create(object, requirementId, status);
	}
}
