/*
 * Records one history entry for a meeting, plus BaseEntity's data. The entry holds a name, a
 * detail text, a date string, the related Mom and an Integer kept in a field named workspace. It
 * is Parcelable, written and read in one matching order with the base-class fields first.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

public class MomHistory extends BaseEntity implements Parcelable {

    public static final Parcelable.Creator<MomHistory> CREATOR = new Parcelable.Creator<MomHistory>() {
        @Override
        public MomHistory createFromParcel(Parcel source) {
            return new MomHistory(source);
        }

        @Override
        public MomHistory[] newArray(int size) {
            return new MomHistory[size];
        }
    };
    private String detail;
    private Integer id;
    private Mom mom;
    private String momHistoryDate;
    private String name;
    /**
     * Exposed only through getProject and setProject; the accessors carry a different name from
     * the field, so code looking for getWorkspace will not find it.
     */
    private Integer workspace;

    public MomHistory() {
        //default constructor
    }

    protected MomHistory(Parcel in) {
        super(in);
        this.detail = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        // The whole parent Mom, including its attendees and nested objects, is rebuilt here as a
        // new object for every history entry read.
        this.mom = in.readParcelable(Mom.class.getClassLoader());
        this.momHistoryDate = in.readString();
        this.name = in.readString();
        this.workspace = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Sets only the id; mom, the date, the name and the other fields stay null.
     */
    public MomHistory(Integer id) {
        this.id = id;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getId() {
        return id;
    }

    public Mom getMom() {
        return mom;
    }

    public String getMomHistoryDate() {
        return momHistoryDate;
    }

    public String getName() {
        return name;
    }

    public Integer getProject() {
        return workspace;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMom(Mom mom) {
        this.mom = mom;
    }

    public void setMomHistoryDate(String momHistoryDate) {
        this.momHistoryDate = momHistoryDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProject(Integer workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay first so its data lines up with super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.detail);
        dest.writeValue(this.id);
        dest.writeParcelable(this.mom, flags);
        dest.writeString(this.momHistoryDate);
        dest.writeString(this.name);
        dest.writeValue(this.workspace);
    }
}
