/*
 * Holds a test case record and lets Android pass it between components through a Parcel.
 * writeToParcel writes the BaseEntity data, then the scalar fields, the four nested Parcelable
 * objects and last the tag set; the Parcel constructor reads them back in that same order, so the
 * two must always change together. Tags live in a HashSet in memory but travel as a typed list.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Testcase bean
 *
 */
public class Testcase extends BaseEntity implements Parcelable{
    
    private Boolean automated;
    private Boolean deleted;
    private Integer id;
    private Integer attachmentCount;
    private String name;
    private String psid;
    private String wsId;
    private Requirement requirement;
    private Status status;
    private Workspace workspace;
    private Users approver;
    /**
     * Starts as an empty set so a new instance can be parcelled; a null passed to setTags makes
     * writeToParcel throw NullPointerException at tags.toArray.
     */
    private Set<TestcaseTags> tags = new HashSet<>();

    public Testcase() {
    }

    /**
     * A Parcel carries no field names, so every read must match writeToParcel in order and type;
     * one mismatch shifts all later reads. A null written for a boxed value, string or nested
     * object comes back as null.
     */
    protected Testcase(Parcel in) {
        super(in);
        automated = (Boolean)in.readValue(Boolean.class.getClassLoader());
        deleted = (Boolean)in.readValue(Boolean.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        psid = in.readString();
        wsId = in.readString();
        requirement = (Requirement) in.readParcelable(Requirement.class.getClassLoader());
        status = (Status) in.readParcelable(Status.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        approver = (Users) in.readParcelable(Users.class.getClassLoader());
        // readTypedList rebuilds each tag with TestcaseTags.CREATOR into a temporary list; copying
        // it into a HashSet merges entries that are equal under TestcaseTags equality.
        List<TestcaseTags> tagsTemp = new ArrayList<>();
        in.readTypedList(tagsTemp, TestcaseTags.CREATOR);
        tags = new HashSet<>(tagsTemp);
    }

    /**
     * Parcel calls createFromParcel to rebuild a Testcase; newArray returns an array of the
     * requested size with every slot null.
     */
    public static final Creator<Testcase> CREATOR = new Creator<Testcase>() {
        @Override
        public Testcase createFromParcel(Parcel in) {
            return new Testcase(in);
        }

        @Override
        public Testcase[] newArray(int size) {
            return new Testcase[size];
        }
    };

    public Boolean getAutomated() {
        return automated;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPsid() {
        return psid;
    }

    public Requirement getRequirement() {
        return requirement;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Returns the live set, not a copy, so edits through it change what is later parcelled.
     */
    public Set<TestcaseTags> getTags() {
        return tags;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public Users getApprover() {
        return approver;
    }

    public String getWsId() {
        return wsId;
    }

    public void setApprover(Users approver) {
        this.approver = approver;
    }

    public void setAutomated(Boolean automated) {
        this.automated = automated;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setRequirement(Requirement requirement) {
        this.requirement = requirement;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTags(Set<TestcaseTags> tags) {
        this.tags = tags;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened data holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(automated);
        dest.writeValue(deleted);
        dest.writeValue(id);
        dest.writeValue(attachmentCount);
        dest.writeString(name);
        dest.writeString(psid);
        dest.writeString(wsId);
        dest.writeParcelable(requirement, flags);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(approver, flags);
        // writeTypedList needs a List, so the set is copied to an array and wrapped; HashSet
        // iteration order is not fixed, so tag order in the parcel can vary.
        dest.writeTypedList(Arrays.asList(tags.toArray(new TestcaseTags[tags.size()])));
    }
}
