/*
 * Holds one activity-stream entry and lets Android pass it between components as a Parcel. The
 * entry has an id, date text, acting user, type, message, the related entity's id and its
 * workspace. The Parcel constructor and writeToParcel must list the seven fields in the same
 * order, because a Parcel is read back by position. CREATOR is the hook the platform calls to
 * rebuild instances, and the getters and setters give plain access with no validation.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class ActivityStream implements Parcelable {

    /**
     * Parcelable contract: readParcelable and similar calls find this public static CREATOR by
     * reflection, so it must keep this exact name and these modifiers.
     */
    public static final Parcelable.Creator<ActivityStream> CREATOR = new Parcelable.Creator<ActivityStream>() {
        @Override
        public ActivityStream createFromParcel(Parcel source) {
            return new ActivityStream(source);
        }

        @Override
        public ActivityStream[] newArray(int size) {
            return new ActivityStream[size];
        }
    };
    private Long id;
    private String date;
    private Users user;
    private String type;
    private String message;
    private String entityId;
    private Workspace workspace;

    public ActivityStream() {
        //default constructor
    }

    protected ActivityStream(Parcel in) {
        // readValue restores the boxed Long, including null, mirroring writeValue in
        // writeToParcel; a primitive readLong could not represent a missing id.
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.date = in.readString();
        this.user = in.readParcelable(Users.class.getClassLoader());
        this.type = in.readString();
        this.message = in.readString();
        this.entityId = in.readString();
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public ActivityStream(Long id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public String getEntityId() {
        return entityId;
    }

    public Long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public Users getUser() {
        return user;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in exactly the order the Parcel constructor reads: id, date, user, type, message,
        // entityId, workspace. Adding or reordering a field here needs the same change there.
        dest.writeValue(this.id);
        dest.writeString(this.date);
        dest.writeParcelable(this.user, flags);
        dest.writeString(this.type);
        dest.writeString(this.message);
        dest.writeString(this.entityId);
        dest.writeParcelable(this.workspace, flags);
    }
}
