/*
 * Stores defect attachments in the "defect_attachment" table through the shared DBController,
 * keeping the whole Attachment as Gson JSON next to key columns for the defect, the attachment and
 * workspace_id (filled from storyId). saveAttachments looks up a row by all three keys and then
 * either updates it or inserts a new one, both built by attachmentToContentValues. Reads rebuild
 * each Attachment from the JSON column and then overwrite its file path with the file_path column.
 * Every method that opens a cursor also closes it.
 */
package com.welvador.eyeagile.quality.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.idea.bean.Attachment;

import java.util.ArrayList;
import java.util.List;

public class DefectAttachmentDB implements DBConstants {

	private DBController controller = null;

	public DefectAttachmentDB(Context context) {
		controller = DBController.getInstance(context);
	}

	/**
	 * Maps one attachment to a row: storyId goes into workspace_id and the whole object is also
	 * serialised into json. file_path is written only when the attachment has a path, so a null
	 * path adds no file_path value at all.
	 */
	private ContentValues attachmentToContentValues(Attachment attachment, int defectId, int storyId) {
		ContentValues cvValues = new ContentValues();
 
		cvValues.put("workspace_id", storyId);
		if(attachment.getFilePath()!=null)
			cvValues.put("file_path", attachment.getFilePath());
		cvValues.put("attachment_id", attachment.getId());
		cvValues.put("image_name", attachment.getDisplayname());
		cvValues.put("defect_id", defectId);
		
		cvValues.put("json", new Gson().toJson(attachment));
		return cvValues;
	}

	private long create(Attachment attachment, int defectId, int storyId) {
		ContentValues cvValues = attachmentToContentValues(attachment, defectId, storyId);
		return controller.create("defect_attachment", cvValues);
	}

	public int delete(String whereClause, String[] whereArgs){
		return controller.delete("defect_attachment", whereClause, whereArgs);
	}
	
	/**
	 * The JSON restores every serialised field, then the file_path column replaces the path, so
	 * the stored column decides the path returned.
	 */
	private Attachment cursorToAttachment(Cursor cursor) {
		String jsonString = cursor.getString(cursor.getColumnIndex("json"));
		Attachment attachment = new Gson().fromJson(jsonString, Attachment.class);
		attachment.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));
		return attachment;
	}

	/**
	 * Expects a non-null cursor still before its first row, since moveToNext is what advances to
	 * row one; an empty cursor gives an empty list.
	 */
	private List<Attachment> cursorToAttachmentList(Cursor cursor) {
		List<Attachment> attachmentsList = new ArrayList<Attachment>();
		while(cursor.moveToNext()){
		Attachment current = cursorToAttachment(cursor);
		attachmentsList.add(current);
		}
		return attachmentsList;
	}

	private Cursor getAttachmentById(long id,int storyId, int defectId) {
		return controller.select("defect_attachment", "defect_id=? AND attachment_id=? AND workspace_id=?", new String[] {"" + defectId,"" + id,"" +storyId});
	}

	public int update(Attachment attachment, int defectId, int storyId) {
		ContentValues cvValues = attachmentToContentValues(attachment, defectId, storyId);
		return controller.update("defect_attachment", cvValues, "defect_id=? AND attachment_id=? AND workspace_id=?", new String[] {"" + defectId,"" + attachment.getId(),"" +storyId});
	}

	/**
	 * Matches only attachment_id and workspace_id, so rows with that attachment id under any
	 * defect in the workspace are removed.
	 */
	public void delete(int id, int storyId) {
		delete("attachment_id=? AND workspace_id=?", new String[] {"" + id,"" +storyId});
 
	}

	public List<Attachment> getAttachmentList(String selection,
			String[] selectionArgs) {
		Cursor cursor = controller
				.select("defect_attachment", selection, selectionArgs);
		try {
			return cursorToAttachmentList(cursor);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * The cursor is only used to test for a match and is closed before writing. A match returns
	 * update's row count; otherwise it returns the controller's result for the insert.
	 */
	public long saveAttachments(Attachment attachment, int defectId, int storyId) {
		Cursor cursor = getAttachmentById(attachment.getId(),storyId,defectId);
		
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		if (exists) {
			return update(attachment, defectId,storyId);
		} 
		return create(attachment,defectId,storyId);
	}

	/**
	 * Reads attachment_id as text and parses it; if a value fails to parse, the exception is
	 * caught and the ids gathered so far are returned.
	 */
	public List<Integer> getAttachmentListIds(int storyId,int defectId) {
		Cursor cursor = null;
		List<Integer> attachments = new ArrayList<>();
		try {
			cursor = controller
					.select("defect_attachment", "workspace_id=? AND defect_id=? ", new String[] {""+storyId,""+defectId});

			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					attachments.add(Integer.parseInt(cursor.getString(cursor
							.getColumnIndex("attachment_id"))));
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return attachments;
	}

	/**
	 * True only when the first matching row has a non-empty file_path: a path of "img.png" gives
	 * true, while null, "" or no matching row gives false. Errors are printed and also give false.
	 */
	public boolean isImageExist(String attachmentId,int storyId,int defectId) {
		Cursor cursor = null;
		try {
			cursor =controller
					.select("defect_attachment", "attachment_id=? AND workspace_id=? AND defect_id=?", new String[] {""+attachmentId,storyId+"",""+defectId+""});

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String path=cursor.getString(cursor.getColumnIndex("file_path"));
				if(path==null)
				{
					return false;
				}
				if(path.equals(""))
				{
					return false;
				}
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

}
