/*
 * Holds a type string and a list of float counts for a bar chart, and makes them Parcelable by
 * writing the string and then the list, reading them back in that order.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class WaveBarChartModel implements Parcelable {
    @Getter
    @Setter
    private String type;
    private List<WaveChartCounts> counts;

    public WaveBarChartModel() {
    }

    protected WaveBarChartModel(Parcel in) {
        type = in.readString();
        // createTypedArrayList rebuilds each element with WaveChartCounts.CREATOR, matching the
        // writeTypedList call in writeToParcel.
        counts = in.createTypedArrayList(WaveChartCounts.CREATOR);
    }

    /**
     * The counts list is exposed under the name status rather than through a generated getter.
     * setStatus replaces it by reference.
     */
    public List<WaveChartCounts> getStatus() {
        return counts;
    }

    public void setStatus(List<WaveChartCounts> counts) {
        this.counts = counts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeTypedList(counts);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WaveBarChartModel> CREATOR = new Creator<WaveBarChartModel>() {
        @Override
        public WaveBarChartModel createFromParcel(Parcel in) {
            return new WaveBarChartModel(in);
        }

        @Override
        public WaveBarChartModel[] newArray(int size) {
            return new WaveBarChartModel[size];
        }
    };
}
