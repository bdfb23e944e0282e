/*
 * Keeps token records in table_oid for the current user's default workspace and customer.
 * getInstance reuses the cached helper only while it is given the same Users object with the same
 * workspace and customer ids, and otherwise builds a new one. Writes go through
 * inventoryToContentValues, which encrypts the agent code and checksum with Security.encode and
 * tags the row with workspace and customer ids. Reads go through cursorToOidUser, which decodes
 * them again. create looks up the agent code through getOIDUserDetails, then either inserts a new
 * row or updates the existing one.
 */
package com.welvador.eyeagile.tribe.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Constants.AppConstant;
import com.welvador.eyeagile.tribe.Model.Associate;
import com.welvador.eyeagile.tribe.Model.OIDUserDetail;
import com.welvador.eyeagile.tribe.Utils.Security;

import java.util.Date;

public class AccessTokenHelper implements AppConstant {

    private final String TAG = AccessTokenHelper.class.getSimpleName();
    private static AccessTokenHelper accessTokenHelper = null;
    private Context mContext = null;
    private Users users;
    /**
     * These are snapshots taken at construction, and every query and update below is limited to
     * rows with these two values.
     */
    int workSpaceId;
    int customerId;
    private String tableName = "table_oid";
    private DBController controller = null;

    private AccessTokenHelper(Context context, Users user) {
        this.mContext = context;
        this.controller = DBController.getInstance(mContext);
        this.users = user;
        // If the user config, default workspace or customer is null, these calls throw a
        // NullPointerException.
        workSpaceId = users.getUserConfig().getDefaultWorkspace().getId();
        customerId = users.getCustomer().getId();
    }

    private OIDUserDetail cursorToOidUser(Cursor cursor) {
        OIDUserDetail oidUserDetail = new OIDUserDetail();

        Associate associate = new Associate();
        // Stored agent_code and checksum are encrypted. Security.decode returns an empty string
        // when decryption fails.
        associate.setAgentCode(Security.decode(cursor.getString(cursor.getColumnIndex("agent_code"))));
        oidUserDetail.setAssociate(associate);

        oidUserDetail.setId(cursor.getInt(cursor.getColumnIndex("id")));
        oidUserDetail.setCheckSum(Security.decode(cursor.getString(cursor.getColumnIndex("checksum"))));

        oidUserDetail.setAccess_token(cursor.getString(cursor.getColumnIndex("access_token")));
        oidUserDetail.setRefresh_token(cursor.getString(cursor.getColumnIndex("refresh_token")));

        oidUserDetail.setModifiedTime(cursor.getLong(cursor.getColumnIndex("modified_time")));
        oidUserDetail.setUserType(cursor.getString(cursor.getColumnIndex("scope")));

        return oidUserDetail;
    }

    public static AccessTokenHelper getInstance(Context context, Users user) {
        // Users objects are compared by reference, so an equal but distinct Users object still
        // builds a new helper.
        if (accessTokenHelper == null || accessTokenHelper.users != user
                || accessTokenHelper.workSpaceId != user.getUserConfig().getDefaultWorkspace().getId()
                || accessTokenHelper.customerId != user.getCustomer().getId()) {
            accessTokenHelper = new AccessTokenHelper(context,user);
        }
        return accessTokenHelper;
    }

    private ContentValues inventoryToContentValues(OIDUserDetail userDetail) {
        ContentValues values = new ContentValues();

        values.put("access_token", userDetail.getAccess_token());
        values.put("token_type", userDetail.getToken_type());
        values.put("expires_in", userDetail.getExpires_in());
        values.put("refresh_token", userDetail.getRefresh_token());
        values.put("scope", userDetail.getScope());
        // Each encode call makes a new random key, so the same agent code is stored as different
        // text on every write.
        values.put("agent_code", Security.encode(userDetail.getAssociate().getAgentCode()));
        values.put("checksum", Security.encode(userDetail.getCheckSum()));
        values.put("access_json", new Gson().toJson(userDetail));
        // modified_time is reset to the current time on every write, updates included.
        values.put("modified_time", new Date().getTime());
        values.put("workspace_id", users.getUserConfig().getDefaultWorkspace().getId());
        values.put("customer_id", users.getCustomer().getId());
        return values;
    }

    public long create(OIDUserDetail userDetail) {
        long resId = -1;
        // Returns -1 without touching the table when the detail, its associate or its agent code
        // is null.
        if (userDetail != null && userDetail.getAssociate() != null && userDetail.getAssociate().getAgentCode() != null) {

            // Because the stored agent code text changes with each encryption, the match cannot be
            // made in SQL and is done by decrypting rows.
            OIDUserDetail oidUserDetails = getOIDUserDetails(userDetail.getAssociate().getAgentCode());
            if (userDetail.getAssociate() != null && userDetail.getAssociate().getAgentCode() != null && oidUserDetails == null) {
                ContentValues values = inventoryToContentValues(userDetail);
                resId = controller.insert(tableName, values);
            } else {
                // oidUserDetails is non-null here, since the associate and agent code were already
                // checked. The existing row is updated in place rather than a second row being
                // inserted.
                resId = update(userDetail, oidUserDetails.getId());

            }
        }
        return resId;
    }

    public OIDUserDetail getOIDUserDetails(String agentCode) {
        OIDUserDetail oidUserDetail = null;
        // SQL filters only on workspace and customer. Each row in that scope is decrypted and its
        // agent code compared ignoring case, and the first match is returned after the cursor is
        // closed.
        Cursor cursor = controller.select(tableName, "workspace_id=? AND customer_id=?", new String[]{""+workSpaceId, ""+customerId});
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                oidUserDetail = cursorToOidUser(cursor);
                if (oidUserDetail != null && oidUserDetail.getAssociate() != null && oidUserDetail.getAssociate().getAgentCode() != null && oidUserDetail.getAssociate().getAgentCode().equalsIgnoreCase(agentCode)) {
                    cursor.close();
                    return oidUserDetail;
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        return null;
    }


    /**
     * Rewrites every column, re-encrypting the agent code and checksum. Workspace and customer are
     * added to the id so that a row from another scope is left alone.
     */
    public long update(OIDUserDetail userDetail, int id) {
        long resId = 0;
        ContentValues values = inventoryToContentValues(userDetail);
        String whereClause = "id=? AND workspace_id=? AND customer_id=?";
        String[] whereArgs = new String[]{String.valueOf(id),""+workSpaceId,""+customerId};
        resId = controller.update(tableName, values, whereClause, whereArgs);
        return resId;
    }

    public long updateAccessTokenAfterExpire(String agentCode, String accessToken, String refreshToken) {
        long resId = 0;
        OIDUserDetail oidUserDetail = null;
        oidUserDetail = getOIDUserDetails(agentCode);
        // Returns 0 when no row exists for the agent code. Otherwise only the two tokens and
        // modified_time change, and the encrypted columns keep their stored text.
        if (oidUserDetail != null) {
            int id = oidUserDetail.getId();
            ContentValues values = new ContentValues();
            values.put("modified_time", new Date().getTime());

            values.put("access_token", accessToken);
            values.put("refresh_token", refreshToken);

            String whereClause = "id=? AND workspace_id=? AND customer_id=?";
            String[] whereArgs = new String[]{String.valueOf(id),""+workSpaceId,""+customerId};
            resId = controller.update(tableName, values, whereClause, whereArgs);
        }
        return resId;
    }


}
