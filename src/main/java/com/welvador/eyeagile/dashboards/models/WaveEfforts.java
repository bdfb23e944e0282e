/*
 * Carries an id, a sprint name and three boxed time totals (actual, planned and remaining), and
 * makes them Parcelable. The two strings are written first and the three totals after them, in a
 * fixed order that the Parcel constructor reads back.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class WaveEfforts implements Parcelable {

        private String wsId;
        private String sprintName;
        /**
         * These boxed Double fields may be null. writeValue and readValue carry that null through
         * the parcel, which writeDouble could not do.
         */
        private Double totalActualTime;
        private Double totalPlannedTime;
        private Double totalRemainingTime;

    public WaveEfforts() {
    }

    protected WaveEfforts(Parcel in) {
        wsId = in.readString();
        sprintName = in.readString();
        // readValue returns Object, so each total is cast back to Double. The order of these reads
        // must match writeToParcel exactly.
        totalActualTime = (Double) in.readValue(Double.class.getClassLoader());
        totalPlannedTime = (Double) in.readValue(Double.class.getClassLoader());
        totalRemainingTime = (Double) in.readValue(Double.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wsId);
        dest.writeString(sprintName);
        dest.writeValue(totalActualTime);
        dest.writeValue(totalPlannedTime);
        dest.writeValue(totalRemainingTime);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<WaveEfforts> CREATOR = new Parcelable.Creator<WaveEfforts>() {
        @Override
        public WaveEfforts createFromParcel(Parcel in) {
            return new WaveEfforts(in);
        }

        @Override
        public WaveEfforts[] newArray(int size) {
            return new WaveEfforts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
