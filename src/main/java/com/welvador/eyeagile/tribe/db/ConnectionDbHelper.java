/*
 * Stores linked tribe members per inventory in connection_table and reads them back as Users,
 * TRBUsers or TRBFriendList objects. getInstance builds one shared instance from the first user
 * passed and keeps it until setInstanceToNull, snapshotting that user's workspace and customer
 * ids. Every select, update and delete here except deleteAllRows filters on inventory_id and that
 * customer_id. Inserts take customer_id and workspace_id from the friend list being stored rather
 * than from the helper. Follow state is kept as 1 or 0 in isFollow and becomes a boolean on read.
 */
package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welvador.eyeagile.common.bean.Roles;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBFriendList;
import com.welvador.eyeagile.tribe.Model.TRBUsers;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to fetch all linked tribe members data.
 */
public class ConnectionDbHelper implements DBConstant {
    /**
     * Global {@link Context} environment, to specify its Context.
     */
    private Context mContext;
    /**
     * Entry point to database.
     */
    private final DBController controller;
    /**
     * Helper driver to perform connection related table operations.
     * Here us used as singleton.
     */
    private static ConnectionDbHelper connectionDbHelper;
    private Users users;
    /**
     * Fixed at construction. Only customerId is used in queries, while workSpaceId is kept but not
     * read by any method here.
     */
    int workSpaceId;
    int customerId;

    /**
     * Creates the helper for the given user's workspace and customer.
     *
     * @param context- Global {@link Context} environment.
     */
    private ConnectionDbHelper(Context context, Users user) {
        mContext = context;
        this.users = user;
        // If the user config, default workspace or customer is null, construction throws a
        // NullPointerException.
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        customerId = users.getCustomer().getId();
        controller = DBController.getInstance(mContext);
    }

    /**
     * Creation of Singleton pattern to provide global point
     * of access for all connection CRUD operations on database.
     *
     * @return instance of ConnectionDbHelper-
     */
    public static ConnectionDbHelper getInstance(Context context, Users user) {
        // Once built, later calls return the same helper whatever context or user they pass, so a
        // different user's customer id is not picked up until setInstanceToNull runs.
        if (connectionDbHelper == null) {
            connectionDbHelper = new ConnectionDbHelper(context, user);
        }
        return connectionDbHelper;
    }

    public static void setInstanceToNull() {
        // Clearing the instance makes the next getInstance build a helper from the user it is
        // given.
        connectionDbHelper = null;
    }

    /**
     * Used to convert a particular cursor to {@link TRBFriendList} object.
     *
     * @param cursor- object {@link Cursor}
     * @return- {@link TRBFriendList} object
     */
    public TRBFriendList cursorToConnection(Cursor cursor) {
        // The cursor must already sit on a row. The role and team columns are rebuilt into a
        // one-element Roles list, and isFollow equal to 1 maps to true with any other value
        // mapping to false.
        TRBFriendList trbConnection = new TRBFriendList();
        Users user = new Users();

        user.setUserid(cursor.getInt(cursor.getColumnIndex("userId")));
        user.setFirstname(cursor.getString(cursor.getColumnIndex("firstName")));
        user.setLastname(cursor.getString(cursor.getColumnIndex("lastName")));
        user.setEmail(cursor.getString(cursor.getColumnIndex("emailId")));
        user.setLastLoginDate(cursor.getLong(cursor.getColumnIndex("lastActiveTime")));
        user.setImagePath(cursor.getString(cursor.getColumnIndex("user_image_path")));

        Roles roles = new Roles();
        roles.setRolename(cursor.getString(cursor.getColumnIndex("role")));
        roles.setTeam(cursor.getString(cursor.getColumnIndex("team")));
        ArrayList<Roles> rolesArrayList = new ArrayList<Roles>();
        rolesArrayList.add(roles);
        user.setRoles(rolesArrayList);

        trbConnection.setReceiver(user);
        trbConnection.setFollow(cursor.getInt(cursor.getColumnIndex("isFollow")) == 1);
        return trbConnection;
    }

    /**
     * Delete all the rows from the connection table.
     */
    public void deleteAllRows() {
        SQLiteDatabase db = controller.getWritableDatabase();
        // Unlike the other methods, this removes rows for every inventory and every customer.
        db.execSQL("DELETE FROM connection_table");
    }

    /**
     * Delete a given Connection
     */
    public void deleteConnection(long inventoryId, long connectionId) {
        // connectionId is matched against the userId column.
        controller.delete("connection_table", "inventory_id=? and userId=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + connectionId, "" + customerId});
    }

    /**
     * Used to Get All {@link TRBUsers} LIST for linked tribe members.
     */
    public List<TRBUsers> getAllConnectionList(long inventoryId) {
        List<TRBUsers> usersList = new ArrayList<>();
        Cursor cursor = controller.select("connection_table", "inventory_id=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + customerId});
        // The select result is used without a null check. Each row becomes a TRBUsers marked
        // "linked", carrying names, email, last login and the single role but no image path or
        // follow state.
        while (cursor.moveToNext()) {
            TRBUsers trbUsers = new TRBUsers();
            Users user = new Users();

            user.setUserid(cursor.getInt(cursor.getColumnIndex("userId")));
            user.setFirstname(cursor.getString(cursor.getColumnIndex("firstName")));
            user.setLastname(cursor.getString(cursor.getColumnIndex("lastName")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("emailId")));
            user.setLastLoginDate(cursor.getLong(cursor.getColumnIndex("lastActiveTime")));

            Roles roles = new Roles();
            roles.setRolename(cursor.getString(cursor.getColumnIndex("role")));
            roles.setTeam(cursor.getString(cursor.getColumnIndex("team")));
            ArrayList<Roles> rolesArrayList = new ArrayList<Roles>();
            rolesArrayList.add(roles);
            user.setRoles(rolesArrayList);

            trbUsers.setUser(user);
            trbUsers.setUserAction("linked");
            usersList.add(trbUsers);
        }
        cursor.close();
        return usersList;
    }

    /**
     * Used to Get All Connection LIST for linked tribe members.
     */
    public List<TRBFriendList> getConnectionList(long inventoryId) {
        List<TRBFriendList> connectionList = new ArrayList<>();
        Cursor cursor = controller.select("connection_table", "inventory_id=? AND customer_id=?", new String[]{"" + inventoryId,""+customerId});
        // Delegates row mapping to cursorToConnection, so this list includes the image path and
        // follow state.
        while (cursor.moveToNext()) {
            connectionList.add(cursorToConnection(cursor));
        }
        cursor.close();
        return connectionList;
    }

    public String getImageProfileImagePath(long inventoryId, Integer userId) {
        String IMAGE_PATH = "";
        Cursor cursor = controller.select("connection_table", "inventory_id=? AND userId =? AND customer_id=?", new String[]{"" + inventoryId, userId+"",""+customerId});
        // Returns an empty string when no row matches. When several rows match, only the first
        // row's image path is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            IMAGE_PATH = cursor.getString(cursor.getColumnIndex("user_image_path"));
        }
        cursor.close();
        return IMAGE_PATH;
    }

    public List<Long> getLastDownloadTime(long inventory_id) {

        List<Long> timeList = new ArrayList<Long>();

        SQLiteDatabase db = controller.getReadableDatabase();
        // Gives one modified_time per stored row, newest first, so the first element is the latest
        // change for the inventory.
        Cursor cursor = db.rawQuery("Select * from connection_table where inventory_id=? AND customer_id=? ORDER BY modified_time DESC", new String[]{""+inventory_id,""+customerId});
        if (cursor != null) {

            while (cursor.moveToNext()) {
                timeList.add(cursor.getLong(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }

        return timeList;
    }

    /**
     * Gets the connected users
     *
     * @param inventoryId task id
     * @return Connection list
     */
    public List<Users> getMyConnectionList(long inventoryId) {
        List<Users> userList = new ArrayList<>();
        Cursor cursor = controller.select("connection_table", "inventory_id=? AND customer_id=?", new String[]{"" + inventoryId,""+customerId});
        // Fills only identity fields and the image path. Roles, last login and follow state are
        // not read.
        while (cursor.moveToNext()) {
            Users user = new Users();

            user.setUserid(cursor.getInt(cursor.getColumnIndex("userId")));
            user.setFirstname(cursor.getString(cursor.getColumnIndex("firstName")));
            user.setLastname(cursor.getString(cursor.getColumnIndex("lastName")));
            user.setEmail(cursor.getString(cursor.getColumnIndex("emailId")));
            user.setImagePath(cursor.getString(cursor.getColumnIndex("user_image_path")));

            userList.add(user);
        }
        cursor.close();

        return userList;
    }

    /**
     * Stores  Connection To be Followed
     */
    public void insertConnection(long inventoryId, TRBFriendList trbFriendList) {
        ContentValues values;
        values = new ContentValues();
        Users user = trbFriendList.getReceiver();
        // Nothing is written when the friend list has no receiver. Whether the row already exists
        // is not checked here, and isConnectionAvailable answers that.
        if (user != null) {
            values.put("inventory_id", inventoryId);
            values.put("userId", user.getUserid());
            values.put("firstName", user.getFirstname());
            values.put("lastName", user.getLastname());
            values.put("emailId", user.getEmail());
            values.put("lastActiveTime", user.getLastLoginDate());
            // Only the first role is stored. When roles are null, empty, or the first entry is
            // null, role and team are stored as "-".
            values.put("role", user.getRoles() != null && user.getRoles().size() > 0 && user.getRoles().get(0) != null ? user.getRoles().get(0).getRolename() : "-");
            values.put("team", user.getRoles() != null && user.getRoles().size() > 0 && user.getRoles().get(0) != null ? user.getRoles().get(0).getTeam() : "-");
            values.put("isFollow", trbFriendList.getFollow() ? 1 : 0);
            values.put("user_image_path", user.getImagePath());
            values.put("modified_time", trbFriendList.getModifiedTime());
            // customer_id is written only when the friend list carries a customer, and every read
            // above matches rows by the helper's customerId.
            if(trbFriendList.getWorkspace()!=null)
                values.put("workspace_id",trbFriendList.getWorkspace().getId());
            if(trbFriendList.getCustomer()!=null)
                values.put("customer_id",trbFriendList.getCustomer().getId());

            controller.insert("connection_table", values);
        }
    }

    public boolean isConnectionAvailable(long inventoryId, Integer userId) {
        Cursor cursor = null;
        cursor = controller.select("connection_table", "inventory_id=? AND userId =? AND customer_id=?", new String[]{"" + inventoryId, "" + userId,""+customerId});
        // The cursor is closed either way, after AppUtil.isCursorNotNull has judged it.
        boolean available = AppUtil.isCursorNotNull(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return available;

    }

    /**
     * Update Connection  to be followed ,unfollowed
     */
    public void updateConnection(long inventoryId, long userId, int isFollow) {
        ContentValues values = new ContentValues();
        // The raw value is stored as given. cursorToConnection reads only 1 as followed, matching
        // the 1 or 0 written by insertConnection.
        values.put("isFollow", isFollow);

        controller.update("connection_table", values, "inventory_id=? AND userId =? AND customer_id=?", new String[]{""+inventoryId, ""+userId,""+customerId});
    }

    /**
     * Updates last active time, follow state and modified time of a stored connection.
     */
    public void updateConnection(long inventoryId, TRBFriendList trbFriendList) {
        ContentValues values = new ContentValues();
        // A friend list without a receiver makes the getters below throw a NullPointerException.
        Users user = trbFriendList.getReceiver();

        // Only last active time, follow state and modified_time change. Names, roles and the image
        // path keep their stored values.
        values.put("lastActiveTime", user.getLastLoginDate());
        values.put("isFollow", trbFriendList.getFollow() ? 1 : 0);
        values.put("modified_time", trbFriendList.getModifiedTime());

       controller.update("connection_table", values, "inventory_id=? AND userId =? AND customer_id=?", new String[]{""+inventoryId, ""+user.getUserid(),""+customerId});

    }

    public void updateUserImage(long inventoryId, Users userModel) {
        ContentValues values = new ContentValues();
        // Only the image path changes, for the row matching this user's id within the inventory
        // and customer.
        values.put("user_image_path", userModel.getImagePath());

        controller.update("connection_table", values, "inventory_id=? AND userId =? AND customer_id=?", new String[]{""+inventoryId, ""+userModel.getUserid(),""+customerId});

    }

}
