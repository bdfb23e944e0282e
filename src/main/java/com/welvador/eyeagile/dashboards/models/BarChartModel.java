/*
 * Pairs a type label with a list of DashboardStatus entries for a bar chart and parcels both, with
 * the list written element by element.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BarChartModel implements Parcelable {
    private String type;
    private List<DashboardStatus> status;

    public BarChartModel() {
    }

    protected BarChartModel(Parcel in) {
        type = in.readString();
        // Yields an ArrayList, or null when null was written, whatever List implementation was set
        // before parceling.
        status = in.createTypedArrayList(DashboardStatus.CREATOR);
    }

    public static final Creator<BarChartModel> CREATOR = new Creator<BarChartModel>() {
        @Override
        public BarChartModel createFromParcel(Parcel in) {
            return new BarChartModel(in);
        }

        @Override
        public BarChartModel[] newArray(int size) {
            return new BarChartModel[size];
        }
    };

    public List<DashboardStatus> getStatus() {
        return status;
    }


    public String getType() {
        return type;
    }

    public void setStatus(List<DashboardStatus> status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(status);
    }
}
