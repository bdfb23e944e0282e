/*
 * Holds a name with a count and three averages (all projects, last three, worst three) as floats.
 * It serialises them through Parcel in a fixed order of one string followed by four floats.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class DashboardCount implements Parcelable {
    private String name;
    /**
     * As a float, counts above 16,777,216 can't all be held exactly, so 16,777,217 becomes
     * 16,777,216.
     */
    private float count;
    private float avgAllProject;
    private float avgLastThree;
    private float avgWorstThree;

    public DashboardCount() {
    }

    /**
     * Reads name, count, avgAllProject, avgLastThree, avgWorstThree in that order. The four floats
     * look alike in the stream, so reordering them raises no error and only swaps their values.
     */
    protected DashboardCount(Parcel in) {
        name = in.readString();
        count = in.readFloat();
        avgAllProject = in.readFloat();
        avgLastThree = in.readFloat();
        avgWorstThree = in.readFloat();
    }

    public static final Creator<DashboardCount> CREATOR = new Creator<DashboardCount>() {
        @Override
        public DashboardCount createFromParcel(Parcel in) {
            return new DashboardCount(in);
        }

        @Override
        public DashboardCount[] newArray(int size) {
            return new DashboardCount[size];
        }
    };

    /**
     * Returns the same static CREATOR instance as the public field.
     */
    public static Creator<DashboardCount> getCREATOR() {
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

    public float getCount() {
        return count;
    }

    public String getName() {
        return name;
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

    public void setCount(float count) {
        this.count = count;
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
        dest.writeFloat(avgAllProject);
        dest.writeFloat(avgLastThree);
        dest.writeFloat(avgWorstThree);
    }
}
