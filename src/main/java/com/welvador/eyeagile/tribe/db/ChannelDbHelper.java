package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBChannel;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class performs all the database operation for
 * channel like:- insert, select, delete operation.
 */
public class ChannelDbHelper implements DBConstant {
    /**
     * Global {@link Context} environment,to specify its Context.
     */
    private Context mContext;
    /**
     * Helper driver to perform channel related table operations.
     * Here us used as singleton.
     */
    private static ChannelDbHelper postDbHelper;

    /**
     * Entry point to database.
     */
    private final DBController controller;
    private Users users;
    int workSpaceId;
    int customerId;

    /**
     * Creates the helper for the given user's workspace and customer.
     *
     * @param context- Global {@link Context} environment.
     */
    private ChannelDbHelper(Context context, Users user) {
        mContext = context;
        this.users = user;
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        customerId = users.getCustomer().getId();
        controller = DBController.getInstance(mContext);
    }

    /**
     * Creation of Singleton pattern to provide global point
     * of access for Channel.
     *
     * @param context- Global {@link Context} environment.
     * @return instance of ChannelDbHelper-
     */
    public static ChannelDbHelper getInstance(Context context, Users user) {
        if (postDbHelper == null) {
            postDbHelper = new ChannelDbHelper(context, user);
        }
        return postDbHelper;
    }

    public static void setInstanceToNull() {
        postDbHelper = null;
    }

    /**
     * Delete all channels from database
     */
    public void deleteAllRows() {
        SQLiteDatabase db = controller.getWritableDatabase();
        db.execSQL("DELETE FROM channels_table");
    }

    /**
     * Keeps only the newest rows of the given table, ordered by the given column.
     */
    public void deleteByGivenLimit(int limit, String tableName, String columnName) {
        SQLiteDatabase db = controller.getWritableDatabase();
        String deleteQuery = "delete from " + tableName + " where "
                + "id" + " NOT IN (select " + "id" + " from "
                + tableName + " ORDER BY  " + columnName + " desc LIMIT " + limit + ")";
        db.execSQL(deleteQuery);
    }

    /**
     * Delete a given channel form database
     */
    public void deleteChannels(Integer postId) {
        SQLiteDatabase database = controller.getWritableDatabase();
        database.delete("channels_table", "channel_id=? AND customer_id=?",
                new String[]{""+postId, ""+customerId});

    }

    /**
     * Returns the channel id for the given inventory and channel name, or 0.
     */
    public Integer getChannelId(long inventory_id, String name) {

        int channelId = 0;
        Cursor cursor = null;
        cursor = controller.select("channels_table", "inventory_id=? AND channel_name=? AND customer_id=?",
                new String[]{"" + inventory_id, "" + name,""+customerId});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                channelId = cursor.getInt(cursor.getColumnIndex("channel_id"));

            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return channelId;
    }

    /**
     * Select channels on base of inventory_id form database
     */
    public ArrayList<TRBChannel> getChannelList(long inventoryId) {

        ArrayList<TRBChannel> trbChannelList = new ArrayList<TRBChannel>();
        TRBChannel trbChannel = null;
        Cursor cursor = controller.select("channels_table", "inventory_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{"" + inventoryId, ""+customerId});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("channel_json"));
                if (json != null && !json.isEmpty()) {
                    Gson gson = new Gson();
                    trbChannel = gson.fromJson(json, TRBChannel.class);
                    trbChannelList.add(trbChannel);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return trbChannelList;
    }

    /**
     * Select a given {@link String} of  channel name on base of inventory_id form database
     */
    public List<String> getChannelNameList(long inventoryId) {

        List<String> channelList = new ArrayList<String>();
        Cursor cursor = controller.select("channels_table", "inventory_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{"" + inventoryId, ""+customerId});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("channel_name"));
                if (json != null && !json.isEmpty()) {

                    channelList.add(json);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }
        return channelList;
    }

    public List<String> getLastDownloadTime(long inventory_id) {

        List<String> timeList = new ArrayList<String>();

        SQLiteDatabase db = controller.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from channels_table where inventory_id=? AND customer_id=? ORDER BY modified_time DESC", new String[]{""+inventory_id,""+customerId});
        if (cursor != null) {

            while (cursor.moveToNext()) {
                timeList.add(cursor.getString(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }

        return timeList;

    }

    /**
     * Insert Channel on channel table.
     */
    public void insertChannel(long inventory_id, TRBChannel trbChannel) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", inventory_id);
        values.put("channel_id", trbChannel.getId());
        values.put("channel_name", AppUtil.getHtml(trbChannel.getChannelName()));
        values.put("channel_json", AppUtil.getHtml(new Gson().toJson(trbChannel)));
        values.put("modified_time", (trbChannel.getModifiedTime()));
        if(trbChannel.getWorkspace()!=null)
            values.put("workspace_id",trbChannel.getWorkspace().getId());
        if(trbChannel.getCustomer()!=null)
            values.put("customer_id",trbChannel.getCustomer().getId());

        controller.insert("channels_table", values);

    }

}
