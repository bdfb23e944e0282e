/*
 * Holds a status name with a list of AgingDataModel entries, each of which carries its own
 * AgingDashboardStatus list. It flattens that three-level tree into a Parcel and rebuilds it
 * again.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AgingChartModel implements Parcelable {
    private String statusName;
    private ArrayList<AgingDataModel> data;

    public AgingChartModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, so reordering either side shifts every
     * later field.
     */
    protected AgingChartModel(Parcel in) {
        statusName = in.readString();
        data = in.createTypedArrayList(AgingDataModel.CREATOR);
    }

    public static final Creator<AgingChartModel> CREATOR = new Creator<AgingChartModel>() {
        @Override
        public AgingChartModel createFromParcel(Parcel in) {
            return new AgingChartModel(in);
        }

        @Override
        public AgingChartModel[] newArray(int size) {
            return new AgingChartModel[size];
        }
    };

    public ArrayList<AgingDataModel> getData() {
        return data;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setData(ArrayList<AgingDataModel> data) {
        this.data = data;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(statusName);
        // Each entry's own writeToParcel runs here, and a null list is written as length -1 and
        // reads back as null, not as an empty list.
        dest.writeTypedList(data);
    }
}
