/*
 * Holds an int id, a name and a comment count, and makes them Parcelable by writing and reading
 * the three fields in the same order.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class WaveModel implements Parcelable {
    private int id;
    private String name;
    /**
     * The comment count is kept as a String, so it is parcelled with writeString and may be null.
     */
    private String commentCount;

    public WaveModel() {
    }

    protected WaveModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        commentCount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(commentCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WaveModel> CREATOR = new Creator<WaveModel>() {
        @Override
        public WaveModel createFromParcel(Parcel in) {
            return new WaveModel(in);
        }

        @Override
        public WaveModel[] newArray(int size) {
            return new WaveModel[size];
        }
    };
}
