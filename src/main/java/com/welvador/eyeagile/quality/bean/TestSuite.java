/*
 * Describes a test suite with a name, a description, an id, a workspace and a wsId string, plus a
 * set of Testcycle objects, and carries it through Android Parcels. Parcel cannot hold the cycle
 * set directly, so writeToParcel turns it into a list and the Parcel constructor builds a HashSet
 * from the list it reads. In both methods the cycles sit second, between description and id.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TestSuite extends BaseEntity implements Parcelable {

    private String description;
    private Integer id;
    private String name;
    /**
     * Starts as an empty set, so a new suite holds no cycles instead of null.
     */
    private Set<Testcycle> testcycle = new HashSet<Testcycle>(0);
    private String wsId;
    private Workspace workspace;

    public TestSuite() {
    }

    protected TestSuite(Parcel in) {
        super(in);
        description = in.readString();
        final List<Testcycle> testCycles = new ArrayList<>();
        // readTypedList fills the given list in place with elements made by Testcycle.CREATOR.
        in.readTypedList(testCycles, Testcycle.CREATOR);
        // Copying into a HashSet drops elements that are equal under Testcycle's equals, so two
        // written entries that compare equal come back as one.
        testcycle = new HashSet<>(testCycles);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        wsId = in.readString();
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public static final Creator<TestSuite> CREATOR = new Creator<TestSuite>() {
        @Override
        public TestSuite createFromParcel(Parcel in) {
            return new TestSuite(in);
        }

        @Override
        public TestSuite[] newArray(int size) {
            return new TestSuite[size];
        }
    };

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Set<Testcycle> getTestcycle() {
        return testcycle;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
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

    public void setTestcycle(Set<Testcycle> testcycle) {
        this.testcycle = testcycle;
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
        dest.writeString(description);
        // Parcel has typed lists but no typed sets, so the set is copied to an array and wrapped
        // as a list. The list's order is whatever order the HashSet iterates in.
        dest.writeTypedList(Arrays.asList(testcycle.toArray(new Testcycle[testcycle.size()])));
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(wsId);
        dest.writeParcelable(workspace, flags);
    }
}
