/*
 * Stores Comment objects in idea_comment as Gson JSON, alongside the comment id, idea id,
 * workspace id, modified time and a caller-supplied status string. Reads wrap each decoded comment
 * in an IdeaCommentWrapper together with its idea id and the row's id column. getCommentListByID
 * returns an idea's comments oldest first. saveComments probes for a row by comment id and
 * workspace id, then either updates by comment id and idea id or inserts, while saveLocalComment
 * always inserts. getLastCommentEntry returns the largest modified_time for an idea within a
 * workspace, or null.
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
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.wrapper.IdeaCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class IdeaCommentDB implements DBConstants {

	private DBController controller = null;
	private int workspaceId;

	public IdeaCommentDB(Context context) {
		controller = DBController.getInstance(context);
	}

	private ContentValues commentToContentValues(Comment comment, String ideaId, String status) {
		ContentValues commentData = new ContentValues();
		commentData.put("comment_id", comment.getId());
		commentData.put("json", new Gson().toJson(comment));
		commentData.put("idea_id", ideaId);
		// workspace_id is written only when the comment carries a workspace. Otherwise the column
		// is left out, so such rows cannot be found by the workspace-filtered queries unless the
		// column already holds a matching value.
		if (comment.getWorkspace() != null) {
			commentData.put("workspace_id", comment.getWorkspace().getId());
		}
		commentData.put("modified_time", comment.getModifiedTime());
		commentData.put("status", status);

		return commentData;
	}

	private long create(Comment comment, String ideaId, String status) {
		ContentValues commentData = commentToContentValues(comment, ideaId, status);
		return controller.create("idea_comment", commentData);
	}

	public int delete(String where, String[] selection) {
		return controller.delete("idea_comment", where, selection);
	}

	private IdeaCommentWrapper cursorToComment(Cursor cursor) {
		IdeaCommentWrapper commentObj = new IdeaCommentWrapper();
		String jsonComment = cursor.getString(cursor.getColumnIndex("json"));
		Comment comment = new Gson().fromJson(jsonComment, Comment.class);
		commentObj.setComment(comment);
		commentObj.setIdeaId(cursor.getString(cursor.getColumnIndex("idea_id")));
		// dbId comes from the row's own id column, which tells apart the duplicate rows that
		// saveLocalComment can create for one comment id.
		commentObj.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
		return commentObj;
	}

	private List<IdeaCommentWrapper> cursorToCommentList(Cursor cursor) {
		List<IdeaCommentWrapper> commentList = new ArrayList<>();
		// A null or empty cursor yields an empty list rather than null.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				commentList.add(cursorToComment(cursor));
			}
		}
		return commentList;
	}

	private Cursor getCommentById(int commentId, int workspaceId) {
		return controller.select("idea_comment",
				"comment_id=? AND workspace_id=?",
				new String[]{commentId + "", workspaceId + ""});
	}

	private int update(Comment comment, String ideaId, String status) {
		ContentValues commentData = commentToContentValues(comment, ideaId, status);
		// Matches comment id and idea id but not workspace, and returns the number of rows
		// rewritten.
		return controller.update("idea_comment", commentData,
				"comment_id=? AND idea_id=?",
				new String[]{comment.getId() + "", ideaId});
	}

	public List<IdeaCommentWrapper> getCommentList(String query, String[] arguments) {
		// There is no catch here, so query or decoding failures propagate, though the cursor is
		// still closed.
		Cursor cursor = controller.select("idea_comment", query, arguments);
		try {
			return cursorToCommentList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<IdeaCommentWrapper> getCommentListByID(Idea idea, int workspaceId) {
		// The ordering clause rides inside the where text, so comments come back in ascending
		// modified_time.
		return getCommentList("idea_id=? AND workspace_id=? ORDER BY modified_time ASC;",
				new String[] { String.valueOf(idea.getId()), workspaceId + "" });
	}

	public String getLastCommentEntry(int ideaId, int workspaceId) {
		Cursor cursor = null;
		String modifiedTime = null;
		try{
			SQLiteDatabase db = controller.getReadableDatabase();
			// Sorting descending and reading the first row yields the latest modified_time. A
			// lexical comparison applies if the values are stored as text, so "9" would rank above
			// "10".
			cursor = db.rawQuery("select * from idea_comment where idea_id=? and workspace_id=? ORDER BY modified_time DESC;",
					new String[]{ideaId + "", workspaceId + ""});
			if (cursor != null ) {
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					modifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
				}
			}
			return modifiedTime;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
		return null;
	}

	/**
	 * @param comment    - comment object to be saved.
	 * @param hashIdeaId - id of the idea the comment belongs to.
	 * @param status     - status of the comment.
	 * @return
	 */
	public long saveComments(Comment comment, String hashIdeaId, String status, int workspaceId) {
		// The probe keys on comment id and workspace id, while update keys on comment id and idea
		// id. A row found here is therefore changed only if its idea_id also equals hashIdeaId;
		// otherwise update returns 0 and no insert follows.
		Cursor commentById = getCommentById(comment.getId(), workspaceId);
		boolean exists = commentById != null && commentById.getCount() > 0;
		if (commentById != null) {
			commentById.close();
		}
		if (exists) {
			return update(comment, hashIdeaId, status);
		} else {
			return create(comment, hashIdeaId, status);
		}
	}

	/**
	 * @param comment
	 * @param hashIdeaId
	 * @param status
	 * @return Always inserts a new row, so calling it for an existing comment creates another entry.
	 */
	public long saveLocalComment(Comment comment, String hashIdeaId, String status) {
		return create(comment, hashIdeaId, status);
	}

	/**
	 * Does nothing.
	 */
	public void saveCommentByDbId(Comment comment, String hashIdeaId, int workspaceId, String status) {
	}
}
