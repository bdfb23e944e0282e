/*
 * Caches requirement comments in req_comment, one row per comment holding its JSON, requirement
 * id, workspace id, modified time and a status string supplied by the caller. saveComments upserts
 * a comment found by comment id and workspace, saveLocalComment always inserts, and
 * saveCommentByDbId rewrites one row picked by the local primary key. Reads return
 * ReqCommentWrapper objects carrying the comment, its requirement id, the local key and the
 * status.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.wrapper.ReqCommentWrapper;

import java.util.ArrayList;
import java.util.List;

public class ReqCommentDB implements DBConstants{
	private DBController controller = null;
	public ReqCommentDB(Context context){		
		controller = DBController.getInstance(context);
	}
	/**
	 * workspace_id is put only when the comment carries a workspace, so an update without one
	 * leaves the stored value as it was.
	 */
	private ContentValues commentToContentValues(Comment comment,String reqId,String commentStatus){
		ContentValues values = new ContentValues();
		values.put("comment_id", comment.getId());
		values.put("json",new Gson().toJson(comment));
		values.put("requirement_id", reqId);
		if(comment.getWorkspace() != null){
			values.put("workspace_id",comment.getWorkspace().getId());
		}
		values.put("modified_time",comment.getModifiedTime());
		values.put("status",commentStatus);
		return values;
	}
	private long create(Comment comment,String reqId, String commentStatus){
		ContentValues contentvalues = commentToContentValues(comment,reqId,commentStatus);
		long val = controller.create("req_comment", contentvalues);
		return val;
	}
	private ReqCommentWrapper cursorToComment(Cursor cursor){
		ReqCommentWrapper reqCommentWrapper = new ReqCommentWrapper();
		String jsonObj = cursor.getString(cursor.getColumnIndex("json"));
		Comment commentObj = new Gson().fromJson(jsonObj, Comment.class);
		reqCommentWrapper.setComment(commentObj);
		reqCommentWrapper.setRequirementId(cursor.getString(cursor.getColumnIndex("requirement_id")));
		reqCommentWrapper.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
		reqCommentWrapper.setStatus(cursor.getString(cursor.getColumnIndex("status")));
		return reqCommentWrapper;
	}
	/**
	 * A null or empty cursor yields an empty list; otherwise rows are read from the current
	 * position to the end.
	 */
	private List<ReqCommentWrapper> cursorToCommentList(Cursor cursor){
		List<ReqCommentWrapper> commentList = new ArrayList<ReqCommentWrapper>();
		if(cursor != null && cursor.getCount() > 0){
			while(cursor.moveToNext()){
				commentList.add(cursorToComment(cursor));
			}
		}
		return commentList;
	}
	
	private Cursor getCommentById(int commentId,int wsId){
		Cursor cursor = controller.select("req_comment", "comment_id=? AND workspace_id=?", new String[]{"" + commentId,"" + wsId});
		return cursor;
	}
	/**
	 * The existence check matches comment id and workspace, while update matches comment id and
	 * requirement id.
	 */
	public long saveComments(Comment comment,String reqId,String commentStatus,int wsId){
		Cursor cursor = getCommentById(comment.getId(),wsId);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if(cursor != null){
			cursor.close();
		}
		if(exists){
			return update(comment,reqId,commentStatus);
		}else{
			return create(comment,reqId,commentStatus);
		}
	}
	/**
	 * Inserts with no existence check, so each call adds a separate row.
	 */
	public long saveLocalComment(Comment comment,String reqId,String commentStatus){
		return create(comment,reqId,commentStatus);
	}
	private int update(Comment comment,String reqId, String commentStatus){
		ContentValues contentvalues = commentToContentValues(comment,reqId,commentStatus);
		int val = controller.update("req_comment", contentvalues, "comment_id=? AND requirement_id=?", new String[]{"" + comment.getId(),reqId});
		return val;
	}
	/**
	 * Updates the row whose local primary key equals id, such as the dbId held in a
	 * ReqCommentWrapper.
	 */
	public void saveCommentByDbId(Comment comment, String reqId, long id, String commentStatus) {
		ContentValues contentvalues = commentToContentValues(comment,reqId,commentStatus);
		controller.update("req_comment", contentvalues, "id=?" , new String[]{"" + id});
	}
	/**
	 * The cursor is closed only after mapping returns normally.
	 */
	public List<ReqCommentWrapper> getCommentList(String condition , String[] val){
		Cursor cursor = controller.select("req_comment", condition, val);
		List<ReqCommentWrapper> commentList = cursorToCommentList(cursor);
		if(cursor != null){
			cursor.close();
		}
		return commentList;
	}
	/**
	 * The ORDER BY rides in the selection string, so comments come back oldest first.
	 */
	public List<ReqCommentWrapper> getCommentListByID(Requirement requirement,int wsId){
		return getCommentList("requirement_id=? AND workspace_id=? ORDER BY modified_time ASC;", new String[]{String.valueOf(requirement.getId()),"" + wsId});
	}
	
	public int delete(String condition,String[] val){
		int val1 = controller.delete("req_comment", condition, val);
		return val1;
	}
	// Modified time of the newest comment of the requirement
	public String getLastCommentEntry(int reqId,int wsId) {
		String val = null;
		Cursor cursor = null;
		try{
			// Sorted newest first, so the first row holds the latest modified_time; null is
			// returned when there are no rows or on error.
			cursor = controller.getReadableDatabase().rawQuery("select * from req_comment where requirement_id=? and workspace_id=? ORDER BY modified_time DESC;", new String[]{"" + reqId, "" + wsId});
			if(cursor != null){
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					val = cursor.getString(cursor.getColumnIndex("modified_time"));
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();					
				}
			}
		}
		return val;
	}
}
