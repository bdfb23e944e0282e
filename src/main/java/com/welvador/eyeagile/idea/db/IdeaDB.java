/*
 * Caches ideas in the local "idea" table through the shared DBController, storing each idea as a
 * Gson JSON snapshot next to separate columns used for filtering, sorting and counts. Writes build
 * their columns in ideaToContentValues, and saveIdeaDetails chooses insert or update by looking
 * for a row with the same idea id in the workspace given to the constructor. Reads rebuild Idea
 * objects from the JSON column and then overlay the attachment and comment count columns, so the
 * count-only update methods take effect without rewriting the JSON. List reads also swap in the
 * status and priority records held by StatusDataDB and PriorityDataDB. Several query methods take
 * a workspace id argument and use it instead of the stored one.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.idea.bean.Idea;
import com.welvador.eyeagile.idea.bean.IdeaWrapper;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class IdeaDB implements DBConstants {
	private DBController controller = null;
	private final Context context;
	/**
	 * Workspace that scopes the single-idea lookup, update, count and delete methods that take no
	 * workspace argument.
	 */
	private int workspaceId;
	public IdeaDB(Context context,int workspaceId) {
		controller = DBController.getInstance(context);
		this.context = context;
		this.workspaceId = workspaceId;
	}
	/**
	 * Optional columns are put only when their source is non-null, so an update leaves those
	 * columns as they were instead of clearing them.
	 */
	private ContentValues ideaToContentValues(Idea idea) {
		ContentValues values = new ContentValues();
		values.put("idea_id", idea.getId());
		values.put("name",idea.getName());		
		values.put("wsid", idea.getWsId());
		if(idea.getPriorityValue() != null){
			values.put("priority_id", idea.getPriorityValue().getId());
		}
		values.put("last_modifier",new Gson().toJson(idea.getLastModifier()));
		values.put("creator",new Gson().toJson(idea.getCreator()));
		if(idea.getAttachmentCount()!=null){
			values.put("attachment_count", idea.getAttachmentCount());
		}
		if(idea.getIdeaCommentcount()!=null){
			values.put("comment_count", idea.getIdeaCommentcount());
		}
		if(idea.getIdeaType() != null){
			// Stored type names are shown with a space between the words
			if(idea.getIdeaType().toString().equalsIgnoreCase("FuturisticIdea")){
				values.put("type", "Futuristic Idea");
			}else if(idea.getIdeaType().toString().equalsIgnoreCase("FeatureRequest")){
				values.put("type", "Feature Request");
			}else{
				values.put("type", idea.getIdeaType());
			}
		}
		// Reads deserialize this JSON, so any idea field without its own column survives only
		// here.
		values.put("json", new Gson().toJson(idea));
		values.put("modified_time",idea.getModifiedTime());
		if(idea.getCreator() != null){
			values.put("user_id",idea.getCreator().getUserid());
		}
		if(idea.getStatus() != null){
			values.put("status_id",idea.getStatus().getId());
		}
		if(idea.getWorkspace() != null){
			values.put("workspace_id",idea.getWorkspace().getId());
		}
		if(idea.getCreator() != null){
			// With first name A and last name B this stores "A B"; a null name part becomes the
			// text "null" through string concatenation.
			values.put("creator_name",idea.getCreator().getFirstname() + " " + idea.getCreator().getLastname());
		}
		
		return values;
	}
	public long create(Idea idea){
		ContentValues contentvalues = ideaToContentValues(idea);
		long val = controller.create("idea", contentvalues);
		return val;
	}
	/**
	 * Reads the cursor's current row, so the caller must already have moved onto a row. The count
	 * columns override the counts held in the JSON, and the table's own "id" key becomes dbId,
	 * which updateByDBId expects.
	 */
	private IdeaWrapper cursorToIdea(Cursor cursor){
		IdeaWrapper ideaWrapper = new IdeaWrapper();
		String jsonObject = cursor.getString(cursor.getColumnIndex("json"));
		Idea idea_obj = new Gson().fromJson(jsonObject, Idea.class);
		idea_obj.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
		idea_obj.setIdeaCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
		ideaWrapper.setIdea(idea_obj);
		ideaWrapper.setDbId(cursor.getInt(cursor.getColumnIndex("id")));
		return ideaWrapper;
	}
	/**
	 * Walks from the cursor's current position to the end, so a cursor already moved past some
	 * rows loses them. The cursor is not closed here; getIdeaList closes it.
	 */
	public List<IdeaWrapper> cursorToIdeaList(Cursor cursor){
		List<IdeaWrapper> ideaWrapperList = new ArrayList<IdeaWrapper>();
		while(cursor.moveToNext()){
			IdeaWrapper ideaWrapper = cursorToIdea(cursor);
			// A failed lookup is only logged; the idea is still added, keeping its embedded status
			// or priority.
			try{
				// Replace the embedded status and priority with the locally stored ones
				if(ideaWrapper.getIdea().getStatus() != null){
					StatusDataDB statusDb = new StatusDataDB(context);
					// A local status matches only when id, customer id and type all agree.
					Status status  = statusDb.getStatusById(ideaWrapper.getIdea().getStatus().getId(),ideaWrapper.getIdea().getStatus().getCustomerId(),ideaWrapper.getIdea().getStatus().getType());
					if(status!= null){
						ideaWrapper.getIdea().setStatus(status);
					}
				}
				
				if(ideaWrapper.getIdea().getPriorityValue() != null){
					PriorityDataDB priorityDB = new PriorityDataDB(context);
					PriorityValue priorityValue  = priorityDB.getPriorityById(ideaWrapper.getIdea().getPriorityValue().getId());
					if(priorityValue!= null){
						ideaWrapper.getIdea().setPriorityValue(priorityValue);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
			}
			ideaWrapperList.add(ideaWrapper);
		}
		return ideaWrapperList;
	}
	/**
	 * Matches by idea id within this instance's workspace, not by the idea's own workspace.
	 */
	public int update(Idea idea){
		ContentValues contentvalues = ideaToContentValues(idea);
		int val = controller.update("idea", contentvalues, "idea_id=? AND workspace_id=?", new String[]{"" + idea.getId(),"" + workspaceId});
		return val;
	}
	/**
	 * Matches the local primary key, such as the dbId set by cursorToIdea, rather than idea id and
	 * workspace.
	 */
	public int updateByDBId(Idea idea,int dbID){
		ContentValues contentvalues = ideaToContentValues(idea);
		int val = controller.update("idea", contentvalues, "id=?", new String[]{"" + dbID});
		return val;
	}
	/**
	 * Returns the cursor open; the caller must close it.
	 */
	private Cursor getIdeaById(int ideaId){
		Cursor cursor = controller.select("idea", "idea_id=? AND workspace_id=?", new String[]{"" + ideaId,"" + workspaceId});
		return cursor;
	}
	/**
	 * Stores one more than the given count, e.g. 4 becomes 5; updateCommentCount stores the value
	 * unchanged.
	 */
	public int updateComment(int commentCount,int ideaId){
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("comment_count", commentCount+1);
		int val = controller.update("idea", contentvalues, "idea_id=? AND workspace_id=?", new String[]{"" + ideaId,"" + workspaceId});
		return val;
	}
	public int updateCommentCount(int commentCount,int ideaId){
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("comment_count", commentCount);
		int val = controller.update("idea", contentvalues, "idea_id=? AND workspace_id=?", new String[]{"" + ideaId,"" + workspaceId});
		return val;
	}
	public int updateAttachment(int attachmentCount,int ideaId){
		ContentValues contentvalues = new ContentValues();
		contentvalues.put("attachment_count", attachmentCount);
		int val = controller.update("idea", contentvalues, "idea_id=? AND workspace_id=?", new String[]{"" + ideaId,"" + workspaceId});
		return val;
	}
	/**
	 * Any matching row counts as existing. The cursor is closed before writing, and the return is
	 * update's int widened to long or create's value.
	 */
	public long saveIdeaDetails(Idea idea){
		Cursor cursor = getIdeaById(idea.getId());
		boolean exists = cursor != null && cursor.getCount() > 0;
		if(cursor != null && !cursor.isClosed()){
			cursor.close();
		}
		if(exists){
			return update(idea);
		}else{
			return create(idea);
		}
	}
	/**
	 * The caller's condition and arguments go straight to select; the finally block closes the
	 * cursor even if mapping throws.
	 */
	public List<IdeaWrapper> getIdeaList(String condition , String[] val){
		Cursor cursor = controller.select("idea", condition, val);
		try{
			return cursorToIdeaList(cursor);
		}finally{
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
			}
		}
	}
	
	/**
	 * Uses the argument's workspace, not the stored one; after an error it returns the ids
	 * gathered so far.
	 */
	public List<Integer> getIdeaListIds(int workspaceId){
		Cursor cursor = null;
		List<Integer> val = new ArrayList<Integer>();
		try {
			cursor = controller.select("idea", "workspace_id=?",new String[]{"" + workspaceId});
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					int id = cursor.getInt(cursor.getColumnIndex("idea_id"));
					val.add(id);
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
	/**
	 * Returns no ideas, only whether the page holds any row. With offset 40 and count 20 the
	 * clause becomes "limit 40 , 20", which skips 40 rows, newest first, and checks the next 20.
	 * Errors give false.
	 */
	public boolean getAllIdea(int workspaceId,int count,int offset){
		Cursor cursor = null;
		boolean val = false;
		try{
			cursor = controller.select("idea", "workspace_id=? ORDER BY modified_time DESC limit " + offset + " , " + count, new String[]{"" + workspaceId});
			if(cursor != null){
				if(cursor.getCount() > 0){
					val = true;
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
	/**
	 * Same page check, limited to rows whose user_id, taken from the creator, matches.
	 */
	public boolean getAllIdeaByUserId(int workspaceId,int count,int offset,int userId){
		Cursor cursor = null;
		boolean val = false;
		try{
			cursor = controller.select("idea", "workspace_id=? AND user_id=? ORDER BY modified_time DESC limit " + offset + " , " + count, new String[]{"" + workspaceId,"" + userId});
			if(cursor != null){
				if(cursor.getCount() > 0){
					val = true;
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
	
	private int delete(String condition,String[] val){
		int val1 = controller.delete("idea", condition, val);
		return val1;
	}
	/**
	 * Deletes only within this instance's workspace.
	 */
	public void delete(int ideaId){
		delete("idea_id=? AND workspace_id=?", new String[]{"" + ideaId,"" + workspaceId});
	}
	/**
	 * "All" always comes first, followed by each distinct non-null, non-empty type in the
	 * workspace. Types are stored in their spaced form, such as "Feature Request". SQL gives no
	 * order for DISTINCT without ORDER BY.
	 */
	public List<String> getTypeListForFilter(int workspaceId){
		List<String> value = new ArrayList<String>();
		Cursor cursor = null;
		value.add("All");
		try {
			cursor = controller.getReadableDatabase().rawQuery("select distinct type from idea where workspace_id=?", new String[]{"" + workspaceId});
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					String type = cursor.getString(cursor.getColumnIndex("type"));
					if(type != null && !(type.equals(""))){
						value.add(type);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();				
				}
			}
		}
		return value;
	}
	/**
	 * Gives 0 when no row matches or on error, and reads the first row if there are several.
	 */
	public int getAttachmentCount(int ideaIdInt){
		int attachmentCount = 0;
		Cursor cursor = null;
		try {
			cursor = controller.getReadableDatabase().rawQuery("select attachment_count from idea where idea_id=? AND workspace_id=?", new String[]{"" + ideaIdInt,"" + workspaceId});
			if(cursor != null && (cursor.getCount() > 0)){
				cursor.moveToFirst();
				attachmentCount = cursor.getInt(cursor.getColumnIndex("attachment_count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();					
				}
			}
		}
		return attachmentCount;
	}
	
	/**
	 * Same as getAttachmentCount but scoped to the caller's workspace.
	 */
	public int getCommentCount(int ideaIdInt,int wsId){
		int commentCount = 0;
		Cursor cursor = null;
		try {
			cursor = controller.getReadableDatabase().rawQuery("select comment_count from idea where idea_id=? AND workspace_id=?", new String[]{"" + ideaIdInt,"" + wsId});
			if(cursor != null && (cursor.getCount() > 0)){
				cursor.moveToFirst();
				commentCount = cursor.getInt(cursor.getColumnIndex("comment_count"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				if(!cursor.isClosed()){
					cursor.close();					
				}
			}
		}
		return commentCount;
	}
	/**
	 * Returns a new empty Idea, never null, when no row matches or on error, so callers must not
	 * rely on a null check.
	 */
	public Idea getIdeaObj(long ideaIdLong){
		Idea ideaObj = new Idea();
		Cursor cursor = null;
		try{
			cursor = controller.select("idea", "idea_id=? AND workspace_id=?", new String[]{"" + ideaIdLong,"" + workspaceId});
			if(cursor != null && (cursor.getCount() > 0)){
				cursor.moveToFirst();
				String jsonObj = cursor.getString(cursor.getColumnIndex("json"));
				ideaObj = new Gson().fromJson(jsonObj, Idea.class);
				ideaObj.setAttachmentCount(cursor.getInt(cursor.getColumnIndex("attachment_count")));
				ideaObj.setIdeaCommentcount(cursor.getInt(cursor.getColumnIndex("comment_count")));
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
		return ideaObj;
	}
	// Newest modified time when browsing forward, oldest otherwise
	public String getLastIdeaEntry(int workspaceId,boolean isBrowsedForward){
		String val = null;
		Cursor cursor = null;
		try{
			// Rows are sorted newest first, so the first row holds the newest time and the last
			// row the oldest.
			cursor = controller.getReadableDatabase().rawQuery("select * from idea where workspace_id=? ORDER BY modified_time DESC;", new String[]{"" + workspaceId});
			if(cursor != null && cursor.getCount() > 0){
				if(isBrowsedForward){
					cursor.moveToFirst();
				}else{
					cursor.moveToLast();
				}
				val = cursor.getString(cursor.getColumnIndex("modified_time"));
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
