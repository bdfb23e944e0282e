/*
 * Bundles one test case with its list of steps so the pair can be passed between Android
 * components as a single Parcel. The test case is written first and the steps second as a typed
 * list. The Parcel constructor reads them back in that order, using TestStep.CREATOR for the
 * steps.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TestCaseWrapper implements Parcelable {
    private Testcase testCase;

    private ArrayList<TestStep> testSteps;

    /**
     * Leaves both fields null; unlike TestCycleWrapper, it creates no empty list.
     */
    public TestCaseWrapper() {
    }

    protected TestCaseWrapper(Parcel in) {
        testCase = in.readParcelable(Testcase.class.getClassLoader());
        // A null list written by writeTypedList reads back as null, and an empty list reads back
        // as a new empty ArrayList.
        testSteps = in.createTypedArrayList(TestStep.CREATOR);
    }

    public static final Creator<TestCaseWrapper> CREATOR = new Creator<TestCaseWrapper>() {
        @Override
        public TestCaseWrapper createFromParcel(Parcel in) {
            return new TestCaseWrapper(in);
        }

        @Override
        public TestCaseWrapper[] newArray(int size) {
            return new TestCaseWrapper[size];
        }
    };

    public Testcase getTestCase() {
        return testCase;
    }

    public ArrayList<TestStep> getTestSteps() {
        return testSteps;
    }

    public void setTestCase(Testcase testCase) {
        this.testCase = testCase;
    }

    public void setTestSteps(ArrayList<TestStep> testSteps) {
        this.testSteps = testSteps;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(testCase, flags);
        dest.writeTypedList(testSteps);
    }
}
