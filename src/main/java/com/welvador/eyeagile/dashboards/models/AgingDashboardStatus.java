/*
 * Carries one named float count with a legend string and a color string, the innermost item of the
 * aging data. It copies all four fields to and from a Parcel.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class AgingDashboardStatus implements Parcelable {
    private String name;
    /**
     * As a float, whole numbers above 16,777,216 lose precision, so 16,777,217 is stored as
     * 16,777,216.
     */
    private float count;
    private String legend;
    /**
     * Kept as raw text, and no color format is checked here.
     */
    private String color;

    public AgingDashboardStatus() {
    }

    /**
     * The order must match writeToParcel: name, count, legend, color.
     */
    protected AgingDashboardStatus(Parcel in) {
        name = in.readString();
        count = in.readFloat();
        legend = in.readString();
        color = in.readString();
    }

    public static final Creator<AgingDashboardStatus> CREATOR = new Creator<AgingDashboardStatus>() {
        @Override
        public AgingDashboardStatus createFromParcel(Parcel in) {
            return new AgingDashboardStatus(in);
        }

        @Override
        public AgingDashboardStatus[] newArray(int size) {
            return new AgingDashboardStatus[size];
        }
    };

    public String getColor() {
        return color;
    }

    public float getCount() {
        return count;
    }

    public String getLegend() {
        return legend;
    }

    public String getName() {
        return name;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeFloat(count);
        dest.writeString(legend);
        dest.writeString(color);
    }
}
