/*
 * Describes one line series: a type label, a list of LineChartStatus points and a color string,
 * parceled with the list in the middle.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LineChartModel implements Parcelable {
    private String type;
    private ArrayList<LineChartStatus> status;
    private String color;

    public LineChartModel() {
    }

    protected LineChartModel(Parcel in) {
        type = in.readString();
        // The list is read in full before color, so color comes back correctly only if every point
        // reads back exactly what it wrote.
        status = in.createTypedArrayList(LineChartStatus.CREATOR);
        color = in.readString();
    }

    public static final Creator<LineChartModel> CREATOR = new Creator<LineChartModel>() {
        @Override
        public LineChartModel createFromParcel(Parcel in) {
            return new LineChartModel(in);
        }

        @Override
        public LineChartModel[] newArray(int size) {
            return new LineChartModel[size];
        }
    };

    public String getColor() {
        return color;
    }

    public ArrayList<LineChartStatus> getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setStatus(ArrayList<LineChartStatus> status) {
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
        // color comes after the list here too, and moving it on one side only would hand color's
        // bytes to the list reader.
        dest.writeString(color);
    }
}
