/*
 * Caches requirement attachments in req_attachment, identifying a row by requirement id,
 * attachment id and workspace id together. saveAttachments looks up that triple and updates or
 * inserts, storing the Attachment as JSON plus a file_path column for a local copy. Reads rebuild
 * attachments from the JSON and then take file_path from its column, which replaces any path held
 * in the JSON.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Attachment;

import java.util.ArrayList;
import java.util.List;

public class ReqAttachmentDB implements DBConstants{
	private DBController controller = null;
	public ReqAttachmentDB(Context context){		
		controller = DBController.getInstance(context);
	}
	/**
	 * file_path is put only when non-null, so an update with no path keeps a previously stored
	 * local path.
	 */
	private ContentValues attachmentToContentValues(Attachment attachment,int reqId,int wsId){
		ContentValues values = new ContentValues();
		values.put("attachment_id", attachment.getId());
		values.put("image_name", attachment.getDisplayname());
		values.put("requirement_id", reqId);
		values.put("json",new Gson().toJson(attachment));
		values.put("workspace_id",wsId);
		if(attachment.getFilePath()!=null)
			values.put("file_path",attachment.getFilePath());
		
		return values;
	}
	private long create(Attachment attachment,int reqId,int wsId){
		ContentValues contentvalues = attachmentToContentValues(attachment,reqId,wsId);
		long val = controller.create("req_attachment", contentvalues);
		return val;
	}
	private Attachment cursorToAttachment(Cursor cursor){
		String jsonObject = cursor.getString(cursor.getColumnIndex("json"));
		Attachment attachment = new Gson().fromJson(jsonObject, Attachment.class);
		attachment.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
		return attachment;
	}
	/**
	 * Iterates from the cursor's current position to the end; the caller closes the cursor.
	 */
	private List<Attachment> cursorToAttachmentList(Cursor cursor){
		List<Attachment> attachmentList = new ArrayList<Attachment>();
		while(cursor.moveToNext()){
			attachmentList.add(cursorToAttachment(cursor));
		}
		return attachmentList;
	}
	
	/**
	 * Note the argument order (attachment, workspace, requirement), which differs from
	 * saveAttachments.
	 */
	private Cursor getAttachmentById(long attachmentId,int wsId,int reqId){
		Cursor cursor = controller.select("req_attachment", "requirement_id=? AND attachment_id=? AND workspace_id=?", new String[]{"" + reqId,"" + attachmentId,"" + wsId});
		return cursor;
	}
	/**
	 * Upsert on the requirement, attachment and workspace triple; the lookup cursor is closed
	 * before writing.
	 */
	public long saveAttachments(Attachment attachment,int reqId,int wsId){
		Cursor cursor = getAttachmentById(attachment.getId(),wsId,reqId);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if(cursor != null){
			cursor.close();
		}
		if(exists){
			return update(attachment,reqId,wsId);
		}else{
			return create(attachment,reqId,wsId);
		}
	}
	public int update(Attachment attachment,int reqId,int wsId){
		ContentValues contentvalues = attachmentToContentValues(attachment,reqId,wsId);
		int val = controller.update("req_attachment", contentvalues, "requirement_id=? AND attachment_id=? AND workspace_id=?", new String[]{"" + reqId,"" + attachment.getId(),"" + wsId});
		return val;
	}
	/**
	 * Closes the cursor in finally even when mapping a row throws.
	 */
	public List<Attachment> getAttachmentList(String condition , String[] val){
		Cursor cursor = controller.select("req_attachment", condition, val);
		try{
			return cursorToAttachmentList(cursor);
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
	}
	/**
	 * attachment_id is read as text and parsed; a value that fails to parse throws
	 * NumberFormatException, which is caught, so the list holds only the ids read before it.
	 */
	public List<Integer> getAttachmentListIds(int wsId,int reqId){
		Cursor cursor = null;
		List<Integer> attachmentList = new ArrayList<Integer>();
		try{
			cursor = controller.select("req_attachment", "workspace_id=? AND requirement_id=? ", new String[]{"" + wsId,"" + reqId});
			if(cursor != null && cursor.getCount() > 0){
				while(cursor.moveToNext()){
					String idStr = cursor.getString(cursor.getColumnIndex("attachment_id"));
					int id = Integer.parseInt(idStr);
					attachmentList.add(id);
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
		return attachmentList;
	}
	public int delete(String condition,String[] val){
		int val1 = controller.delete("req_attachment", condition, val);
		return val1;
	}
	/**
	 * Requirement id is not in the condition, so matching rows under every requirement of the
	 * workspace are deleted.
	 */
	public void delete(int attachmentId,int wsId){
		delete("attachment_id=? AND workspace_id=?", new String[]{"" + attachmentId,"" + wsId});
	}
	// True when the attachment has a non-empty local file path
	public boolean isImageExist(String attachmentId,int wsId, int reqId) {
		Cursor cursor = null;
		boolean flag = false;
		try{
			cursor = controller.select("req_attachment", "attachment_id=? AND workspace_id=? AND requirement_id=?", new String[]{""+attachmentId,""+wsId,""+reqId});
			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
				// A null or empty path counts as no local file, and so does a missing row or an
				// error.
				if(filePath == null){
					flag = false;
				}else if(filePath.equals("")){
					flag = false;
				}else{
					flag = true;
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
		return flag;
	}
}
