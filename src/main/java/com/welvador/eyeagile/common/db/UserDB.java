/*
 * Keeps user records in the user table keyed by user_id: the full Users object as Gson JSON plus
 * separate columns for user name, user detail, customer name and the workspaces as JSON.
 * saveUsersDetail picks insert or update by user_id. The getters find a row by id, or by customer,
 * user name and detail, and rebuild the Users object from it. image_path lives in its own column,
 * which in this class only setImagePath writes.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;

public class UserDB implements DBConstants {
    private DBController controller = null;

    public UserDB(Context context) {
        this.controller = DBController.getInstance(context);
    }

    /**
     * Builds the column set shared by insert and update; it has no image_path entry, so saving a
     * user does not write that column.
     */
    private ContentValues UsersToContentValues(Users usersModel) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", usersModel.getUserid());
        contentValues.put("json", new Gson().toJson(usersModel));
        contentValues.put("user_name", usersModel.getUsername());
        contentValues.put("user_detail", usersModel.getUserDetail());
        contentValues.put("customer_name", usersModel.getCustomer().getCustomerName());
        contentValues.put("work_space", new Gson().toJson(usersModel.getWorkspaces()));
        return contentValues;
    }

    private long create(Users usersModel) {
        return this.controller.create("user", UsersToContentValues(usersModel));
    }

    /**
     * Parses the json column first, then overwrites user id and user detail from their own
     * columns, so those columns take precedence over the values inside the JSON.
     */
    private Users cursorToUsers(Cursor cursor) {
        Users usersModel = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), Users.class);
        usersModel.setUserid(cursor.getInt(cursor.getColumnIndex("user_id")));
        usersModel.setUserDetail(cursor.getString(cursor.getColumnIndex("user_detail")));
        return usersModel;
    }

    private Cursor getUsersById(int usersId) {
        return this.controller.select("user", "user_id=?", new String[]{usersId + ""});
    }

    private int update(Users usersModel) {
        return this.controller.update("user", UsersToContentValues(usersModel), "user_id=?", new String[]{usersModel.getUserid()+""});
    }

    /**
     * whereClause and whereArgs go to controller.delete unchanged, and its result is returned as
     * is.
     */
    public int delete(String whereClause, String[] whereArgs) {
        return this.controller.delete("user", whereClause, whereArgs);
    }

    /**
     * Returns image_path of the first row whose user_id equals the given string, or null when no
     * row matches or an Exception is thrown.
     */
    public String getImagePath(String id) {
        Cursor cursor = null;
        String imagePath = null;
        try {
            cursor = this.controller.select("user", "user_id=?", new String[]{id});
            if (cursor.moveToFirst()) {
                imagePath = cursor.getString(cursor.getColumnIndex("image_path"));
            }
            if (cursor == null || cursor.isClosed()) {
                return imagePath;
            }
            cursor.close();
            return imagePath;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return imagePath;
            }
            cursor.close();
            return imagePath;
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * customer_name is compared case-insensitively through COLLATE NOCASE, while user_name and
     * user_detail must match exactly.
     */
    public Users getUser(String customerDetail, String userNameDetail, String selectedDetail) {
        return getUsers("customer_name=? COLLATE NOCASE AND user_name=? AND user_detail=?", new String[]{customerDetail, userNameDetail, selectedDetail});
    }

    public Users getUserByUserId(int userId) {
        return getUsers("user_id=?", new String[]{userId + ""});
    }

    /**
     * Returns the first matching row as a Users object, or null when nothing matches or an
     * Exception occurs; the cursor is closed before each return.
     */
    public Users getUsers(String selection, String[] selectionArgs) {
        Cursor cursor = null;
        try {
            cursor = this.controller.select("user", selection, selectionArgs);
            if (cursor.moveToFirst()) {
                Users usersModel = cursorToUsers(cursor);
                if (cursor == null || cursor.isClosed()) {
                    return usersModel;
                }
                cursor.close();
                return usersModel;
            }
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor == null || cursor.isClosed()) {
                return null;
            }
            cursor.close();
            return null;
        } catch (Throwable th) {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * create runs inside the try, so the finally closes the lookup cursor after the insert. On the
     * update path the finally has already closed the cursor before update is called.
     */
    public long saveUsersDetail(Users usersModel) {
        Cursor cursor = getUsersById(usersModel.getUserid());
        try {
            if (cursor == null || cursor.getCount() <= 0) {
                return create(usersModel);
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return update(usersModel);
    }

    /**
     * Writes only image_path on rows with this user_id; if no row matches, nothing changes.
     */
    public void setImagePath(String localImagePath, int userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("image_path", localImagePath);
        this.controller.update("user", contentValues, "user_id=?", new String[]{userId + ""});
    }
}
