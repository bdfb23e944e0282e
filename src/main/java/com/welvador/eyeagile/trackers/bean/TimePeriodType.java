/*
 * Describes a time period type that can travel between Android components inside a Parcel. The
 * fields from BaseEntity are written first, then this class's own four fields. The Parcel
 * constructor and writeToParcel must handle the fields in the same order, and CREATOR connects
 * that constructor to the Parcelable framework.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class TimePeriodType extends BaseEntity implements Parcelable {
    private Integer id;
    private Boolean isBlocked;
    private Workspace workspace;
    private String type;

    public TimePeriodType() {

    }

    /**
     * Reads back exactly what writeToParcel wrote. super(in) comes first so the base fields are
     * consumed before id, isBlocked, workspace and type. If the two orders differ, every field
     * after the mismatch is read from the wrong bytes.
     */
    protected TimePeriodType(Parcel in) {
        super(in);
        // readValue can return null because writeValue stores a type tag before each value, so a
        // null id or isBlocked survives the round trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        type = in.readString();
    }

    public static final Creator<TimePeriodType> CREATOR = new Creator<TimePeriodType>() {
        @Override
        public TimePeriodType createFromParcel(Parcel in) {
            return new TimePeriodType(in);
        }

        @Override
        public TimePeriodType[] newArray(int size) {
            return new TimePeriodType[size];
        }
    };

    public Boolean getBlocked() {
        return isBlocked;
    }

    public Integer getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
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
        // Must stay the first write, to match the super(in) call that opens the Parcel
        // constructor.
        super.writeToParcel(dest,flags);
        dest.writeValue(id);
        dest.writeValue(isBlocked);
        dest.writeParcelable(workspace, flags);
        dest.writeString(type);
    }
}
