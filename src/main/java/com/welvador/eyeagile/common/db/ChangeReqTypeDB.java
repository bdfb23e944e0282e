/*
 * Stores change request types per customer in change_request_type_data. Each type is kept both as
 * a full Gson JSON copy and as separate id, name, ui_order and modified_time columns used for
 * filtering and sorting. saveData upserts one type keyed by the pair of type id and customer id,
 * and delete removes rows by the same pair. Readers either decode the JSON column back into
 * ChangeManagementType objects or pull single columns such as ids, names or the newest modified
 * time. Each reader catches exceptions, prints them, falls back to an empty list or null, and
 * closes its cursor in finally.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.idea.bean.ChangeManagementType;

import java.util.ArrayList;
import java.util.List;

public class ChangeReqTypeDB implements DBConstants {

	private DBController controller = null;

	public ChangeReqTypeDB(Context context) {
		controller = DBController.getInstance(context);
	}

	private Cursor getDataById(int customerId, int changeReqTypeId) {
		// A match needs both the type id and the customer id; the argument array lists the type id
		// first to follow the order of the placeholders.
		Cursor cursor = controller.select(CHANGE_REQUEST_TYPE_DATA, CHANGE_REQ_TYPE_ID + "=? AND " + CUSTOMER_ID + "=?", 
				new String[] { "" + changeReqTypeId, "" + customerId});
		return cursor;
	}

	public void delete(int changeReqTypeId, int customerId) {
		controller.delete(CHANGE_REQUEST_TYPE_DATA, CHANGE_REQ_TYPE_ID + "=? AND " + CUSTOMER_ID + "=?",
				new String[] {"" + changeReqTypeId, "" + customerId});
	}

	public List<Integer> getChangeReqListIds(int customerId) {
		Cursor cursor = null;
		List<Integer> requirementList = new ArrayList<Integer>();
		try {
			cursor = controller.select(CHANGE_REQUEST_TYPE_DATA, CUSTOMER_ID + "=?", new String[] { "" + customerId});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					// Ids come from the plain column, not the JSON, so no decoding happens here;
					// they follow whatever order the query returns.
					requirementList.add(cursor.getInt(cursor.getColumnIndex(CHANGE_REQ_TYPE_ID)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return requirementList;
	}

	public ChangeManagementType getChangeReqTypeById(int changeReqTypeId) {
		Cursor cursor = null;
		try {
			// Looks up by type id alone, so if several customers store the same id, only the first
			// row the cursor returns is decoded.
			cursor = controller.select(CHANGE_REQUEST_TYPE_DATA, CHANGE_REQ_TYPE_ID + "=?", new String[] { changeReqTypeId + "" });
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				String changeReqJson = cursor.getString(cursor.getColumnIndex(JSON));
				ChangeManagementType changeReqType = new Gson().fromJson(changeReqJson, ChangeManagementType.class);
				return changeReqType;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Reached when no row matches or an exception was caught, so callers have to handle null.
		return null;
	}

	public List<ChangeManagementType> getChangeReqTypeList(int customerId) {
		Cursor cursor = null;
		List<ChangeManagementType> list = new ArrayList<ChangeManagementType>();
		try {
			// The ORDER BY clause travels inside the selection text and sorts by ui_order, then
			// name, both ascending. For example, (1, Minor), (1, Major) and (0, Urgent) come back
			// as Urgent, Major, Minor.
			cursor = controller.select(CHANGE_REQUEST_TYPE_DATA, CUSTOMER_ID + "=? "
					+ "ORDER BY " + UI_ORDER + " , " + CHANGE_REQ_TYPE_NAME + " ASC;", new String[] { "" + customerId});
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String json = cursor.getString(cursor.getColumnIndex(JSON));
					ChangeManagementType changeReqType = new Gson().fromJson(json, ChangeManagementType.class);
					list.add(changeReqType);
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
	
	public List<String> getChangeReqTypeNameList(int customerId) {
		Cursor cursor = null;
		List<String> changeReqTypeNameList = new ArrayList<String>();
		// "ALL" sits at index 0 ahead of the stored names, so the list is never empty and stored
		// names start at index 1.
		changeReqTypeNameList.add(0, "ALL");
		try {
			// This raw query has no ORDER BY, so names come back in no defined order.
			cursor = controller.getReadableDatabase().rawQuery(String.format("select * from %s where %s=?", 
					CHANGE_REQUEST_TYPE_DATA, CUSTOMER_ID), new String[]{ ""+customerId });
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String reqTypeName = cursor.getString(cursor.getColumnIndex(CHANGE_REQ_TYPE_NAME));
					// Null and empty names are skipped, but duplicate names are kept.
					if (reqTypeName != null && !reqTypeName.equals(""))
						changeReqTypeNameList.add(reqTypeName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return changeReqTypeNameList;
	}

	public String getLastChangeReqTypeEntry(int customerId) {
		Cursor cursor = null;
		String modifiedTime = null;
		try {
			// Sorting newest first puts the largest modified_time in the first row; the comparison
			// follows the column's stored type, so text values compare as strings.
			cursor = controller.getReadableDatabase().rawQuery("select * from " + CHANGE_REQUEST_TYPE_DATA + " where " + CUSTOMER_ID + "=? "
					+ "ORDER BY " + MODIFIED_TIME + " DESC;", new String[] { "" + customerId});
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				modifiedTime = cursor.getString(cursor.getColumnIndex(MODIFIED_TIME));
				return modifiedTime;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return modifiedTime;
	}

	public long saveData(ChangeManagementType changeManagementType, int customerId) {
		// The existence check uses the same type-and-customer key as the update's where clause, so
		// the chosen branch matches the row that actually gets written.
		Cursor cursor = getDataById(customerId, changeManagementType.getId());
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
		ContentValues values = new ContentValues();
		if (exists) {
			values.put(CUSTOMER_ID, customerId);
			values.put(CHANGE_REQ_TYPE_ID, changeManagementType.getId());
			// The whole object is serialized here, and this JSON column is what
			// getChangeReqTypeById and getChangeReqTypeList decode later; the separate columns
			// copy some of its fields for querying.
			values.put(JSON, new Gson().toJson(changeManagementType));
			values.put(MODIFIED_TIME, changeManagementType.getModifiedTime());
			values.put(CHANGE_REQ_TYPE_NAME, changeManagementType.getName());
			values.put(UI_ORDER, changeManagementType.getUiOrder());
			return controller.update(CHANGE_REQUEST_TYPE_DATA, values, CHANGE_REQ_TYPE_ID + "=? AND " + CUSTOMER_ID + "=?", 
					new String[] {changeManagementType.getId()+"" , customerId+""});
		} else {
			values.put(CHANGE_REQ_TYPE_NAME, changeManagementType.getName());
			values.put(CHANGE_REQ_TYPE_ID, changeManagementType.getId());
			values.put(CUSTOMER_ID, customerId);
			values.put(JSON, new Gson().toJson(changeManagementType));
			values.put(UI_ORDER, changeManagementType.getUiOrder());
			values.put(MODIFIED_TIME, changeManagementType.getModifiedTime());
			// Inserts the same six columns as the update branch, only put in a different order.
			return controller.create(CHANGE_REQUEST_TYPE_DATA, values);
		}
	}
}
