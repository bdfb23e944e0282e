/*
 * Stores defect comments in the "defect_comment" table through DBController, each row holding the
 * Comment as Gson JSON plus comment_id, defect_id, workspace_id, modified_time and a
 * caller-supplied status. saveComments updates the row keyed by comment_id and defect_id if one
 * exists and inserts otherwise, while saveLocalComment always inserts. Reads turn rows into
 * DefectCommentWrapper objects that carry the parsed comment, the defect id and the row's own id.
 * getLastCommentEntry sorts by modified_time to return the newest timestamp for a defect.
 */
package com.welvador.eyeagile.quality.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.wrapper.DefectCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class DefectCommentDB implements DBConstants{

	private DBController controller = null;

	public DefectCommentDB(Context context) {
		controller = DBController.getInstance(context);
	}

	/**
	 * ideaId is written into defect_id; workspace_id is set only when the comment carries a
	 * workspace, so comments without one get no workspace_id value.
	 */
	private ContentValues commentToContentValues(Comment comment,String ideaId, String status) {
		ContentValues cvValues = new ContentValues();
		cvValues.put("comment_id", comment.getId());
		if(comment.getWorkspace()!=null)
		{
			cvValues.put("workspace_id", comment.getWorkspace().getId());
		}
		cvValues.put("json", new Gson().toJson(comment));
		cvValues.put("defect_id", ideaId);
		cvValues.put("modified_time", comment.getModifiedTime());
		cvValues.put("status", status);

		return cvValues;
	}

	private long create(Comment comment,String ideaId, String status) {
		ContentValues cvValues = commentToContentValues(comment, ideaId, status);
		return controller.create("defect_comment", cvValues);
	}

	public int delete(String whereClause, String[] whereArgs){
		return controller.delete("defect_comment", whereClause, whereArgs);
	}

	/**
	 * Besides the parsed comment, the wrapper keeps defect_id and the table's own id column as
	 * dbId, which tells apart rows that share a comment_id.
	 */
	private DefectCommentWrapper cursorToComment(Cursor cursor) {
		DefectCommentWrapper comment = new DefectCommentWrapper();
		String jsonString = cursor.getString(cursor.getColumnIndex("json"));
		
		Comment current = new Gson().fromJson(jsonString, Comment.class);
		comment.setComment(current);
		comment.setIdeaId(cursor.getString(cursor.getColumnIndex("defect_id")));
		comment.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
		return comment;
	}

	/**
	 * A null or empty cursor yields an empty list instead of being iterated.
	 */
	private List<DefectCommentWrapper> cursorToCommentList(Cursor cursor) {
		List<DefectCommentWrapper> comments=new ArrayList<DefectCommentWrapper>();
		if (cursor != null && cursor.getCount()>0) {
			while(cursor.moveToNext()){
			DefectCommentWrapper current = cursorToComment(cursor);
				comments.add(current);
			}
		}
		return comments;
	}

	private Cursor getCommentById(int id, int storyId) {
		return controller.select("defect_comment", "comment_id=? AND workspace_id=?", new String[] { "" + id, "" +storyId});
	}

	/**
	 * Keyed by comment_id and defect_id, the same pair saveComments uses to decide that a row
	 * exists.
	 */
	private int update(Comment comment,String ideaId, String status) {
		ContentValues cvValues = commentToContentValues(comment, ideaId, status);
		return controller.update("defect_comment", cvValues, "comment_id=? AND defect_id=?", new String[] { "" + comment.getId(),ideaId});
	}
	public void saveCommentByDbId(Comment comment
			, String ideaId, int dbId, String status) {
	}

	/**
	 * Found means a row with this comment_id exists for the defect. Then the row is updated,
	 * otherwise a new one is inserted.
	 */
	public long saveComments(Comment comment, String ideaId, String status, int storyId) {
		Cursor cursor = controller.select("defect_comment", "comment_id=? AND defect_id=?", new String[] { "" + comment.getId(), ideaId});
		try {
			if (cursor != null && cursor.getCount() > 0) {
				return update(comment, ideaId, status);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return create(comment, ideaId, status);
	}

	public List<DefectCommentWrapper>  getCommentListByID(Defect defect,int storyId) {
		// The selection string carries the ORDER BY clause along with the filter, asking for
		// comments oldest first by modified_time.
		return getCommentList("defect_id=? AND workspace_id=? ORDER BY modified_time ASC;", new String[] { String.valueOf(defect.getId()),"" +storyId});
	}


	public List<DefectCommentWrapper> getCommentList(String selection,
			String[] selectionArgs) {
		Cursor cursor = controller
				.select("defect_comment", selection, selectionArgs);
		try {
			return cursorToCommentList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Sorting by modified_time descending puts the newest comment first, so the first row's value
	 * is returned; no rows or an error leave the result null.
	 */
	public String getLastCommentEntry(int defectId,int storyId) {
		Cursor cursor = null;
		String date = null;
		try {
			cursor = controller
					.getReadableDatabase()
					.rawQuery(
							"select * from defect_comment where defect_id=? and workspace_id=? ORDER BY modified_time DESC;",
							new String[] { "" + defectId,"" +storyId });

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				date = cursor.getString(cursor.getColumnIndex("modified_time"));
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return date;
	}
	
	/**
	 * Inserts without looking for an existing row, so calling it twice with the same comment adds
	 * two rows.
	 */
	public long saveLocalComment(Comment comment,String ideaId, String status) {
		return create(comment, ideaId, status);
	}

}
