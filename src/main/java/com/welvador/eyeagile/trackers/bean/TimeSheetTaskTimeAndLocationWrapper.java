/*
 * Pairs an actual time value with a TaskLocation so both can be passed through a Parcel. Each
 * instance is one element of the list that TimeSheetWrapper parcels. The constructor reads
 * actualTime and then taskLocation, in the same order that writeToParcel writes them.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The class has no superclass, so its Parcel form holds only these two fields.
 */
public class TimeSheetTaskTimeAndLocationWrapper implements Parcelable{
    private Double actualTime;
    private TaskLocation taskLocation;

    public TimeSheetTaskTimeAndLocationWrapper() {

    }

    /**
     * Must read the same order that writeToParcel writes: actualTime, then taskLocation.
     */
    protected TimeSheetTaskTimeAndLocationWrapper(Parcel in) {
        actualTime = (Double) in.readValue(Double.class.getClassLoader());
        // The class name is stored with the parcelable, so a null location is written and read
        // back as null.
        taskLocation = (TaskLocation) in.readParcelable(TaskLocation.class.getClassLoader());
    }

    public static final Creator<TimeSheetTaskTimeAndLocationWrapper> CREATOR = new Creator<TimeSheetTaskTimeAndLocationWrapper>() {
        @Override
        public TimeSheetTaskTimeAndLocationWrapper createFromParcel(Parcel in) {
            return new TimeSheetTaskTimeAndLocationWrapper(in);
        }

        @Override
        public TimeSheetTaskTimeAndLocationWrapper[] newArray(int size) {
            return new TimeSheetTaskTimeAndLocationWrapper[size];
        }
    };

    public Double getActualTime() {
        return actualTime;
    }

    public TaskLocation getTaskLocation() {
        return taskLocation;
    }

    public void setActualTime(Double actualTime) {
        this.actualTime = actualTime;
    }

    public void setTaskLocation(TaskLocation taskLocation) {
        this.taskLocation = taskLocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null actualTime as null instead of writing 0.
        dest.writeValue(actualTime);
        dest.writeParcelable(taskLocation, flags);
    }
}
