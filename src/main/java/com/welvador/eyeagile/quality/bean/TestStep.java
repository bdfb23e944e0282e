/*
 * One numbered step of a test case, holding an action to perform, the expected result, a step
 * number and links to its Testcase and Workspace. It is a BaseEntity made Parcelable, and
 * TestCaseWrapper sends lists of it through TestStep.CREATOR. The Parcel constructor reads the
 * superclass state, then the two texts, the id, the step number, the test case and the workspace,
 * in the same order writeToParcel uses.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class TestStep extends BaseEntity implements Parcelable {
    private String actionDescription;
    private String expectedResult;
    private Integer id;
    private Integer stepNumber;
    private Testcase testcase;
    private Workspace workspace;

    public TestStep() {
    }

    protected TestStep(Parcel in) {
        super(in);
        actionDescription = in.readString();
        expectedResult = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // stepNumber is boxed and read with readValue, so a missing number stays null rather than
        // becoming 0.
        stepNumber = (Integer) in.readValue(Integer.class.getClassLoader());
        // The test case is written through its own writeToParcel, so each step's Parcel also
        // carries that test case's data.
        testcase = in.readParcelable(Testcase.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    /**
     * TestCaseWrapper's createTypedArrayList call uses this to rebuild each step.
     */
    public static final Creator<TestStep> CREATOR = new Creator<TestStep>() {
        @Override
        public TestStep createFromParcel(Parcel in) {
            return new TestStep(in);
        }

        @Override
        public TestStep[] newArray(int size) {
            return new TestStep[size];
        }
    };

    public String getActionDescription() {
        return actionDescription;
    }

    public String getExpectedResult() {
        return expectedResult;
    }

    public Integer getId() {
        return id;
    }

    public Integer getStepNumber() {
        return stepNumber;
    }

    public Testcase getTestcase() {
        return testcase;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setActionDescription(String actionDescription) {
        this.actionDescription = actionDescription;
    }

    public void setExpectedResult(String expectedResult) {
        this.expectedResult = expectedResult;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStepNumber(Integer stepNumber) {
        this.stepNumber = stepNumber;
    }

    public void setTestcase(Testcase testcase) {
        this.testcase = testcase;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass state goes first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(actionDescription);
        dest.writeString(expectedResult);
        dest.writeValue(id);
        dest.writeValue(stepNumber);
        dest.writeParcelable(testcase, flags);
        dest.writeParcelable(workspace, flags);
    }
}
