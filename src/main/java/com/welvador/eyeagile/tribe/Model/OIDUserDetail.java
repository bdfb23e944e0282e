/*
 * Plain holder for one associate's token record: an access token with its refresh token, token
 * type, scope and expiry, plus a checksum, a modification time and a user type. Every field has a
 * getter and setter that only read or store it, with no checks, so any value, null included, is
 * accepted. id, expires_in and modifiedTime are primitives and read 0 until set, while the object
 * fields read null. The accessor names follow the underscored field names as they stand.
 */
package com.welvador.eyeagile.tribe.Model;

/**
 * Access token details of an associate, as stored in table_oid.
 */
public class OIDUserDetail {

    private int id;
    private Associate associate;
    private String checkSum;
    private String access_token;
    private String refresh_token;
    private String token_type;
    private long expires_in;
    private String scope;
    private long modifiedTime;
    private String userType;

    public String getAccess_token() {
        return access_token;
    }

    public Associate getAssociate() {
        return associate;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public int getId() {
        return id;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getUserType() {
        return userType;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAssociate(Associate associate) {
        this.associate = associate;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
