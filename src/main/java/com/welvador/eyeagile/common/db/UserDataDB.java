/*
 * Stores a customer's user directory in user_data and the user-to-workspace links in
 * user_workspace. saveData first records one link per workspace of the user, then inserts or
 * updates the user_data row, so the links are written before the user row. getUsersList joins the
 * two tables to list the enabled users of one workspace sorted by first name. getLastUsersEntry
 * reports the newest stored modified_time for a customer.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.List;

public class UserDataDB implements DBConstants {
    private DBController controller = null;

    public UserDataDB(Context context) {
        this.controller = DBController.getInstance(context);
    }

    /**
     * Existence check used by saveData; the caller closes the cursor.
     */
    private Cursor getDataById(int usersID) {
        return this.controller.select("user_data", "user_id=?", new String[]{usersID + ""});
    }

    /**
     * Existence check for one link, used by saveDataInUserWorkspace so that each user and
     * workspace pair is stored once.
     */
    private Cursor getDataByUserWorkSpaceId(int userId, int workspaceId) {
        return this.controller.select("user_workspace", "user_id=? AND workspace_id=?", new String[]{userId + "", workspaceId + ""});
    }

    /**
     * Binds the argument to customer_id and returns the modified_time of the first row ordered by
     * modified_time descending, or null when the customer has no rows or an Exception is thrown.
     */
    public String getLastUsersEntry(int workspaceId) {
        String lastEntry = null;
        Cursor cursor = null;
        try {
            cursor = this.controller.getReadableDatabase().rawQuery("select * from user_data where customer_id=? ORDER BY modified_time DESC;", new String[]{workspaceId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                lastEntry = cursor.getString(cursor.getColumnIndex("modified_time"));
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return lastEntry;
    }

    public List<Users> getUsersList(int customerId) {
        List<Users> usersList = new ArrayList();
        Cursor cursor = null;
        try {
            // Returns only users linked to the given workspace whose user_enable is 1, sorted by
            // first_name; the argument is bound to uw.workspace_id, and each user is parsed from
            // the json column.
            cursor = this.controller.getReadableDatabase().rawQuery("SELECT * FROM user_data u,user_workspace uw where u.user_id = uw.user_id AND uw.workspace_id=? AND u.user_enable=1 ORDER BY first_name asc;", new String[]{customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    usersList.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Users.class));
                }
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
        return usersList;
    }

    /**
     * A null workspace list skips link creation. Links already stored for workspaces that are no
     * longer in the list are not removed here.
     */
    public long saveData(Users usersModel, int customerId) {
        if (usersModel.getWorkspaces() != null) {
            for (Workspace workspace : usersModel.getWorkspaces()) {
                saveDataInUserWorkspace(usersModel.getUserid(), workspace.getId());
            }
        }
        // The existence check and the update below both match on user_id alone.
        Cursor cursor = getDataById(usersModel.getUserid());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        if (!exists) {
            contentValues.put("user_id", usersModel.getUserid());
            contentValues.put("first_name", usersModel.getFirstname());
            contentValues.put("json", new Gson().toJson(usersModel));
            // getEnabled is stored as 1 or 0 so that getUsersList can filter with user_enable=1.
            if (usersModel.getEnabled()) {
                contentValues.put("user_enable", (Integer) 1);
            } else {
                contentValues.put("user_enable", (Integer) 0);
            }
            contentValues.put("modified_time", usersModel.getModifiedTime());
            contentValues.put("customer_id", Integer.valueOf(customerId));
            return this.controller.create("user_data", contentValues);
        }
        // Both branches write the same six columns, so an update refreshes the JSON, first name,
        // enabled flag, modified_time and customer_id of the existing row.
        contentValues.put("user_id", usersModel.getUserid());
        contentValues.put("json", new Gson().toJson(usersModel));
        contentValues.put("modified_time", usersModel.getModifiedTime());
        contentValues.put("first_name", usersModel.getFirstname());
        if (usersModel.getEnabled()) {
            contentValues.put("user_enable", (Integer) 1);
        } else {
            contentValues.put("user_enable", (Integer) 0);
        }
        contentValues.put("customer_id", Integer.valueOf(customerId));
        return this.controller.update("user_data", contentValues, "user_id=?", new String[]{usersModel.getUserid() + ""});
    }

    /**
     * Inserts the link if it is missing. Otherwise the update writes back the same two key values
     * it matched on, so an existing link keeps its content. Returns create's or update's result.
     */
    public long saveDataInUserWorkspace(int userId, int workspaceId) {
        Cursor cursor = getDataByUserWorkSpaceId(userId, workspaceId);
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        ContentValues contentValues = new ContentValues();
        if (!exists) {
            contentValues.put("user_id", Integer.valueOf(userId));
            contentValues.put("workspace_id", Integer.valueOf(workspaceId));
            return this.controller.create("user_workspace", contentValues);
        }
        contentValues.put("user_id", Integer.valueOf(userId));
        contentValues.put("workspace_id", Integer.valueOf(workspaceId));
        return this.controller.update("user_workspace", contentValues, "user_id=? AND workspace_id=?", new String[]{userId + "", workspaceId + ""});
    }
}
