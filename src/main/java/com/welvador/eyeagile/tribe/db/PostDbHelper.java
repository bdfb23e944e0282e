/*
 * Caches posts in post_table per inventory id and customer. Each post is stored as Gson JSON with
 * its category and modified time, and with a space or topic id depending on the category; a JSON
 * attachment list is written separately. insertPost creates a row, and insertAttachmentPathList
 * and updatePostJson later fill or replace columns of that row. The read methods decode post_json
 * and set the stored attachment list back on the post. customerId comes from the Users given to
 * the first getInstance and stays fixed until setInstanceToNull lets a new instance be built.
 */
package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.Model.TRBPostAttachment;
import com.welvador.eyeagile.tribe.Utils.AppLogger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PostDbHelper implements DBConstant {

    /**
     * getInstance builds this on its first call with that call's Context and Users, and returns it
     * unchanged afterwards.
     */
    private static PostDbHelper postDbHelper;
    private final DBController controller;
    int workSpaceId;
    int customerId;
    private Context mContext;
    private Users users;

    private PostDbHelper(Context mContext, Users users) {
        this.mContext = mContext;
        this.users = users;
        // Needs users to have a config with a default workspace and a customer; a null along
        // either chain throws here, before any instance is cached.
        workSpaceId = this.users.getUserConfig().getDefaultWorkspace().getId();
        customerId = this.users.getCustomer().getId();
        this.controller = DBController.getInstance(this.mContext);


    }

    public static PostDbHelper getInstance(Context mContext, Users users) {

        if (postDbHelper == null) {
            postDbHelper = new PostDbHelper(mContext, users);
        }
        return postDbHelper;
    }

    /**
     * Drops the cached instance so the next getInstance reads customerId from the Users it is
     * given.
     */
    public static void setInstanceToNull() {
        postDbHelper = null;
    }

    /**
     * talkSpcae picks the category filter: CONNECTION in any case reads DEFAULT posts, SPACE
     * passes the argument itself as the category, and anything else, including null, returns every
     * category for the inventory id and customer.
     */
    public List<TRBPost> getPostList(long workspaceId, String talkSpcae) {
        Cursor cursor = null;
        if ("CONNECTION".equalsIgnoreCase(talkSpcae)) {
            cursor = controller.getReadableDatabase().
                    rawQuery("Select * from post_table where inventory_id=? AND customer_id=? AND post_category=?" +
                            " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + "", "DEFAULT"});

        } else if ("SPACE".equalsIgnoreCase(talkSpcae)) {
            cursor = controller.getReadableDatabase().
                    rawQuery("Select * from post_table where inventory_id=? AND customer_id=? AND post_category=?" +
                            " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + "", talkSpcae});
        } else {
            cursor = controller.getReadableDatabase().
                    rawQuery("Select * from post_table where inventory_id=? AND customer_id=?" +
                            " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + ""});
        }

        List<TRBPost> postList = new ArrayList<>();
        // The attachment list is read from its own column and set on the inner post; when no list
        // was stored the column is null and Gson yields null.
        if (cursor != null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                TRBPost post = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("post_json")), TRBPost.class);
                Type type = new TypeToken<List<TRBPostAttachment>>() {
                }.getType();

                List<TRBPostAttachment> imageList = (List<TRBPostAttachment>) new Gson().fromJson(cursor.getString(cursor.getColumnIndex("ATTACHMENT_PATH_LIST")), type);
                post.getTrbPost().setTrbPostAttachments(imageList);

                postList.add(post);

            }
            cursor.close();
        }
        return postList;
    }

    /**
     * Reads SPACE posts for one space id, newest first; SpaceID is compared as text both in SQL
     * and in the contains check below.
     */
    public List<TRBPost> getPostListBySpaceID(Integer workspaceId, String SpaceID) {
        Cursor cursor = controller.getReadableDatabase().
                rawQuery("Select * from post_table where inventory_id=? AND customer_id=? AND post_category =? AND post_spaces_id =?" +
                        " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + "", "SPACE", SpaceID});

        List<TRBPost> postList = new ArrayList<>();
        if (cursor != null && cursor.getColumnCount() > 0) {
            while (cursor.moveToNext()) {
                String post_spaces_id = cursor.getString(cursor.getColumnIndex("post_spaces_id"));
                // Rows with a null or empty post_spaces_id are skipped before decoding.
                if (post_spaces_id != null && !"".equals(post_spaces_id) && post_spaces_id.contains(SpaceID)) {
                    TRBPost post = new Gson().fromJson(cursor.getString(cursor.getColumnIndex("post_json")), TRBPost.class);

                    Type type = new TypeToken<List<TRBPostAttachment>>() {
                    }.getType();
                    List<TRBPostAttachment> imageList = (List<TRBPostAttachment>) new Gson().
                            fromJson(cursor.getString(cursor.getColumnIndex("ATTACHMENT_PATH_LIST")), type);
                    post.getTrbPost().setTrbPostAttachments(imageList);

                    postList.add(post);
                }
            }
            cursor.close();
        }
        return postList;
    }

    /*This method is used to insert post Json into db*/
    public void insertPost(long workspaceId, TRBPost postJson) {

        ContentValues values = new ContentValues();
        values.put("inventory_id", workspaceId);
        values.put("post_id", postJson.getId());
        values.put("post_json", new Gson().toJson(postJson));
        values.put("post_category", postJson.getTrbPost().getCategory());
        values.put("modified_time", postJson.getModifiedTime());
        if (postJson.getTrbPost().getWorkspace() != null)
            values.put("workspace_id", postJson.getTrbPost().getWorkspace().getId());
        if (postJson.getTrbPost().getCustomer() != null)
            values.put("customer_id", postJson.getTrbPost().getCustomer().getId());

        // post_spaces_id is filled only when the category is SPACE in any case and the space has
        // an id; getPostListBySpaceID and deletePostOfSpace rely on it.
        if (postJson.getTrbPost() != null && postJson.getTrbPost().getSpace() != null && postJson.getTrbPost().getSpace().getId() != null
                && postJson.getTrbPost() != null && postJson.getTrbPost().getCategory() != null && "SPACE".equalsIgnoreCase(postJson.getTrbPost().getCategory())) {

            values.put("post_spaces_id", postJson.getTrbPost().getSpace().getId().intValue());
        }

        // topic_id is filled only for TOPIC posts whose topic has an id, which deletePostOfTopics
        // filters on.
        if (postJson.getTrbPost() != null && postJson.getTrbPost().getTrbTopics() != null && postJson.getTrbPost().getTrbTopics().getId() != null
                && postJson.getTrbPost().getCategory() != null && "TOPIC".equalsIgnoreCase(postJson.getTrbPost().getCategory())) {
            values.put("topic_id", postJson.getTrbPost().getTrbTopics().getId().intValue());
        }

        controller.insert("post_table", values);
    }

    /*This method is used to store the attachment list of a post in db*/
    public void insertAttachmentPathList(long workspaceId, int postid, List<TRBPostAttachment> filePaths) {

        // Writes the attachments as a JSON array into the row insertPost made for this post,
        // inventory id and customer; with no such row the update changes nothing, so insertPost
        // must run first.
        ContentValues values = new ContentValues();
        values.put("ATTACHMENT_PATH_LIST", new Gson().toJson(filePaths));
        controller.update("post_table", values, "inventory_id =? AND post_id =? AND customer_id=?",
                new String[]{workspaceId + "", postid + "", customerId + ""});
    }

    /*This method is used to update the stored post Json in db*/
    public void updatePostJson(long workspaceId, TRBPost postJson) {

        // Replaces only post_json; category, modified time, space, topic and attachment columns
        // keep their earlier values.
        ContentValues values = new ContentValues();
        values.put("post_json", new Gson().toJson(postJson));
        controller.update("post_table", values, "inventory_id =? AND post_id =? AND customer_id=?",
                new String[]{workspaceId + "", postJson.getId() + "", customerId + ""});
    }

    /*This method is used to delete the stored row of the given post*/
    public void deletePreviousPost(long workspaceID, TRBPost post) {

        // Removes this post's row for the inventory id and customer, its stored attachment list
        // included.
        controller.getWritableDatabase().delete("post_table", "inventory_id =? AND post_id =? AND customer_id=?",
                new String[]{workspaceID + "", post.getId() + "", customerId + ""});

    }


    /**
     * Clears post_table for every inventory id and customer, not just the current ones.
     */
    public void deleteAllRows() {
        controller.getWritableDatabase().execSQL("DELETE FROM post_table");
    }


    /**
     * Keeps the first limit rows when sorted by the column named in countName descending, across
     * all inventories and customers, and deletes the rest; e.g. with 80 rows and limit 50, the 30
     * lowest-ranked rows go. countName is placed into the SQL text, so it must be a column name.
     */
    public void deleteByGivenLimit(int limit, String countName) {
        Cursor cursor = null;
        try {

            cursor = controller.getWritableDatabase()
                    .rawQuery("delete from post_table where id NOT IN " +
                                    "(select id from post_table ORDER BY " + countName + " desc LIMIT " + limit + ")",
                            null);
            // The log shows the cursor count; any exception is printed and not rethrown, and
            // finally closes the cursor.
            AppLogger.d("PostDBHelper", "==== cursor size :" + (cursor != null ? cursor.getCount() : 0));
        } catch (Exception e) {
            e.printStackTrace();

        }finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }


    /*This method is used to delete all posts who has posts_spaces_id*/
    public void deletePostOfSpace(long workspaceID, Integer spacesId) {
        // Removes every post stored under this space id for the inventory and customer; only SPACE
        // posts carry post_spaces_id.
        controller.getWritableDatabase().execSQL("DELETE FROM post_table WHERE inventory_id=? AND post_spaces_id=? AND customer_id=?",
                new String[]{workspaceID + "", spacesId + "", customerId + ""});
    }

    public void deletePostOfTopics(long workspaceID, Integer topicId) {
        // Same for topic_id, which only TOPIC posts carry.
        controller.getWritableDatabase().execSQL("DELETE FROM post_table WHERE inventory_id=? AND topic_id=? AND customer_id=?",
                new String[]{workspaceID + "", topicId + "", customerId + ""});
    }


    /*This method is used to get last modified time*/
    public List<String> getLastDownloadTime(long workspaceId) {
        // Reads each modified_time as text, newest first, so the first element is the latest;
        // empty when nothing is cached for this inventory and customer.
        List<String> timeList = new ArrayList<>();
        Cursor cursor = controller.getReadableDatabase().
                rawQuery("Select * from post_table where inventory_id=? AND customer_id=?" +
                        " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                timeList.add(cursor.getString(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }
        return timeList;
    }

}
