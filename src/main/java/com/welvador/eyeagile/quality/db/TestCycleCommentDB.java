/*
 * Keeps comments on test cycles in the local "test_cycle_comment" table. Each comment is stored as
 * JSON next to its test cycle id, modified time, workspace id and a caller-supplied status string.
 * saveComments decides between insert and update by probing comment_id within a workspace. The
 * update then matches comment_id with test_cycle_id instead. saveLocalComment always inserts.
 * Reads parse the JSON back into wrappers that also carry the local row id and the status.
 */
package com.welvador.eyeagile.quality.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.quality.bean.Testcycle;
import com.welvador.eyeagile.quality.wrapper.TestCycleCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class TestCycleCommentDB implements DBConstants
{
	private DBController controller = null;
	
	public TestCycleCommentDB(Context context)
	{
		controller = DBController.getInstance(context);
	}
	
	/**
	 * The parameter named ideaId is written to test_cycle_id. workspace_id is put only when the
	 * comment has a workspace, so such rows keep no value there and getCommentListByID cannot
	 * match them.
	 */
	private ContentValues commentToContentValues(Comment comment,String ideaId, String status) {
		ContentValues values = new ContentValues();
		values.put("comment_id", comment.getId());
		values.put("json", new Gson().toJson(comment));
		values.put("test_cycle_id", ideaId);
		values.put("modified_time", comment.getModifiedTime());
		if(comment.getWorkspace()!=null)
			values.put("workspace_id", comment.getWorkspace().getId());
		values.put("status", status);
		return values;
	}

	private long create(Comment comment, String ideaId, String status) {
		ContentValues cv = commentToContentValues(comment,ideaId, status);
		long lastId = controller.create("test_cycle_comment", cv);

		return lastId;
	}
	
	/**
	 * The local "id" column is copied as the dbId, so callers can address a row that has no server
	 * comment id.
	 */
	private TestCycleCommentWrapper cursorToComment(Cursor cursor) 
	{
		TestCycleCommentWrapper ciw = new TestCycleCommentWrapper();
		String json = cursor.getString(cursor.getColumnIndex("json"));
	
		Comment comment = new Gson().fromJson(json, Comment.class);
		ciw.setComment(comment);
		String testCycleId = cursor.getString(cursor.getColumnIndex("test_cycle_id"));
		ciw.setIdeaId(testCycleId);
		ciw.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
		ciw.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		return ciw;
	}

	private List<TestCycleCommentWrapper> cursorToCommentList(Cursor cursor) 
	{
		List<TestCycleCommentWrapper> list = new ArrayList<TestCycleCommentWrapper>();
		// A null or empty cursor yields an empty list instead of a failure.
		if(cursor != null && cursor.getCount() > 0)
		{
			while (cursor.moveToNext())
				list.add(cursorToComment(cursor));
		}
		return list;
	}
	
	private Cursor getCommentById(int id, int workspaceId) 
	{
		Cursor cursor = controller.select("test_cycle_comment", "comment_id=? AND workspace_id=?",
				new String[] { id + "" ,workspaceId+""});

		return cursor;
	}
	
	/**
	 * Matches on comment_id and test_cycle_id, not on the workspace that saveComments used for its
	 * existence check.
	 */
	private int update(Comment comment, String ideaId, String status)
	{

		ContentValues contentValue = commentToContentValues(comment,ideaId, status);
		int count = controller.update(
				"test_cycle_comment", contentValue,
				"comment_id=? AND test_cycle_id=?",
				new String[] { comment.getId() + "",ideaId });

		return count;
	}
	
	public int delete(String selection, String[] selectionArgs) {
		int count = controller.delete(
				"test_cycle_comment", selection, selectionArgs);
		return count;
	}

	public List<TestCycleCommentWrapper> getCommentList(String selection, String[] selectionArgs) 
	{
		Cursor cursor = controller.select("test_cycle_comment", selection, selectionArgs);
		List<TestCycleCommentWrapper> commentList = cursorToCommentList(cursor);
		if (cursor != null)
			cursor.close();

		return commentList;
	}
	
	public List<TestCycleCommentWrapper> getCommentListByID(Testcycle testcycle, int workspaceId) 
	{
		// ORDER BY is carried inside the selection string, so the comments come back oldest first
		// by modified_time.
		return getCommentList("test_cycle_id=? AND workspace_id=? ORDER BY modified_time ASC;",
				new String[] { String.valueOf(testcycle.getId()),workspaceId+"" });
	}
	
	public void saveCommentByDbId(Comment comment,String iID,int dbId, String status) {

		
	}
	
	/**
	 * Returns the newest modified_time for the cycle in that workspace, or null when it has no
	 * comments or the query throws.
	 */
	public String getLastCommentEntry(int testcycleId, int workspaceId) 
	{
		Cursor cursor =null;
		String lastModifiedTime = null;
		String sql = "select * from test_cycle_comment where test_cycle_id=? and workspace_id=? ORDER BY modified_time DESC;";
		
		try
		{
			SQLiteDatabase db = controller.getReadableDatabase();
			cursor = db.rawQuery(sql , new String[]{testcycleId+"", workspaceId+""});
			if( cursor != null && cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				lastModifiedTime =	(cursor.getString(cursor.getColumnIndex("modified_time")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null && !cursor.isClosed())
				cursor.close();
		}
		
		return lastModifiedTime;
	}

	/**
	 * Upsert: the update path returns the row count, widened to long, and the insert path returns
	 * the create result.
	 */
	public long saveComments(Comment comment, String testCycleId, String status, int workspaceId)
	{
		Cursor cursor = getCommentById(comment.getId(),workspaceId);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null)
			cursor.close();
		if (exists) 
		{
			return update(comment, testCycleId, status);
		} 
		else 
		{
			return create(comment,testCycleId, status);
		}
	}
	/**
	 * Skips the existence check, so calling this twice with the same comment stores two rows.
	 */
	public long saveLocalComment(Comment comment, String testCycleId, String status) {

		return create(comment,testCycleId, status);

	}
}
