/*
 * Holds a legend entry made of a color string, a status string and a double count, and parcels
 * them in that order.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class LegendModel implements Parcelable {
    private String color;
    private String status;
    /**
     * A double here, unlike the float counts of the other models. It is written with writeDouble
     * and must be read with readDouble, because readFloat would misalign everything after it.
     */
    private double count;

    public LegendModel() {
    }

    protected LegendModel(Parcel in) {
        // Reads color, status, count, the same order as writeToParcel.
        color = in.readString();
        status = in.readString();
        count = in.readDouble();
    }

    public static final Creator<LegendModel> CREATOR = new Creator<LegendModel>() {
        @Override
        public LegendModel createFromParcel(Parcel in) {
            return new LegendModel(in);
        }

        @Override
        public LegendModel[] newArray(int size) {
            return new LegendModel[size];
        }
    };

    /**
     * Returns the static CREATOR field.
     */
    public static Creator<LegendModel> getCREATOR() {
        return CREATOR;
    }

    public String getColor() {
        return color;
    }

    public double getCount() {
        return count;
    }

    public String getStatus() {
        return status;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCount(double count) {
        this.count = count;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(color);
        dest.writeString(status);
        dest.writeDouble(count);
    }
}
