/*
 * Wraps a single float count so it can sit in a typed Parcel list, as WaveBarChartModel does with
 * its counts. The float is the only value written and read.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class WaveChartCounts implements Parcelable {
    private float count;

    public WaveChartCounts() {
    }

    protected WaveChartCounts(Parcel in) {
        count = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Typed-list reads in other models use this CREATOR to rebuild each element.
     */
    public static final Creator<WaveChartCounts> CREATOR = new Creator<WaveChartCounts>() {
        @Override
        public WaveChartCounts createFromParcel(Parcel in) {
            return new WaveChartCounts(in);
        }

        @Override
        public WaveChartCounts[] newArray(int size) {
            return new WaveChartCounts[size];
        }
    };
}
