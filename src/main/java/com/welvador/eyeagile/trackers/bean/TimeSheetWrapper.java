/*
 * Groups the timesheet data for one task for transfer through a Parcel. It holds the sprint and
 * task names, the percentRemaining value, a list of time-and-location entries, totalCount and
 * notes. writeToParcel writes the fields in declaration order, and the Parcel constructor reads
 * them back in that same order. The list is written and read through
 * TimeSheetTaskTimeAndLocationWrapper's own CREATOR.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TimeSheetWrapper implements Parcelable{
    private String sprintName;
    private String taskName;
    private Double percentRemaining;
    /**
     * Each element is parcelled without its class name. On reading, every element is rebuilt as a
     * plain TimeSheetTaskTimeAndLocationWrapper through that class's CREATOR.
     */
    private List<TimeSheetTaskTimeAndLocationWrapper> timeSheetData;
    private Double totalCount;
    private String notes;

    public TimeSheetWrapper() {

    }

    /**
     * Reads the fields in writeToParcel's order: sprintName, taskName, percentRemaining,
     * timeSheetData, totalCount, notes.
     */
    protected TimeSheetWrapper(Parcel in) {
        sprintName = in.readString();
        taskName = in.readString();
        percentRemaining = (Double) in.readValue(Double.class.getClassLoader());
        // A null list is written as a length of -1, and createTypedArrayList turns that back into
        // null, not an empty list. An empty list comes back as an empty ArrayList.
        timeSheetData = in.createTypedArrayList(TimeSheetTaskTimeAndLocationWrapper.CREATOR);
        totalCount = (Double) in.readValue(Double.class.getClassLoader());
        notes = in.readString();
    }

    public static final Creator<TimeSheetWrapper> CREATOR = new Creator<TimeSheetWrapper>() {
        @Override
        public TimeSheetWrapper createFromParcel(Parcel in) {
            return new TimeSheetWrapper(in);
        }

        @Override
        public TimeSheetWrapper[] newArray(int size) {
            return new TimeSheetWrapper[size];
        }
    };

    public String getNotes() {
        return notes;
    }

    public Double getPercentRemaining() {
        return percentRemaining;
    }

    public String getSprintName() {
        return sprintName;
    }

    public String getTaskName() {
        return taskName;
    }

    public List<TimeSheetTaskTimeAndLocationWrapper> getTimeSheetData() {
        return timeSheetData;
    }

    public Double getTotalCount() {
        return totalCount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPercentRemaining(Double percentRemaining) {
        this.percentRemaining = percentRemaining;
    }

    public void setSprintName(String sprintName) {
        this.sprintName = sprintName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTimeSheetData(List<TimeSheetTaskTimeAndLocationWrapper> timeSheetData) {
        this.timeSheetData = timeSheetData;
    }

    public void setTotalCount(Double totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sprintName);
        dest.writeString(taskName);
        dest.writeValue(percentRemaining);
        // Writes the list size, then each element through its writeToParcel. This matches the
        // createTypedArrayList call in the constructor.
        dest.writeTypedList(timeSheetData);
        dest.writeValue(totalCount);
        dest.writeString(notes);
    }
}
