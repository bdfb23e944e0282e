/*
 * Groups a test cycle with its test suites, result wrappers and comments so they can pass through
 * Android Parcels. The cycle is written first, then the three lists in the order suites, results,
 * comments, each as a typed list. The Parcel constructor rebuilds them in that same order, using
 * each element type's CREATOR.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.ResultWrapper;

import java.util.ArrayList;
import java.util.List;

public class TestCycleWrapper implements Parcelable {
    private Testcycle testCycle;
    private ArrayList<TestSuite> testSuites;
    private ArrayList<ResultWrapper> results;
    private List<Comment> comments;

    /**
     * Starts all three lists empty so a new wrapper can be filled with add calls; only the cycle
     * starts as null.
     */
    public TestCycleWrapper(){
        testSuites = new ArrayList<>();
        results = new ArrayList<>();
        comments = new ArrayList<>();
    }

    protected TestCycleWrapper(Parcel in) {
        testCycle = in.readParcelable(Testcycle.class.getClassLoader());
        testSuites = in.createTypedArrayList(TestSuite.CREATOR);
        results = in.createTypedArrayList(ResultWrapper.CREATOR);
        // Any list that was null when written comes back as null, so a wrapper built from a Parcel
        // does not keep the empty-list state that the no-arg constructor gives.
        comments = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Creator<TestCycleWrapper> CREATOR = new Creator<TestCycleWrapper>() {
        @Override
        public TestCycleWrapper createFromParcel(Parcel in) {
            return new TestCycleWrapper(in);
        }

        @Override
        public TestCycleWrapper[] newArray(int size) {
            return new TestCycleWrapper[size];
        }
    };

    public List<Comment> getComments() {
        return comments;
    }

    public ArrayList<ResultWrapper> getResults() {
        return results;
    }

    public Testcycle getTestCycle() {
        return testCycle;
    }

    public ArrayList<TestSuite> getTestSuites() {
        return testSuites;
    }

    /**
     * Stores the given list itself, so later changes made by the caller show through getComments.
     */
    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setResults(ArrayList<ResultWrapper> results) {
        this.results = results;
    }

    public void setTestCycle(Testcycle testCycle) {
        this.testCycle = testCycle;
    }

    public void setTestSuites(ArrayList<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(testCycle, flags);
        dest.writeTypedList(testSuites);
        dest.writeTypedList(results);
        dest.writeTypedList(comments);
    }
}
