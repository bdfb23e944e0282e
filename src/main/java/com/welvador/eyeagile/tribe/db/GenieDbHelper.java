/*
 * Stores and reads genie posts as JSON in post_genie_table through the shared DBController. One
 * instance is kept statically, and its constructor fixes the workspace and customer ids from the
 * user it was first built with, so setInstanceToNull must run before getInstance can take a
 * different user. Reads and per-user deletes filter on inventory_id and customer_id, while inserts
 * take customer_id from the post itself.
 */
package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBPost;

public class GenieDbHelper implements DBConstant {

    private static GenieDbHelper genieDbHelper = null;

    private final DBController controller;
    private Context mContext;
    private Users users;
    int workSpaceId;
    int customerId;

    private String tableName = "post_genie_table";

    /**
     * GenieDbHelper constructor
     *
     * @param context : context of caller activity
     */
    public GenieDbHelper(Context context, Users user) {
        this.mContext = context;
        this.users = user;
        // Requires the user to have a config with a default workspace and a customer; otherwise
        // these chained calls throw NullPointerException.
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        customerId = users.getCustomer().getId();
        controller = DBController.getInstance(mContext);

    }

    /**
     * Method to get instance of this class object
     *
     * @param context : context of caller activity
     * @return : returns object of GenieDbHelper
     */
    public static GenieDbHelper getInstance(Context context, Users user) {
        // Once an instance exists, the context and user passed here are ignored.
        if (genieDbHelper == null)
            genieDbHelper = new GenieDbHelper(context, user);
        return genieDbHelper;
    }

    public static void setInstanceToNull() {
        genieDbHelper = null;
    }

    public void deleteAllRows() {
        // Clears rows of every customer, unlike deleteGenieDataForUser.
        controller.getWritableDatabase().execSQL("DELETE FROM post_genie_table");
    }

    /**
     * @param inventoryId
     * @return integer value
     */
    public int deleteGenieDataForUser(long inventoryId) {
        // Holds the count of deleted rows, not a cursor.
        int cursor = controller.getWritableDatabase().delete(tableName, "inventory_id =? AND customer_id=?",
                new String[]{"" + inventoryId, customerId + ""});
        return cursor;
    }

    /**
     * @param inventoryId
     * @return trbPost object
     */
    public TRBPost getGeniePost(long inventoryId) {
        TRBPost trbPost = new TRBPost();
        Cursor cursor = controller.getReadableDatabase().rawQuery(
                "Select * from " + tableName + " where inventory_id=? AND customer_id=?", new String[]{"" + inventoryId, customerId + ""});

        // Only the first matching row is read; with no match a blank TRBPost is returned, never
        // null.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToNext();
            trbPost = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("genie_json")), TRBPost.class);
        }
        cursor.close();

        return trbPost;
    }

    public long insertGenieData(long inventoryId, TRBPost genieData) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", inventoryId);
        values.put("post_id", genieData.getId());
        values.put("genie_json", new Gson().toJson(genieData));
        if (genieData.getWorkspace() != null)
            values.put("workspace_id", genieData.getWorkspace().getId());
        // Without a customer the column stays NULL, and customer_id=? never matches NULL, so
        // getGeniePost cannot find that row.
        if (genieData.getCustomer() != null)
            values.put("customer_id", genieData.getCustomer().getId());

        // SQLiteDatabase.insert gives -1 when the insert fails.
        long id = controller.insert(tableName, values);
        return id;
    }
}
