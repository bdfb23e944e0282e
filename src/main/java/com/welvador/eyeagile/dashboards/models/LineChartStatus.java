/*
 * Holds one point of a line series, a float count with its date kept as a string, parceled count
 * first.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LineChartStatus implements Parcelable {
    private float count;
    /**
     * Stored as given, and no date format is parsed or checked here.
     */
    private String date;

    public LineChartStatus() {
    }

    /**
     * Reads the float before the string, the reverse of most models in this package, and
     * writeToParcel uses the same order.
     */
    protected LineChartStatus(Parcel in) {
        count = in.readFloat();
        date = in.readString();
    }

    public static final Creator<LineChartStatus> CREATOR = new Creator<LineChartStatus>() {
        @Override
        public LineChartStatus createFromParcel(Parcel in) {
            return new LineChartStatus(in);
        }

        @Override
        public LineChartStatus[] newArray(int size) {
            return new LineChartStatus[size];
        }
    };

    public float getCount() {
        return count;
    }

    public String getDate() {
        return date;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(count);
        dest.writeString(date);
    }
}
