/*
 * Holds one history entry for a defect, with the linked Defect and Workspace, a timestamp, a
 * detail text, an id and a name, and moves it across Android Parcels. The Parcel constructor and
 * writeToParcel work as a pair: superclass state goes first, then each field in one fixed order.
 * Both sides must keep that order, or every later read picks up the wrong value.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.Date;

public class DefectHistory extends BaseEntity implements Parcelable {
    private Defect defect;
    private Date defectHistoryDate;
    private String detail;
    private Integer id;
    private String name;
    private Workspace workspace;

    public DefectHistory() {
    }

    public DefectHistory(Integer id) {
        this.id = id;
    }

    protected DefectHistory(Parcel in) {
        super(in);
        defect = in.readParcelable(Defect.class.getClassLoader());
        // Parcel has no nullable Date, so the date travels as epoch milliseconds with -1 standing
        // for null. For example, a Date of 1000 ms is written as 1000 and rebuilt as new
        // Date(1000), while a null date writes -1 and reads back as null.
        long tmpDefectHistoryDate = in.readLong();
        defectHistoryDate = tmpDefectHistoryDate == -1 ? null : new Date(tmpDefectHistoryDate);
        detail = in.readString();
        // readValue reads the type tag that writeValue wrote, so a null id survives the round trip
        // instead of turning into 0.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    /**
     * Android looks up this exact public static field to rebuild instances from a Parcel.
     */
    public static final Creator<DefectHistory> CREATOR = new Creator<DefectHistory>() {
        @Override
        public DefectHistory createFromParcel(Parcel in) {
            return new DefectHistory(in);
        }

        @Override
        public DefectHistory[] newArray(int size) {
            return new DefectHistory[size];
        }
    };

    public Defect getDefect() {
        return defect;
    }

    public Date getDefectHistoryDate() {
        return defectHistoryDate;
    }

    public String getDetail() {
        return detail;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setDefect(Defect defect) {
        this.defect = defect;
    }

    public void setDefectHistoryDate(Date defectHistoryDate) {
        this.defectHistoryDate = defectHistoryDate;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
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
        super.writeToParcel(dest, flags);
        dest.writeParcelable(defect, flags);
        dest.writeLong(defectHistoryDate != null ? defectHistoryDate.getTime() : -1L);
        dest.writeString(detail);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeParcelable(workspace, flags);
    }
}
