/*
 * Bundles one test suite's outcome, the suite, its latest execution and four counts, so it can be
 * passed between screens as a Parcelable. It has no base class, so writeToParcel and the Parcel
 * constructor handle only these six fields, in the same order.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.quality.bean.TestSuite;

/**
 * The result of a test suite in a test cycle: the suite, its latest execution and the counts of
 * its test cases that passed, failed, are blocked or are yet to be executed (yt).
 */
public class ResultWrapper implements Parcelable {
    private TestSuite tsuit;
    private TestExecution execution;
    /**
     * The counts are boxed and written with writeValue, so any of them may be null after
     * unparcelling. Code that unboxes them has to check for null first.
     */
    private Integer pass;
    private Integer fail;
    private Integer block;
    private Integer yt;

    public ResultWrapper() {
    }

    protected ResultWrapper(Parcel in) {
        // Each nested object is rebuilt with its own class's loader, and a suite or execution
        // written as null comes back as null.
        tsuit = in.readParcelable(TestSuite.class.getClassLoader());
        execution = in.readParcelable(TestExecution.class.getClassLoader());
        pass = (Integer) in.readValue(Integer.class.getClassLoader());
        fail = (Integer) in.readValue(Integer.class.getClassLoader());
        block = (Integer) in.readValue(Integer.class.getClassLoader());
        yt = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(tsuit, flags);
        dest.writeParcelable(execution, flags);
        dest.writeValue(pass);
        dest.writeValue(fail);
        dest.writeValue(block);
        dest.writeValue(yt);
    }

    public static final Creator<ResultWrapper> CREATOR = new Creator<ResultWrapper>() {
        @Override
        public ResultWrapper createFromParcel(Parcel in) {
            return new ResultWrapper(in);
        }

        @Override
        public ResultWrapper[] newArray(int size) {
            return new ResultWrapper[size];
        }
    };

    public TestSuite getTsuit() {
        return tsuit;
    }

    public TestExecution getExecution() {
        return execution;
    }

    public Integer getPass() {
        return pass;
    }

    public Integer getFail() {
        return fail;
    }

    public Integer getBlock() {
        return block;
    }

    public Integer getYt() {
        return yt;
    }
}
