/*
 * Persists Attachment objects in idea_attachment, keyed by attachment id, hashed idea id and
 * workspace id. Each row holds the object as Gson JSON, with the file path kept in its own column.
 * saveAttachments probes for a row with all three keys and then calls update or create, and both
 * share one ContentValues builder. Reads decode the json column and then replace the file path
 * with the file_path column, so the stored column value wins over the path inside the JSON.
 * isImageExist and getAttachmentListIds catch exceptions and return false or the ids gathered so
 * far.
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

public class IdeaAttachmentDB implements DBConstants {

	private DBController controller = null;

	public IdeaAttachmentDB(Context context) {
		controller = DBController.getInstance(context);
	}

	private ContentValues attachmentToContentValues(Attachment attachment, int hashedIdeaId, int workspaceId) {
		ContentValues attachmentData = new ContentValues();
		attachmentData.put("attachment_id", attachment.getId());
		// file_path is put only when it is non-null, so this builder never writes a null path. A
		// path stored earlier is therefore not cleared by saving an attachment whose path is null.
		if (attachment.getFilePath() != null) {
			attachmentData.put("file_path", attachment.getFilePath());
		}
		attachmentData.put("image_name", attachment.getDisplayname());
		attachmentData.put("json", new Gson().toJson(attachment));
		attachmentData.put("workspace_id", workspaceId);
		attachmentData.put("idea_id", hashedIdeaId);

		return attachmentData;
	}

	private long create(Attachment attachment, int hashedIdeaId, int workspaceId) {
		ContentValues attachmentData = attachmentToContentValues(attachment, hashedIdeaId, workspaceId);
		return controller.create("idea_attachment", attachmentData);
	}

	public int delete(String where, String[] selection) {
		return controller.delete("idea_attachment", where, selection);
	}

	public void delete(int attachmentId, int workspaceId) {
		delete("attachment_id=? AND workspace_id=?", new String[] { attachmentId + "", workspaceId + "" });
	}

	private Attachment cursorToAttachment(Cursor cursor) {
		String jsonAttachment = cursor.getString(cursor.getColumnIndex("json"));
		Attachment attachment = new Gson().fromJson(jsonAttachment, Attachment.class);
		// Overrides any path carried in the JSON with the column value, which may itself be null.
		attachment.setFilePath(cursor.getString(cursor.getColumnIndex("file_path")));

		return attachment;
	}

	private List<Attachment> cursorToAttachmentList(Cursor cursor) {
		List<Attachment> attachmentList = new ArrayList<>();
		// Reads from the cursor's current position; a fresh cursor sits before the first row, so
		// every row is decoded. The cursor must be non-null.
		while (cursor.moveToNext()) {
			Attachment attachment = cursorToAttachment(cursor);
			attachmentList.add(attachment);
		}
		return attachmentList;
	}

	private Cursor getAttachmentById(long attachmentId, int workspaceId, int hashedIdeaId) {
		return controller.select("idea_attachment",
				"idea_id=? AND attachment_id=? AND workspace_id=?",
				new String[]{hashedIdeaId + "", attachmentId + "", workspaceId + ""});
	}

	/**
	 * There is no catch here, so failures in select or decoding reach the caller, although the
	 * finally block still closes the cursor.
	 */
	public List<Attachment> getAttachmentList(String query, String[] arguments) {
		Cursor cursor = controller.select("idea_attachment", query, arguments);
		try {
			return cursorToAttachmentList(cursor);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	public List<Integer> getAttachmentListIds(int workspaceId, int hashIdeaId) {
		Cursor cursor = null;
		List<Integer> attachments = new ArrayList<>();
		try {
			cursor = controller.select("idea_attachment",
					"workspace_id=? AND idea_id=? ",
					new String[] { workspaceId + "", hashIdeaId + "" });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// attachment_id is read as a string and parsed. A non-numeric value throws
					// NumberFormatException, which is caught below, leaving the list with only the
					// ids parsed before it.
					attachments.add(Integer.parseInt(cursor.getString(cursor.getColumnIndex("attachment_id"))));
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
	public boolean isImageExist(String attachmentId, int workspaceId, int hashIdeaId) {
		Cursor cursor = null;
		try {
			cursor = controller.select("idea_attachment",
					"attachment_id=? AND workspace_id=? AND idea_id=?",
					new String[]{attachmentId + "", workspaceId + "", hashIdeaId + ""});
			// Only the first matching row is inspected: a null or "" path gives false, and any
			// other text such as "a.png" gives true. No match also gives false.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				String path = cursor.getString(cursor.getColumnIndex("file_path"));
				if (path == null ) {
					return false;
				}else if( path.equals("")){
					return false;
				} else {
					return true;
				}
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
	public long saveAttachments(Attachment attachment, int hashIdeaId, int workspaceId) {
		Cursor attachmentById = getAttachmentById(attachment.getId(), workspaceId, hashIdeaId);
		// Existence requires a row with the same idea, attachment and workspace ids; the cursor is
		// closed before writing.
		boolean exists = attachmentById != null && attachmentById.getCount() > 0;
		if (attachmentById != null && !attachmentById.isClosed()) {
			attachmentById.close();
		}
		if (exists) {
			return update(attachment, hashIdeaId, workspaceId);
		} else {
			return create(attachment, hashIdeaId, workspaceId);
		}
	}
	public int update(Attachment attachment, int hashIdeaId, int workspaceId) {
		ContentValues attachmentData = attachmentToContentValues(attachment, hashIdeaId, workspaceId);
		// Uses the same three keys as the existence probe and returns the number of rows changed,
		// which is 0 when none match.
		return controller.update("idea_attachment", attachmentData,
				"idea_id=? AND attachment_id=? AND workspace_id=?",
				new String[]{hashIdeaId + "", attachment.getId() + "", workspaceId + ""});
	}

}
