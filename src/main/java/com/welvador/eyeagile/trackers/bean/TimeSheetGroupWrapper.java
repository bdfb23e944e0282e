/*
 * Pairs a TimeSheetGroup with a separate timespent value so both can travel through one Parcel.
 * Unlike the entity classes, it does not extend BaseEntity. Its Parcel form therefore holds only
 * these two fields: the nested group first, then timespent.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class has no superclass fields, so neither the constructor nor writeToParcel makes a super
 * call.
 */
public class TimeSheetGroupWrapper implements Parcelable{
    private TimeSheetGroup timesheetgroup;
    private Double timespent;

    public TimeSheetGroupWrapper() {

    }

    protected TimeSheetGroupWrapper(Parcel in) {
        // The whole nested group is rebuilt through TimeSheetGroup's own Parcel constructor, which
        // includes its BaseEntity fields.
        timesheetgroup = (TimeSheetGroup) in.readParcelable(TimeSheetGroup.class.getClassLoader());
        // This value is independent of the group's totalTimeSpent; nothing here keeps the two in
        // sync.
        timespent = (Double) in.readValue(Double.class.getClassLoader());
    }

    public static final Creator<TimeSheetGroupWrapper> CREATOR = new Creator<TimeSheetGroupWrapper>() {
        @Override
        public TimeSheetGroupWrapper createFromParcel(Parcel in) {
            return new TimeSheetGroupWrapper(in);
        }

        @Override
        public TimeSheetGroupWrapper[] newArray(int size) {
            return new TimeSheetGroupWrapper[size];
        }
    };

    public TimeSheetGroup getTimesheetgroup() {
        return timesheetgroup;
    }

    public Double getTimespent() {
        return timespent;
    }

    public void setTimesheetgroup(TimeSheetGroup timesheetgroup) {
        this.timesheetgroup = timesheetgroup;
    }

    public void setTimespent(Double timespent) {
        this.timespent = timespent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor: group first, then timespent.
        dest.writeParcelable(timesheetgroup, flags);
        dest.writeValue(timespent);
    }
}
