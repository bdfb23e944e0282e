/*
 * Describes one timesheet entry that can be passed through a Parcel: an id, the Task it belongs
 * to, a description and the id of its timesheet group. The BaseEntity fields go first, then these
 * four fields. The Parcel constructor reads them in the same order that writeToParcel writes them.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

public class TimeSheet extends BaseEntity implements Parcelable {
    private Integer id;
    private Task task;
    private String description;
    /**
     * Holds only the group's id, not a TimeSheetGroup object, so a parcelled entry carries no copy
     * of its group.
     */
    private Integer timesheetGroupId;

    public TimeSheet() {

    }

    /**
     * Mirrors writeToParcel field for field: base fields, then id, task, description and
     * timesheetGroupId. Any reordering on one side breaks decoding on the other.
     */
    protected TimeSheet(Parcel in) {
        super(in);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // writeParcelable stores the class name next to the data, so a null task is written and
        // read back as null.
        task = (Task) in.readParcelable(Task.class.getClassLoader());
        description = in.readString();
        timesheetGroupId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<TimeSheet> CREATOR = new Creator<TimeSheet>() {
        @Override
        public TimeSheet createFromParcel(Parcel in) {
            return new TimeSheet(in);
        }

        @Override
        public TimeSheet[] newArray(int size) {
            return new TimeSheet[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public Task getTask() {
        return task;
    }

    public Integer getTimesheetGroupId() {
        return timesheetGroupId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTimesheetGroupId(Integer timesheetGroupId) {
        this.timesheetGroupId = timesheetGroupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base fields first so they line up with super(in) on the read side.
        super.writeToParcel(dest,flags);
        dest.writeValue(id);
        dest.writeParcelable(task, flags);
        dest.writeString(description);
        dest.writeValue(timesheetGroupId);
    }
}
