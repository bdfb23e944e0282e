/*
 * Parcels one test run: the base entity part, then id, build and a nested Status, all read back in
 * the same order. The nested status is written by its own writeToParcel, base part included, so
 * its field layout is handled entirely inside Status.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

/**
 * One run of a test: the build it ran on and the status it ended with.
 */
public class TestExecution extends BaseEntity implements Parcelable {
    private Integer id;
    private String build;
    private Status status;

    public TestExecution() {
    }

    protected TestExecution(Parcel in) {
        super(in);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        build = in.readString();
        // A run written without a status comes back with a null status, and getStatus then returns
        // null.
        status = in.readParcelable(Status.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(build);
        dest.writeParcelable(status, flags);
    }

    public static final Parcelable.Creator<TestExecution> CREATOR = new Parcelable.Creator<TestExecution>() {
        @Override
        public TestExecution createFromParcel(Parcel in) {
            return new TestExecution(in);
        }

        @Override
        public TestExecution[] newArray(int size) {
            return new TestExecution[size];
        }
    };

    public String getBuild() {
        return build;
    }

    public Status getStatus() {
        return status;
    }
}
