/*
 * Stores EnvironmentValue objects per customer in the environment_data table. Each row holds the
 * object as Gson JSON plus its environment id, customer id, modified time and ui order. Reads
 * rebuild objects from the json column, the list queries return either objects sorted by ui_order
 * or bare ids, and getLastEnvironmentEntry reports the largest stored modified_time. saveData
 * chooses between update and insert by first probing for a row with the same environment and
 * customer id. The public reads catch and print exceptions, fall back to null or an empty list,
 * and close their cursor in finally.
 */
package com.welvador.eyeagile.idea.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.db.DBConstants;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;

import java.util.ArrayList;
import java.util.List;

public class EnvironmentDataDB implements DBConstants{

	private DBController controller = null;

	public EnvironmentDataDB(Context context) {
		controller = DBController.getInstance(context);
	}
    /**
     * Returns the open cursor to the caller, who must close it; saveData only reads its count and
     * then closes it.
     */
    private Cursor getDataById(int environmentId, int customerId) {
        return controller.select( "environment_data",
                "environment_id=? AND customer_id=?",
                new String[] { "" + environmentId, "" + customerId });
    }
	public void delete(int environmentId, int customerId) {
		controller.delete("environment_data", "environment_id=? AND customer_id=?",
				new String[]{environmentId + "",""+customerId});
	}

	public EnvironmentValue getEnvironmentById(int environmentId) {
		Cursor cursor = null;
		try {
			 // Matches on environment id alone, so if several customers hold the same environment
			 // id, the first row the cursor yields is the one decoded.
			 cursor = controller.select("environment_data",
					"environment_id=?",
					new String[]{environmentId + ""});
			 
			 if (cursor != null) {
				 if(cursor.getCount() >0 && cursor.moveToNext()) {
					 String jsonEnvironmentData = cursor.getString(cursor.getColumnIndex("json"));
					 EnvironmentValue environment = new Gson().fromJson(jsonEnvironmentData, EnvironmentValue.class);
					 return environment;
				 }
			}
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		// Reached when no row matches or reading or decoding throws, so callers must handle null.
		return null;
	}

	public List<EnvironmentValue> getEnvironmentList(int customerId) {
		Cursor cursor = null;
		List<EnvironmentValue> environments = new ArrayList<>();
		try{			
			 // The ORDER BY is carried inside the where text passed to select, so rows arrive in
			 // ascending ui_order.
			 cursor = controller.select("environment_data",
						"customer_id=? ORDER BY ui_order ASC;",
						new String[]{""+customerId});
			 
			// A null or empty cursor leaves the list empty, so callers never receive null from
			// this method.
			if (cursor != null && cursor.getCount() > 0) {
				EnvironmentValue environmentObj;
				while (cursor.moveToNext()) {
					String jsonEnvironmentData = cursor.getString(cursor.getColumnIndex("json"));
					environmentObj = new Gson().fromJson(jsonEnvironmentData, EnvironmentValue.class);
					environments.add(environmentObj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		return environments;
	}

	public List<Integer> getEnvironmentListIds(int customerId) {
        Cursor cursor = null;
		List<Integer> environments = new ArrayList<>();
		try {			
			 cursor = controller.select("environment_data",
					"customer_id=?",
					new String[]{customerId + ""});
			
			if (cursor != null && cursor.getCount() > 0) {				
				while (cursor.moveToNext()) {
					// Ids are read straight from the environment_id column, in whatever order the
					// cursor returns them, with no sort applied.
					environments.add(cursor.getInt(cursor.getColumnIndex("environment_id")));	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
		return environments;
	}

	public String getLastEnvironmentEntry(int customerId) {
		Cursor cursor = null;
		String modifiedTime = null;
		try {
			SQLiteDatabase db = controller.getReadableDatabase();
			// Sorting descending and reading only the first row yields the largest modified_time
			// for the customer. If the values are stored as text the comparison is lexical, so "9"
			// would rank above "10".
			cursor = db.rawQuery("select * from environment_data where customer_id=? ORDER BY modified_time DESC;", new String[] { customerId + "" });
			if (cursor != null ) {
				if(cursor.getCount() > 0){
					cursor.moveToFirst();
					modifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
				}
			}
			// Returns null when the customer has no rows, which is the same result as the
			// exception path.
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
	public long saveData(EnvironmentValue environment, int customerId) {
		Cursor dataById = getDataById(environment.getId(), customerId);
		// Only the row count is needed, so the cursor is closed before any write to avoid leaving
		// it open.
		boolean exists = dataById != null && dataById.getCount()>0;
		if (dataById != null && !dataById.isClosed()) {
			dataById.close();
		}
		ContentValues environmentData = new ContentValues();
		// Both branches write the same five columns. The update matches environment id and
		// customer id, so only this customer's row changes, and it returns the affected-row count
		// widened to long. The insert returns whatever controller.create yields.
		if (exists){
			environmentData.put("customer_id", customerId);
			environmentData.put("environment_id", environment.getId());
			environmentData.put("json", new Gson().toJson(environment));
			environmentData.put("modified_time", environment.getModifiedTime());
			environmentData.put("ui_order", environment.getOrderNo());
			return controller.update("environment_data", environmentData,
					"environment_id=? AND customer_id=?",
					new String[]{environment.getId() + "",""+customerId});
		} else {
		environmentData.put("environment_id", environment.getId());
		environmentData.put("customer_id", customerId);
		environmentData.put("json", new Gson().toJson(environment));
		environmentData.put("modified_time", environment.getModifiedTime());
		environmentData.put("ui_order", environment.getOrderNo());
		return controller.create("environment_data", environmentData);
	}
	}
}
