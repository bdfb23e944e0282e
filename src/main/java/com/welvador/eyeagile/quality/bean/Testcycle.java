/*
 * Holds a test cycle record with planned and actual dates as strings, its sprint, status,
 * workspace, two comment counters and a set of test suites, and lets Android pass it through a
 * Parcel. writeToParcel writes the BaseEntity data, then each field, putting the suite list before
 * wsId even though wsId is declared first. The Parcel constructor reads in that same sequence and
 * rebuilds the suite HashSet, so both methods must be edited together.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.planners.bean.Sprint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Test cycle bean class
 *
 */
public class Testcycle extends BaseEntity implements Parcelable{
    
    /**
     * The four date fields are plain strings passed through unchanged; nothing here parses or
     * checks their format.
     */
    private String actualCompletedate;
    private String actualStartdate;
    private String description;
    private Integer id;
    private String name;
    private String planCompletedate;
    private String planStartdate;
    private Sprint sprint;
    private Status status;
    /**
     * Kept and parcelled separately from commentCount; this class never syncs the two.
     */
    private Integer testcycleCommentcount;
    private Workspace workspace;
    private Integer commentCount;
    private String wsId;
    /**
     * Starts empty so a new Testcycle can be parcelled; a null passed to setTestSuites makes
     * writeToParcel throw NullPointerException at toArray.
     */
    private Set<TestSuite> testSuites = new HashSet<>();

    public Testcycle() {
    }

    /**
     * Reads must mirror writeToParcel field for field; reading wsId before the suite list, for
     * example, would misread the list data and corrupt every later value.
     */
    protected Testcycle(Parcel in) {
        super(in);
        actualCompletedate = in.readString();
        actualStartdate = in.readString();
        description = in.readString();
        id = (Integer)in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        planCompletedate = in.readString();
        planStartdate = in.readString();
        sprint = in.readParcelable(Sprint.class.getClassLoader());
        status = in.readParcelable(Status.class.getClassLoader());
        testcycleCommentcount = (Integer)in.readValue(Integer.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        commentCount = (Integer)in.readValue(Integer.class.getClassLoader());
        // Suites are rebuilt with TestSuite.CREATOR into a temporary list, then copied into a
        // HashSet, which merges entries equal under TestSuite equality.
        List<TestSuite> testSuitesTemp = new ArrayList<>();
        in.readTypedList(testSuitesTemp, TestSuite.CREATOR);
        testSuites = new HashSet<>(testSuitesTemp);
        wsId = in.readString();
    }

    /**
     * Parcel calls createFromParcel to rebuild a Testcycle; newArray returns an array of the
     * requested size filled with nulls.
     */
    public static final Creator<Testcycle> CREATOR = new Creator<Testcycle>() {
        @Override
        public Testcycle createFromParcel(Parcel in) {
            return new Testcycle(in);
        }

        @Override
        public Testcycle[] newArray(int size) {
            return new Testcycle[size];
        }
    };

    public String getActualCompletedate() {
        return actualCompletedate;
    }

    public String getActualStartdate() {
        return actualStartdate;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPlanCompletedate() {
        return planCompletedate;
    }

    public String getPlanStartdate() {
        return planStartdate;
    }

    public Sprint getSprint() {
        return sprint;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Returns the live set, so edits through it change what is later parcelled.
     */
    public Set<TestSuite> getTestSuites() {
        return testSuites;
    }

    public Integer getTestcycleCommentcount() {
        return testcycleCommentcount;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
    }

    public void setActualCompletedate(String actualCompletedate) {
        this.actualCompletedate = actualCompletedate;
    }

    public void setActualStartdate(String actualStartdate) {
        this.actualStartdate = actualStartdate;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlanCompletedate(String planCompletedate) {
        this.planCompletedate = planCompletedate;
    }

    public void setPlanStartdate(String planStartdate) {
        this.planStartdate = planStartdate;
    }

    public void setSprint(Sprint sprint) {
        this.sprint = sprint;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTestSuites(Set<TestSuite> testSuites) {
        this.testSuites = testSuites;
    }

    public void setTestcycleCommentcount(Integer testcycleCommentcount) {
        this.testcycleCommentcount = testcycleCommentcount;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(actualCompletedate);
        dest.writeString(actualStartdate);
        dest.writeString(description);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(planCompletedate);
        dest.writeString(planStartdate);
        dest.writeParcelable(sprint, flags);
        dest.writeParcelable(status, flags);
        dest.writeValue(testcycleCommentcount);
        dest.writeParcelable(workspace, flags);
        dest.writeValue(commentCount);
        // writeTypedList needs a List, so the set is copied to an array and wrapped; HashSet order
        // is not fixed, so suite order in the parcel may vary.
        dest.writeTypedList(Arrays.asList(testSuites.toArray(new TestSuite[testSuites.size()])));
        // Written last, so it must remain the final read in the Parcel constructor.
        dest.writeString(wsId);
    }
}
