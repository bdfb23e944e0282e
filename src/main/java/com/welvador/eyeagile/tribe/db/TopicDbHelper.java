/*
 * Keeps tribe topics in topics_table, one row per topic, holding the whole topic as Gson JSON next
 * to lookup columns (inventory, channel, topic id, name, viewed flag, modified time). Every read,
 * update and delete also matches customer_id against the customer of the user given to the first
 * getInstance call. That user stays fixed until setInstanceToNull lets the next call build a new
 * helper. Reads skip rows with empty JSON or names, and return empty lists or an empty topic
 * rather than null.
 */
package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBTopics;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * This class performs all the database operation for
 * topics like:- insert, select, update, delete operation.
 */
public class TopicDbHelper implements DBConstant {
    /**
     * Global {@link Context} environment,to specify its Context.
     */
    private Context mContext;
    /**
     * Helper driver to perform topic related table operations.
     * Here us used as singleton.
     */
    private static TopicDbHelper topicDbHelper;

    /**
     * Entry point to database.
     */
    private final DBController controller;
    private Users users;
    int workSpaceId;
    int customerId;

    private TopicDbHelper(Context context, Users user) {
        mContext = context;
        this.users = user;
        // Throws NullPointerException if the user lacks a config, a default workspace or a
        // customer, so getInstance needs a fully loaded user.
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        customerId = users.getCustomer().getId();
        controller = DBController.getInstance(mContext);
    }

    /**
     * Creation of Singleton pattern to provide global point
     * of access for Topics.
     */
    public static TopicDbHelper getInstance(Context context, Users user) {
        // Later calls return this instance and ignore their context and user.
        if (topicDbHelper == null) {
            topicDbHelper = new TopicDbHelper(context, user);
        }
        return topicDbHelper;
    }

    /**
     * Lets the next getInstance build a helper for another user's customer id; without it the old
     * customer keeps scoping every query.
     */
    public static void setInstanceToNull() {
        topicDbHelper = null;
    }

    /**
     * Delete a given topic of the inventory from database
     */
    public void deleteTopics(long inventoryId, int topicId) {
        SQLiteDatabase database = controller.getWritableDatabase();
        // Matches every channel of the inventory, so matching rows in any channel are removed; ids
        // go in as text through string concatenation.
        database.delete("topics_table", "inventory_id=? AND topic_id=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + topicId, "" + customerId});
    }

    /**
     * Delete a given topic of the channel from database
     */
    public void deleteTopics(long inventoryId, int channelId, int topicId) {
        SQLiteDatabase database = controller.getWritableDatabase();
        database.delete("topics_table", "inventory_id=? AND channel_id=? AND topic_id=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + channelId, "" + topicId, "" + customerId});
    }

    /**
     * Select topics of a channel, newest first.
     */
    public List<TRBTopics> getTopicList(long inventoryId, int channelId) {
        List<TRBTopics> topicList = new ArrayList<TRBTopics>();
        // The ORDER BY sits in the selection text after the conditions, so the list comes newest
        // modified_time first.
        Cursor cursor = controller.select("topics_table", "inventory_id=? AND channel_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{"" + inventoryId, "" + channelId, "" + customerId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String json = cursor.getString(cursor.getColumnIndex("topic_json"));
                // Rows with null or empty JSON are dropped, so the list can be shorter than the
                // row count.
                if (json != null && !json.isEmpty()) {
                    topicList.add(new Gson().fromJson(json, TRBTopics.class));
                }
            }
            cursor.close();
        }
        return topicList;
    }

    /**
     * Returns the modified_time of each stored topic of the channel, newest first, so element 0 is
     * the latest and an empty list means nothing is stored.
     */
    public List<String> getLastDownloadTime(long inventoryId, int channelId) {
        List<String> timeList = new ArrayList<String>();
        SQLiteDatabase db = controller.getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from topics_table where inventory_id=? AND channel_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{"" + inventoryId, "" + channelId, "" + customerId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                timeList.add(cursor.getString(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }
        return timeList;
    }

    /**
     * Select the topic names of a channel.
     */
    public List<String> getTopicNameList(Integer channelId) {
        List<String> nameList = new ArrayList<String>();
        // Not limited to one inventory: the same channel id under any inventory of this customer
        // counts, and a null channelId becomes the text "null".
        Cursor cursor = controller.select("topics_table", "channel_id=? AND customer_id=?",
                new String[]{"" + channelId, "" + customerId});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("topic_name"));
                if (name != null && !name.isEmpty()) {
                    nameList.add(name);
                }
            }
            cursor.close();
        }
        return nameList;
    }

    /**
     * Returns the stored topic, or an empty topic (null id) when none is stored.
     */
    public TRBTopics getTopicById(Integer topicId) {
        TRBTopics topic = new TRBTopics();
        Cursor cursor = controller.select("topics_table", "topic_id=? AND customer_id=?",
                new String[]{"" + topicId, "" + customerId});
        if (cursor != null) {
            // Only the first matching row is read, so a topic stored under several inventories or
            // channels yields just one of them.
            if (cursor.moveToFirst()) {
                String json = cursor.getString(cursor.getColumnIndex("topic_json"));
                if (json != null && !json.isEmpty()) {
                    topic = new Gson().fromJson(json, TRBTopics.class);
                }
            }
            cursor.close();
        }
        return topic;
    }

    public boolean isTopicViewed(long inventoryId, Integer channelId, Integer topicId) {
        boolean viewed = false;
        Cursor cursor = controller.select("topics_table", "inventory_id=? AND channel_id=? AND topic_id=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + channelId, "" + topicId, "" + customerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Any value other than 1, or a missing row, reads as not viewed.
                viewed = cursor.getInt(cursor.getColumnIndex("is_viewed")) == 1;
            }
            cursor.close();
        }
        return viewed;
    }

    /**
     * Insert Topic on topics table.
     */
    public void insertTopic(int inventoryId, TRBTopics trbTopics) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", inventoryId);
        // channel_id, workspace_id and customer_id are left out when the topic lacks them. The
        // reads here still filter on customer_id from the user, not from the topic.
        if (trbTopics.getTrbChannel() != null)
            values.put("channel_id", trbTopics.getTrbChannel().getId());
        values.put("topic_id", trbTopics.getId());
        values.put("topic_name", AppUtil.getHtml(trbTopics.getTopicName()));
        values.put("topic_json", new Gson().toJson(trbTopics));
        // Each insert starts the topic unviewed; updateTopicView is what sets the flag to 1.
        values.put("is_viewed", 0);
        values.put("modified_time", trbTopics.getModifiedTime());
        if (trbTopics.getWorkspace() != null)
            values.put("workspace_id", trbTopics.getWorkspace().getId());
        if (trbTopics.getCustomer() != null)
            values.put("customer_id", trbTopics.getCustomer().getId());
        controller.insert("topics_table", values);
    }

    /**
     * Stores the changed topic.
     */
    public void updateTopic(long inventoryId, Integer channelId, TRBTopics trbTopics) {
        // Only the name and the JSON change, so is_viewed and modified_time keep their stored
        // values; a topic with no matching row is not inserted.
        ContentValues values = new ContentValues();
        values.put("topic_name", AppUtil.getHtml(trbTopics.getTopicName()));
        values.put("topic_json", new Gson().toJson(trbTopics));
        SQLiteDatabase database = controller.getWritableDatabase();
        database.update("topics_table", values, "inventory_id=? AND channel_id=? AND topic_id=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + channelId, "" + trbTopics.getId(), "" + customerId});
    }

    /**
     * Marks the topic as viewed by this user and stores it.
     */
    public void updateTopicView(long inventoryId, Integer channelId, TRBTopics trbTopics) {
        ContentValues values = new ContentValues();
        // topic_name is not refreshed here, only the flag and the JSON; matching uses the given
        // inventory and channel with the topic's own id.
        values.put("is_viewed", 1);
        values.put("topic_json", new Gson().toJson(trbTopics));
        SQLiteDatabase database = controller.getWritableDatabase();
        database.update("topics_table", values, "inventory_id=? AND channel_id=? AND topic_id=? AND customer_id=?",
                new String[]{"" + inventoryId, "" + channelId, "" + trbTopics.getId(), "" + customerId});
    }
}
