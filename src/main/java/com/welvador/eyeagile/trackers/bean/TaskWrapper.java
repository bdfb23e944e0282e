/*
 * Groups a Task with its planned and actual values per Long key, a TimeSheet and a TimePeriod so
 * the whole bundle can be passed as one Parcelable. Each map is flattened as a count followed by
 * its key and value pairs. The parcel constructor rebuilds the maps in the same order
 * writeToParcel emits them, so the two methods must stay aligned. Unlike the other beans here it
 * does not extend BaseEntity, so no superclass data comes before its own fields.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class TaskWrapper implements Parcelable {
    private Task task=null;
    /**
     * Starts as an empty map so a wrapper built with the no-argument constructor can be written to
     * a Parcel without setting any map first.
     */
    private Map<Long, Double> planDateTime = new HashMap<>();
    private Map<Long, TimeSheetTaskTimeAndLocationWrapper> actualDateTime = new HashMap<>();
    private TimeSheet timeSheet = null;
    private TimePeriod timeperiod = null;

    public TaskWrapper() {
    }

    protected TaskWrapper(Parcel in) {
        task = in.readParcelable(Task.class.getClassLoader());
        // The count written by writeToParcel sizes the new map and bounds the loop. For example, a
        // count of 2 means two pairs follow, each a Long key and then a Double value.
        int planDateTimeSize = in.readInt();
        planDateTime = new HashMap<>(planDateTimeSize);
        for (int i = 0; i < planDateTimeSize; i++) {
            Long key = (Long) in.readValue(Long.class.getClassLoader());
            Double value = (Double) in.readValue(Double.class.getClassLoader());
            planDateTime.put(key, value);
        }
        int actualDateTimeSize = in.readInt();
        actualDateTime = new HashMap<>(actualDateTimeSize);
        // Each pair is a boxed Long key read with readValue, followed by a nested Parcelable
        // value, matching the layout written for actualDateTime.
        for (int i = 0; i < actualDateTimeSize; i++) {
            Long key = (Long) in.readValue(Long.class.getClassLoader());
            TimeSheetTaskTimeAndLocationWrapper value = in.readParcelable(TimeSheetTaskTimeAndLocationWrapper.class.getClassLoader());
            actualDateTime.put(key, value);
        }
        // The timeSheet and timeperiod come after both maps, so they can only be read once every
        // map entry has been consumed.
        timeSheet = in.readParcelable(TimeSheet.class.getClassLoader());
        timeperiod = in.readParcelable(TimePeriod.class.getClassLoader());
    }

    public static final Creator<TaskWrapper> CREATOR = new Creator<TaskWrapper>() {
        @Override
        public TaskWrapper createFromParcel(Parcel in) {
            return new TaskWrapper(in);
        }

        @Override
        public TaskWrapper[] newArray(int size) {
            return new TaskWrapper[size];
        }
    };

    /**
     * Returns the live map, not a copy, so a caller's changes show up in the next writeToParcel.
     */
    public Map<Long, TimeSheetTaskTimeAndLocationWrapper> getActualDateTime() {
        return actualDateTime;
    }

    public Map<Long, Double> getPlanDateTime() {
        return planDateTime;
    }

    public Task getTask() {
        return task;
    }

    public TimeSheet getTimeSheet() {
        return timeSheet;
    }

    public TimePeriod getTimeperiod() {
        return timeperiod;
    }

    public void setActualDateTime(Map<Long, TimeSheetTaskTimeAndLocationWrapper> actualDateTime) {
        this.actualDateTime = actualDateTime;
    }

    public void setPlanDateTime(Map<Long, Double> planDateTime) {
        this.planDateTime = planDateTime;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setTimeSheet(TimeSheet timeSheet) {
        this.timeSheet = timeSheet;
    }

    public void setTimeperiod(TimePeriod timeperiod) {
        this.timeperiod = timeperiod;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(task, flags);
        // Writing the size before the entries tells the reader how many pairs to consume. HashMap
        // iteration order does not matter because the reader puts every pair back into a new map.
        dest.writeInt(planDateTime.size());
        for (Map.Entry<Long, Double> entry : planDateTime.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeValue(entry.getValue());
        }
        dest.writeInt(actualDateTime.size());
        for (Map.Entry<Long, TimeSheetTaskTimeAndLocationWrapper> entry : actualDateTime.entrySet()) {
            dest.writeValue(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeParcelable(timeSheet, flags);
        dest.writeParcelable(timeperiod, flags);
    }
}
