/*
 * Carries a list of per-status dashboard entries and three float averages, and flattens them into
 * an Android Parcel so the object can pass between components. The Parcel constructor must read
 * the fields in the same order that writeToParcel writes them.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class VelocityDashboardStatus implements Parcelable {
    private List<DashboardStatus> status;

    private float avgAllProject;
    private float avgLastThree;
    private float avgWorstThree;

    public VelocityDashboardStatus() {
    }

    protected VelocityDashboardStatus(Parcel in) {
        // Reading order mirrors writeToParcel: the typed list first, then the three floats.
        // Reordering either side shifts every later value.
        status = in.createTypedArrayList(DashboardStatus.CREATOR);
        avgAllProject = in.readFloat();
        avgLastThree = in.readFloat();
        avgWorstThree = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(status);
        dest.writeFloat(avgAllProject);
        dest.writeFloat(avgLastThree);
        dest.writeFloat(avgWorstThree);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VelocityDashboardStatus> CREATOR = new Creator<VelocityDashboardStatus>() {
        @Override
        public VelocityDashboardStatus createFromParcel(Parcel in) {
            return new VelocityDashboardStatus(in);
        }

        @Override
        public VelocityDashboardStatus[] newArray(int size) {
            return new VelocityDashboardStatus[size];
        }
    };
}
