/*
 * Records the outcome of one test run: which test case and test suite were run, in which test
 * execution and workspace, by which user, when, whether it was blocked and with what remark. It
 * extends BaseEntity and moves through Android Parcels. writeToParcel emits the superclass state
 * and then the nine fields in declaration order. The Parcel constructor reads exactly that
 * sequence back, so the two methods must change together.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.TestExecution;

public class TestResult extends BaseEntity implements Parcelable {
    /**
     * Held as a String rather than a Date, so it travels with writeString and keeps whatever
     * format the caller stored.
     */
    private String executionDate;
    private Integer id;
    private Boolean isBlocked;
    private String remark;
    private TestExecution testExecution;
    private TestSuite testSuite;
    private Testcase testcase;
    /**
     * Holds a Users object, not a number; it is written and read as a Parcelable.
     */
    private Users testerId;
    private Workspace workspace;

    public TestResult() {
    }

    protected TestResult(Parcel in) {
        super(in);
        executionDate = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // A Boolean written with writeValue keeps three states here: true, false and null.
        isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        remark = in.readString();
        testExecution = in.readParcelable(TestExecution.class.getClassLoader());
        testSuite = in.readParcelable(TestSuite.class.getClassLoader());
        testcase = in.readParcelable(Testcase.class.getClassLoader());
        testerId = in.readParcelable(Users.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public static final Creator<TestResult> CREATOR = new Creator<TestResult>() {
        @Override
        public TestResult createFromParcel(Parcel in) {
            return new TestResult(in);
        }

        @Override
        public TestResult[] newArray(int size) {
            return new TestResult[size];
        }
    };

    /**
     * Returns the boxed flag, so null means it was never set, and unboxing it directly would
     * throw.
     */
    public Boolean getBlocked() {
        return isBlocked;
    }

    public String getExecutionDate() {
        return executionDate;
    }

    public Integer getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public TestExecution getTestExecution() {
        return testExecution;
    }

    public TestSuite getTestSuite() {
        return testSuite;
    }

    public Testcase getTestcase() {
        return testcase;
    }

    public Users getTesterId() {
        return testerId;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Assigns the field without "this." because the parameter is named blocked, not isBlocked.
     */
    public void setBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public void setExecutionDate(String executionDate) {
        this.executionDate = executionDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTestExecution(TestExecution testExecution) {
        this.testExecution = testExecution;
    }

    public void setTestSuite(TestSuite testSuite) {
        this.testSuite = testSuite;
    }

    public void setTestcase(Testcase testcase) {
        this.testcase = testcase;
    }

    public void setTesterId(Users testerId) {
        this.testerId = testerId;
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
        super.writeToParcel(dest, flags);
        dest.writeString(executionDate);
        dest.writeValue(id);
        dest.writeValue(isBlocked);
        dest.writeString(remark);
        // Each nested object writes its own class name and contents; a null reference writes a
        // null marker and reads back as null.
        dest.writeParcelable(testExecution, flags);
        dest.writeParcelable(testSuite, flags);
        dest.writeParcelable(testcase, flags);
        dest.writeParcelable(testerId, flags);
        dest.writeParcelable(workspace, flags);
    }
}
