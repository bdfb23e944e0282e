package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.DBConstant;
import com.welvador.eyeagile.tribe.Model.TRBSpaces;
import com.welvador.eyeagile.tribe.Utils.AppLogger;
import com.welvador.eyeagile.tribe.Utils.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton over all_spaces_table and my_spaces_table. Reads, updates and deletes are scoped by
 * the customer id captured at construction.
 */
public class SpaceDbHelper implements DBConstant {

    private static SpaceDbHelper spaceDbHelper;
    private final DBController controller;
    private Context mContext;
    int workSpaceId;
    int customerId;
    private Users users;
    private static final String TAG = SpaceDbHelper.class.getSimpleName();

    private SpaceDbHelper(Context mContext, Users users) {
        this.mContext = mContext;
        this.users = users;
        // The ids are read once here. setInstanceToNull is needed before a different user takes
        // effect.
        this.workSpaceId = this.users.getUserConfig().getDefaultWorkspace().getId();
        customerId = this.users.getCustomer().getId();
        this.controller = DBController.getInstance(this.mContext);
    }

    /**
     * Only the first call's Context and Users are used while an instance exists.
     */
    public static SpaceDbHelper getInstance(Context mContext, Users users) {

        if (spaceDbHelper == null) {
            spaceDbHelper = new SpaceDbHelper(mContext, users);
        }
        return spaceDbHelper;
    }

    public static void setInstanceToNull() {
        spaceDbHelper = null;
    }


    /**
     *  All Space Table Start
     */


    /**
     * Entry in All Space Table - used to insert Space in table.
     *
     * @param workspaceId InventoryId i.e WorkspaceId
     * @param spaces      TRBSpace object.
     */
    public void insertAllSpace(long workspaceId, TRBSpaces spaces) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", workspaceId);
        values.put("spaceId", spaces.getId());
        // The name and icon are passed through AppUtil.getHtml before storing. The JSON keeps the
        // raw object.
        values.put("spaceName", AppUtil.getHtml(spaces.getSpaceName()));
        values.put("spaceImageIcon", AppUtil.getHtml(spaces.getFilePath()));
        values.put("spaceJson", new Gson().toJson(spaces));
        values.put("modified_time", spaces.getModifiedTime());


        if (spaces.getWorkspace() != null) {
            values.put("workspace_id", spaces.getWorkspace().getId());
        }

        // customer_id is only written when the space has a customer. Rows without it are never
        // returned by the customer-scoped queries.
        if (spaces.getCustomer() != null) {
            values.put("customer_id", spaces.getCustomer().getId());
        }

        long row = controller.insert("all_spaces_table", values);

        AppLogger.d(TAG, "==Insert myspace " + row);
    }


    /***
     * Method in All Space Table, Used To Update Space
     * @param workspaceId
     * @param spaces
     */

    public void updateAllSpace(long workspaceId, TRBSpaces spaces) {
        ContentValues values = new ContentValues();
        values.put("spaceName", AppUtil.getHtml(spaces.getSpaceName()));
        values.put("spaceImageIcon", AppUtil.getHtml(spaces.getFilePath()));
        values.put("spaceJson", new Gson().toJson(spaces));
        values.put("modified_time", spaces.getModifiedTime());
        // A count of 0 means no row matched. Nothing is inserted here, so a new space needs
        // insertAllSpace.
        long count = controller.update("all_spaces_table", values, "inventory_id=? AND spaceId =? AND customer_id=?",
                new String[]{workspaceId + "", spaces.getId() + "", customerId + ""});
        AppLogger.d(TAG, "==update myspace " + count);
    }


    /***
     * Method of All Space Table, Used to get All Space List
     * @param workspaceId
     * @return spaceList
     */

    public List<TRBSpaces> getAllSpaceList(long workspaceId) {
        // The ORDER BY sits inside the selection string, so it has to stay at the end of that
        // string.
        Cursor cursor = controller.select("all_spaces_table", "inventory_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{workspaceId + "", customerId + ""});

        List<TRBSpaces> spaceList = new ArrayList<>();

        if (AppUtil.isCursorNotNull(cursor)) {

            while (cursor.moveToNext()) {
                spaceList.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("spaceJson")), TRBSpaces.class));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return spaceList;
    }

    /*This method is used to get last modified time*/
    public List<String> getLastModifiedTimeOfAllSpace(long workspaceId) {
        List<String> timeList = new ArrayList<>();
        // Returns the stored times as strings, newest first, so index 0 is the latest.
        Cursor cursor = controller.getReadableDatabase().
                rawQuery("Select * from all_spaces_table where inventory_id=? AND customer_id=?" +
                        " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                timeList.add(cursor.getString(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }
        return timeList;
    }

    /***
     *Method of All Space table,  Used to check whether TRBSpaces Exist or not in All Space Table
     * @param workspaceId
     * @param topicID
     * @return True/False.
     */

    public boolean isAllSpaceAvailable(long workspaceId, Integer topicID) {

        // The topicID argument is compared against the spaceId column.
        Cursor cursor = controller.select("all_spaces_table", "inventory_id=? AND spaceId =? AND customer_id=?",
                new String[]{workspaceId + "", topicID + "", customerId + ""});


        boolean available = AppUtil.isCursorNotNull(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return available;
    }

    /***
     * Method in All Space Table Used To DeleteAll Space Table
     * @param workspaceId
     * @param spaceId
     */
    public void deleteAllSpace(long workspaceId, Integer spaceId) {
        controller.getWritableDatabase().execSQL("DELETE FROM all_spaces_table WHERE inventory_id=? AND spaceId=? AND customer_id=?",
                new String[]{workspaceId + "", spaceId + "", customerId + ""});
    }

    public void deleteAllRows() {
        // Clears both space tables for every workspace and customer.
        controller.getWritableDatabase().execSQL("DELETE FROM all_spaces_table");
        controller.getWritableDatabase().execSQL("DELETE FROM my_spaces_table");
    }

    /**
     *  All Space Table End
     */




    /***
     * My Space Table Start
     */


    /***
     * Method in My Space Table, used to insert space in table
     * @param workspaceId
     * @param spaces
     */
    public void insertMySpace(long workspaceId, TRBSpaces spaces) {
        ContentValues values = new ContentValues();
        values.put("inventory_id", workspaceId);
        values.put("spaceId", spaces.getId());
        values.put("spaceName", AppUtil.getHtml(spaces.getSpaceName()));
        values.put("spaceImageIcon", AppUtil.getHtml(spaces.getFilePath()));
        values.put("spaceJson", new Gson().toJson(spaces));
        values.put("modified_time", spaces.getModifiedTime());

        if (spaces.getWorkspace() != null) {
            values.put("workspace_id", spaces.getWorkspace().getId());
        }

        if (spaces.getCustomer() != null) {
            values.put("customer_id", spaces.getCustomer().getId());
        }

        // The row id returned by the insert is only logged.
        long row = controller.insert("my_spaces_table", values);
        AppLogger.d(TAG, "==Insert myspace " + row);
    }


    /***
     * Method in My Space Table, Used to get List of My Space List
     * @param workspaceId
     * @return myspaceList -MyTRBSpaces List
     */
    public List<TRBSpaces> getMySpaceList(long workspaceId) {
        Cursor cursor = controller.select("my_spaces_table", "inventory_id=? AND customer_id=? ORDER BY modified_time DESC",
                new String[]{workspaceId + "", customerId + ""});

        List<TRBSpaces> myspaceList = new ArrayList<>();

        if (AppUtil.isCursorNotNull(cursor)) {

            while (cursor.moveToNext()) {
                myspaceList.add(new Gson().fromJson(cursor.getString(cursor.getColumnIndex("spaceJson")), TRBSpaces.class));
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return myspaceList;

    }


    /***
     * Method in My Space Table, Used to get Last ModifiedTime List
     * @param workspaceId - inventroyId
     * @return timeList - List of Time
     */
    public List<String> getLastModifiedTimeOfMySpace(long workspaceId) {
        List<String> timeList = new ArrayList<>();
        Cursor cursor = controller.getReadableDatabase().
                rawQuery("Select * from my_spaces_table where inventory_id=? AND customer_id=?" +
                        " ORDER BY modified_time DESC", new String[]{workspaceId + "", customerId + ""});
        if (cursor != null) {
            while (cursor.moveToNext()) {
                timeList.add(cursor.getString(cursor.getColumnIndex("modified_time")));
            }
            cursor.close();
        }
        return timeList;
    }



    /***
     * Method in MySpace Table,  Used to check whether TRBSpace Exist or not in MySpace Table
     * @param workspaceId
     * @param topicID
     * @return True/False.
     */

    public boolean isMySpaceAvailable(long workspaceId, Integer topicID) {

        // The topicID argument is compared against the spaceId column.
        Cursor cursor = controller.select("my_spaces_table", "inventory_id=? AND spaceId =? AND customer_id=? ",
                new String[]{workspaceId + "", topicID + "", customerId + ""});
        boolean available = AppUtil.isCursorNotNull(cursor);
        if (cursor != null) {
            cursor.close();
        }
        return available;
    }


    /***
     * Method in MySpace Table, Used to update MySpace
     * @param workspaceId
     * @param spaces-TRBSpace
     */

    public void updateMySpace(long workspaceId, TRBSpaces spaces) {
        ContentValues values = new ContentValues();
        values.put("spaceName", AppUtil.getHtml(spaces.getSpaceName()));
        values.put("spaceImageIcon", AppUtil.getHtml(spaces.getFilePath()));
        values.put("spaceJson", new Gson().toJson(spaces));
        values.put("modified_time", spaces.getModifiedTime());
        // A count of 0 means no row matched. Nothing is inserted here, so a new space needs
        // insertMySpace.
        long count = controller.update("my_spaces_table", values, "inventory_id=? AND spaceId =? AND customer_id=?",
                new String[]{workspaceId + "", spaces.getId() + "", customerId + ""});
        AppLogger.d(TAG, "==update myspace " + count);
    }


    /***
     * Method in MySpace Table, Use to delete all Myspace with regards to spaceId , workspaceId etc..
     * @param workspaceId
     * @param spaceId
     */
    public void deleteMySpace(long workspaceId, Integer spaceId) {
        controller.getWritableDatabase().execSQL("DELETE FROM my_spaces_table WHERE inventory_id=? AND spaceId=? AND customer_id=?",
                new String[]{workspaceId + "", spaceId + "", customerId + ""});

    }

    /***
     * My Space Table End
     */

}
