/*
 * Audit fields for an entity: who created and last modified it and when, with both times kept as
 * strings and not parsed here. It implements Parcelable but has no CREATOR, so it cannot be read
 * with readParcelable on its own; its protected Parcel constructor reads the four fields back.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BaseEntity implements Parcelable{

    private Users creator;
    private String createdTime;
    private String modifiedTime;
    private Users lastModifier;

    public Users getCreator() {
        return creator;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public void setCreator(Users creator) {
        this.creator = creator;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is modified time, created time, creator, last modifier, and the Parcel
        // constructor must read in this same order or the two strings and two users swap.
        dest.writeString(this.modifiedTime);
        dest.writeString(this.createdTime);
        dest.writeParcelable(this.creator, flags);
        dest.writeParcelable(this.lastModifier, flags);
    }

    public BaseEntity() {
    }

    protected BaseEntity(Parcel in) {
        this.modifiedTime = in.readString();
        this.createdTime = in.readString();
        this.creator = in.readParcelable(Users.class.getClassLoader());
        this.lastModifier = in.readParcelable(Users.class.getClassLoader());
    }
}
