/*
 * Links a user to a meeting through plain Integer ids (momId, userId, domainid), with a status
 * string and its own id, on top of BaseEntity's data, and makes the link Parcelable. Unlike
 * MomHistory or MomAction it holds no nested objects. Its parcel is just BaseEntity's data
 * followed by five values in the order domainid, id, momId, status, userId.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

public class MomUser extends BaseEntity implements Parcelable {

    public static final Parcelable.Creator<MomUser> CREATOR = new Parcelable.Creator<MomUser>() {
        @Override
        public MomUser createFromParcel(Parcel source) {
            return new MomUser(source);
        }

        @Override
        public MomUser[] newArray(int size) {
            return new MomUser[size];
        }
    };
    private Integer domainid;
    private Integer id;
    private Integer momId;
    private String status;
    private Integer userId;

    public MomUser() {
        //default constructor
    }

    protected MomUser(Parcel in) {
        super(in);
        // Each Integer is read with readValue, which restores null as well as numbers. The read
        // order must match writeToParcel, or ids land in the wrong fields; swapping two Integer
        // fields raises no error at all.
        this.domainid = (Integer) in.readValue(Integer.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.momId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
        this.userId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Sets only the id; momId, userId, domainid and status stay null.
     */
    public MomUser(Integer id) {
        this.id = id;
    }

    public Integer getDomainid() {
        return domainid;
    }

    public Integer getId() {
        return id;
    }

    public Integer getMomId() {
        return momId;
    }

    public String getStatus() {
        return status;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setDomainid(Integer domainid) {
        this.domainid = domainid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMomId(Integer momId) {
        this.momId = momId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.domainid);
        dest.writeValue(this.id);
        dest.writeValue(this.momId);
        dest.writeString(this.status);
        dest.writeValue(this.userId);
    }
}
