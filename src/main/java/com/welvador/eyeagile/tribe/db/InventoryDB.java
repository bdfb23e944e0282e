package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Inventory database operations
 */
public class InventoryDB implements DBConstant {

    /**
     * One shared instance. Its workspaceId and customerId come from the user given on the first
     * getInstance call.
     */
    private static InventoryDB inventoryDb = null;

    Context mContext = null;
    String tableName = "inventory_info_table";
    int customerId;
    DBController controller = null;
    private Users users;
    int workspaceId;

    /**
     * constructor
     *
     * @param context context
     */
    private InventoryDB(Context context, Users user) {
        mContext = context;
        users = user;
        // Without a config or customer, the id stays 0 and queries bind "0" as customer_id.
        if (user.getUserConfig() != null)
            workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        if (user.getCustomer() != null)
            customerId = user.getCustomer().getId();
        controller = DBController.getInstance(mContext);
    }


    /**
     * @param cursor : object of cursor
     * @return : returns object of Users class
     */
    private Users cursorToInventory(Cursor cursor) {
        // Returns null when the userDetail column is null, because Gson returns null for a null
        // string.
        Gson gson = new Gson();
        Users userObj = gson.fromJson(cursor.getString(cursor.getColumnIndex("userDetail")), Users.class);
        return userObj;
    }


    /**
     * @param cursor : object of cursor
     * @return : returns object of Users class
     */
    private Users cursorToUsers(Cursor cursor) {
        Gson gson = new Gson();
        Users userObj = gson.fromJson(cursor.getString(cursor.getColumnIndex("userDetail")), Users.class);
        return userObj;
    }

    /**
     * @param cursor : object of cursor
     * @return : returns object of list of Users
     */
    private List<Users> cursorToUsersList(Cursor cursor) {
        // Reads all remaining rows, then closes the cursor, so callers must not use it afterwards.
        List<Users> users = new ArrayList<Users>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                users.add(cursorToUsers(cursor));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return users;
    }

    /**
     * @param context context
     * @return : returns instance of InventoryDb class
     */
    public static InventoryDB getInstance(Context context, Users users) {
        // Later calls return the existing instance and ignore the users argument.
        if (inventoryDb == null)
            inventoryDb = new InventoryDB(context, users);

        return inventoryDb;
    }

    /**
     * @param user user object
     * @return ContentValues
     */
    private ContentValues inventoryToContentValues(Users user, String key) {
        ContentValues values = new ContentValues();
        // inventory_id holds the user's id, which is what getUsersListById and saveinventoryDetail
        // look up.
        values.put("inventory_id", user.getUserid());
        values.put("inventoryName", user.getUsername());
        values.put("inventoryDetail", key);
        values.put("userDetail", new Gson().toJson(user));
        // workspace_id and customer_id come from the instance's user, not the user argument. A
        // missing config or customer stores 0, as the constructor leaves it.
        values.put("workspace_id", workspaceId);
        values.put("customer_id", customerId);
        return values;
    }

    /**
     * @param user user object
     * @return long value
     */
    public long create(Users user, String key) {
        ContentValues values = inventoryToContentValues(user, key);
        return DBController.getInstance(mContext).insert(tableName, values);
    }

    /**
     * @return List of user
     */
    public List<Users> getAllUsersList() {
        Cursor cursor = DBController.getInstance(mContext).selectAll(tableName);
        List<Users> uList = cursorToUsersList(cursor);
        return uList;
    }


    /**
     * @param whereInClause where clause
     * @param args          where clause values
     * @return Users object
     */
    public Users getInventory(String whereInClause, String[] args) {
        Cursor cursor = null;
        Users user = null;
        try {
            // Any exception is printed and null returned. The finally block closes the cursor
            // either way.
            cursor = controller.select(tableName, whereInClause, args);
            if (cursor.moveToFirst()) {
                user = cursorToInventory(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }

    /**
     * @param name   : inventory name
     * @param detail : inventory detail
     * @return Users object
     */
    public Users getInventory(String name, String detail) {
        // Limited to rows of this instance's customer_id.
        return getInventory("inventoryName=? AND inventoryDetail=? AND customer_id=?",
                new String[]{name, detail, customerId + ""});
    }

    /**
     * @param inventoryId inventory id
     * @return integer value
     */
    public int getNotificationCount(long inventoryId) {
        int count = 0;
        Cursor cursor = controller.getReadableDatabase().rawQuery(
                "Select * from inventory_info_table where inventory_id=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});

        // Returns 0 when the row for this id and customer is missing.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor
                    .getColumnIndex("notification_count"));

        }
        cursor.close();

        return count;
    }

    /**
     * @param inventoryId inventory id
     * @return integer value
     */
    public int getTodayCount(long inventoryId) {
        int count = 0;
        Cursor cursor = controller.getReadableDatabase().rawQuery(
                "Select * from inventory_info_table where inventory_id=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor
                    .getColumnIndex("today_count"));

        }
        cursor.close();

        return count;
    }

    /**
     * @param inventoryId inventory id
     * @return Users object
     */
    public Users getUserDetails(long inventoryId) {
        Users users = null;
        Cursor cursor = controller.getReadableDatabase().rawQuery(
                "Select * from inventory_info_table where inventory_id=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            Gson gson = new Gson();
            users = gson.fromJson(cursor.getString(cursor
                    .getColumnIndex("userDetail")), Users.class);

        }
        cursor.close();

        return users;
    }

    /**
     * @param whereInClause where clause
     * @param args          where clause values
     * @return Users object
     */
    public Users getUsers(String whereInClause, String[] args) {
        Cursor cursor = null;
        Users user = null;
        try {
            cursor = controller.select(tableName, whereInClause, args);
            if (cursor.moveToFirst()) {
                user = cursorToUsers(cursor);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return user;
    }


    /**
     * @param name   : inventory name
     * @param detail : inventory detail
     * @return Users object
     */
    public Users getUsers(String name, String detail) {
        return getUsers("inventoryName=? AND inventoryDetail=? AND customer_id=?",
                new String[]{name, detail, customerId + ""});
    }

    /**
     * @param userId userId
     * @return user profile image path
     */
    public String getUsersImagePath(long userId) {
        Cursor cursor = null;
        String imagePath = "";
        try {
            cursor = controller.select(tableName, "inventory_id"
                    + "=? AND customer_id=?", new String[]{"" + userId, customerId + ""});
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                imagePath = cursor.getString(cursor
                        .getColumnIndex("user_image_path"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            imagePath = "";
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return imagePath;
    }

    /**
     * @param whereClause where clause
     * @param args        where clause values
     * @return list of Users object
     */
    public List<Users> getUsersList(String whereClause, String[] args) {
        Cursor cursor = DBController.getInstance(mContext).select(tableName, whereClause, args);
        List<Users> uList = cursorToUsersList(cursor);
        return uList;
    }

    /**
     * @param userId id of inventory
     * @return list of Users object
     */
    public List<Users> getUsersListById(long userId) {
        return getUsersList("inventory_id=? AND customer_id=?", new String[]{"" + userId, customerId + ""});
    }


    /**
     * @param inventoryId inventory id
     * @return integer value
     */
    public int getWeekCount(long inventoryId) {
        int count = 0;
        Cursor cursor = controller.getReadableDatabase().rawQuery(
                "Select * from inventory_info_table where inventory_id=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor
                    .getColumnIndex("week_count"));

        }
        cursor.close();

        return count;
    }



    /**
     * @param name inventoryName
     * @param key  inventory detail
     * @return cursor object
     */
    public Cursor getinventory(String name, String key) {
        // LIMIT 1 travels inside the where clause because select appends it after WHERE. The
        // caller must close the cursor.
        Cursor cursor = controller.select(tableName, "inventoryName=? AND inventoryDetail=? AND customer_id=? LIMIT 1",
                new String[]{name, key, customerId + ""});

        return cursor;
    }

    /**
     * @param inventoryId       inventory id
     * @param notificationCount notification count
     */
    public void insertNotificationCount(long inventoryId, int notificationCount) {

        ContentValues values = new ContentValues();
        values.put("notification_count", notificationCount);


        Cursor cursor = controller.getReadableDatabase()
                .rawQuery("Select * from inventory_info_table where inventory_id=? AND customer_id=?",
                        new String[]{"" + inventoryId, customerId + ""});

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String tDFlag = cursor.getString(cursor
                        .getColumnIndex("today_date"));
                int todayC = cursor.getInt(cursor
                        .getColumnIndex("today_count"));
                int weekC = cursor.getInt(cursor
                        .getColumnIndex("week_count"));
                // today_date 0 is the column default and marks a row never counted. A NULL value makes
                // parseLong throw NumberFormatException.
                if (Long.parseLong(tDFlag) == 0) {
                    values.put("today_date", System.currentTimeMillis());
                    values.put("today_count", 1);
                    values.put("week_count", (weekC + 1));
                } else {

                    // A zero difference bumps both counters: today_count 3 and week_count 10 become 4
                    // and 11. Otherwise today_count restarts at 1 and today_date moves to now, while
                    // week_count still goes up by one.
                    long todayDateFlag = AppUtil.dateDifference(Long.parseLong(tDFlag), System.currentTimeMillis());
                    if (todayDateFlag == 0) {
                        AppLogger.d("INVENTORYDB", "Date diiff is 0--");
                        values.put("today_count", (todayC + 1));
                        values.put("week_count", (weekC + 1));
                    } else {

                        AppLogger.d("INVENTORYDB", "Date diiff is >0--");
                        values.put("today_date", System.currentTimeMillis());
                        values.put("today_count", 1);
                        values.put("week_count", (weekC + 1));
                    }
                }

                AppLogger.d("INVENTORYDB", "TOday Count--" + todayC);

                AppLogger.d("INVENTORYDB", "Week Count--" + weekC);

                cursor.close();

            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Runs even when no row was found, writing only notification_count. It matches on
        // inventory_id and customer_id, so only this customer's row is updated.
        controller.update(tableName, values, "inventory_id =? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});
    }

    /**
     * Updates the stored row of the given user, or creates it if none exists.
     *
     * @param user user object
     * @param key  inventory detail
     * @return number of updated rows, or the row id of the inserted row
     */
    public long saveinventoryDetail(Users user, String key) {

        // The id is narrowed to int for this lookup, while the update below binds the full long
        // value.
        List<Users> users = getUsersListById(user.getUserid().intValue());

        // Update-or-insert. The result is a changed-row count on update, and the new row id (or
        // -1) on insert.
        if (users.size() > 0) {

            return update(user, key, "inventory_id=? AND customer_id=?", new String[]{String.valueOf(user.getUserid()), customerId + ""});

        } else
            return create(user, key);
    }


    /**
     * @return integer value
     */
    public int update(Users user, String key, String whereInClause, String[] args) {
        ContentValues values = inventoryToContentValues(user, key);
        return DBController.getInstance(mContext).update(tableName, values, whereInClause, args);
    }


    /**
     * @param inventoryId inventory id
     * @param count       notification count
     * @param typeFlag    type
     */
    public void updateCount(long inventoryId, int count, String typeFlag) {
        ContentValues values = new ContentValues();
        // typeFlag is compared ignoring case, and a null typeFlag throws NullPointerException. Any
        // other value sets all three counters to count.
        if (typeFlag.equalsIgnoreCase("notification")) {
            values.put("notification_count", count);
        } else if (typeFlag.equalsIgnoreCase("today")) {
            values.put("today_count", count);
        } else if (typeFlag.equalsIgnoreCase("week")) {
            values.put("week_count", count);
        } else {
            values.put("notification_count", count);
            values.put("today_count", count);
            values.put("week_count", count);

        }

        controller.update(tableName, values, "inventory_id=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});
    }

    /**
     * @param inventoryId    inventory id
     * @param user           user object
     * @param userImagePath: image path
     * @return long value
     */
    public long updateUserDetail(long inventoryId, Users user,
                                 String userImagePath) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put("userDetail", gson.toJson(user));
        // user_image_path is written only when the user object has an image path. The value
        // written is the userImagePath argument.
        if (user.getImagePath() != null) {
            values.put("user_image_path", userImagePath);
        }
        return DBController.getInstance(mContext).update(tableName, values, "inventory_id"
                + "=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});
    }
}
