/*
 * Describes one status entry for a chart and round-trips all nine of its fields through a Parcel.
 * The fields are two identifiers, status text, a name, a color, and a float count with three
 * averages.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardStatus implements Parcelable {
    /**
     * wsId and wsid are separate fields because Java names are case-sensitive. Each has its own
     * getter and setter, and setting one leaves the other unchanged.
     */
    private String wsId;
    private String status;
    /**
     * As a float, counts past 16,777,216 lose exactness, so 16,777,217 is stored as 16,777,216.
     */
    private float count;
    private String name;
    private String color;
    /**
     * Parceled in its own slot, sixth, right after color.
     */
    private String wsid;
    private float avgAllProject;
    private float avgLastThree;
    private float avgWorstThree;

    public DashboardStatus() {
    }

    /**
     * Makes nine reads that mirror writeToParcel exactly: wsId first, wsid sixth, the averages
     * last. Strings and floats are interleaved, so each read must use the type that was written at
     * that slot.
     */
    protected DashboardStatus(Parcel in) {
        wsId = in.readString();
        status = in.readString();
        count = in.readFloat();
        name = in.readString();
        color = in.readString();
        wsid = in.readString();
        avgAllProject = in.readFloat();
        avgLastThree = in.readFloat();
        avgWorstThree = in.readFloat();
    }

    public static final Creator<DashboardStatus> CREATOR = new Creator<DashboardStatus>() {
        @Override
        public DashboardStatus createFromParcel(Parcel in) {
            return new DashboardStatus(in);
        }

        @Override
        public DashboardStatus[] newArray(int size) {
            return new DashboardStatus[size];
        }
    };

    /**
     * Returns the static CREATOR field itself.
     */
    public static Creator<DashboardStatus> getCREATOR() {
        return CREATOR;
    }

    public float getAvgAllProject() {
        return avgAllProject;
    }

    public float getAvgLastThree() {
        return avgLastThree;
    }

    public float getAvgWorstThree() {
        return avgWorstThree;
    }

    public String getColor() {
        return color;
    }

    public float getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getWsId() {
        return wsId;
    }

    public String getWsid() {
        return wsid;
    }

    public void setAvgAllProject(float avgAllProject) {
        this.avgAllProject = avgAllProject;
    }

    public void setAvgLastThree(float avgLastThree) {
        this.avgLastThree = avgLastThree;
    }

    public void setAvgWorstThree(float avgWorstThree) {
        this.avgWorstThree = avgWorstThree;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public void setWsid(String wsid) {
        this.wsid = wsid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wsId);
        dest.writeString(status);
        dest.writeFloat(count);
        dest.writeString(name);
        dest.writeString(color);
        dest.writeString(wsid);
        dest.writeFloat(avgAllProject);
        dest.writeFloat(avgLastThree);
        dest.writeFloat(avgWorstThree);
    }
}
