/*
 * Stores Tag objects per customer in tag_data as Gson JSON, with tag id, customer id,
 * modified_time and ui_order in their own columns. All work goes through the DBController fetched
 * in the constructor. Read methods close their cursor in finally and turn exceptions into a
 * printed stack trace plus null or a partial list. saveData probes for an existing tag/customer
 * row and then updates it or inserts a new one, and getLastTagEntry gives the largest
 * modified_time stored for a customer.
 */
package com.welvador.eyeagile.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.idea.bean.Tag;

import java.util.ArrayList;
import java.util.List;

public class TagDataDB implements DBConstants {

    private DBController controller = null;

    public TagDataDB(Context context) {
        controller = DBController.getInstance(context);
    }

    /**
     * The parameters come customer first, but the args array puts tagId first to match the
     * selection; for example (12, 7) yields {"7","12"}. saveData passes them in this order.
     */
    private Cursor getDataById(int customerId, int tagId) {
        String[] args = {tagId + "", customerId + ""};
        return controller.select("tag_data", "tag_id=? AND customer_id=?", args);
    }

    public void delete(int tagId, int customerId) {
        controller.delete("tag_data", "tag_id=? AND customer_id=?", new String[]{tagId + "", customerId + ""});
    }

    /**
     * Sorts the customer's rows by modified_time descending and reads the first, giving the
     * largest stored value. Returns null when there are no rows or on error.
     */
    public String getLastTagEntry(int customerId) {
        String modifiedTime = null;
        Cursor cursor = null;
        try {
            String query = "select * from tag_data where customer_id=? ORDER BY modified_time DESC;";
            cursor = controller.getReadableDatabase().rawQuery(query, new String[]{customerId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    modifiedTime = cursor.getString(cursor.getColumnIndex("modified_time"));
                }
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
    
    /**
     * Filters on tag_id alone, so if the same tag id is stored under several customers, the first
     * row the cursor returns is used.
     */
    public Tag getTagById(int tagId) {
        Tag tag = null;
        Cursor cursor = null;
        try {
            cursor = controller.select("tag_data", "tag_id=?", new String[]{ tagId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToNext()) {
                        String tagJson = cursor.getString(cursor.getColumnIndex("json"));
                        tag = new Gson().fromJson(tagJson, Tag.class);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tag;
    }
    
    public List<Tag> getTagList(int customerId) {
        List<Tag> tagList = new ArrayList<Tag>();
        Cursor cursor = null;
        try {
            // Ordering by ui_order travels inside the selection text. An empty list comes back
            // when the customer has no tags.
            cursor = controller.select("tag_data", "customer_id=? ORDER BY ui_order ASC;", new String[]{ customerId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String tagJson = cursor.getString(cursor.getColumnIndex("json"));
                        Tag tag = new Gson().fromJson(tagJson, Tag.class);
                        tagList.add(tag);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tagList;
    }

    /**
     * Returns just the tag_id column for each of the customer's rows, in cursor order.
     */
    public List<Integer> getTagListIds(int customerId) {
        List<Integer> tagsIds = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = controller.select("tag_data", "customer_id=?", new String[]{customerId + ""});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        int tagID = cursor.getInt(cursor.getColumnIndex("tag_id"));
                        tagsIds.add(tagID);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return tagsIds;
    }

    
    /**
     * customerId is passed in separately rather than read from the tag. It forms half of the key
     * used for both the lookup and the update.
     */
    public long saveData(Tag tag, int customerId) {
        Cursor cursor = getDataById(customerId, tag.getId());
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        ContentValues cv = new ContentValues();
        if (exists) {
            cv.put("customer_id", customerId);
            cv.put("tag_id", tag.getId());
            cv.put("json", new Gson().toJson(tag));
            cv.put("modified_time", tag.getModifiedTime());
            // Unlike status rows, ui_order is written on every save, so an update always replaces
            // the stored order with getOrderNo's value.
            cv.put("ui_order", tag.getOrderNo());
            return controller.update("tag_data", cv, "tag_id=? AND customer_id=?", new String[]{tag.getId() + "", customerId+""});
        } else {
            cv.put("tag_id", tag.getId());
            cv.put("customer_id", customerId);
            cv.put("json", new Gson().toJson(tag));
            cv.put("modified_time", tag.getModifiedTime());
            cv.put("ui_order", tag.getOrderNo());
            return controller.create("tag_data", cv);
        }
    }
}
