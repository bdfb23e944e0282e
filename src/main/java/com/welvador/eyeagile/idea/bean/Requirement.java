/*
 * Carries a requirement record and moves it through an Android Parcel: text fields, time values,
 * blocked and deleted flags, workflow identifiers, counts, a tag set, and related approver,
 * status, priority, backlog, module and workspace objects. writeToParcel lays down the BaseEntity
 * part and then each field in a fixed sequence, which the protected Parcel constructor repeats
 * step by step. CREATOR lets the framework and the enclosing wrapper call that constructor. Fields
 * are declared in scattered places, so what both sides must agree on is the parcel order, not the
 * declaration order.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.quality.bean.Backlog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Requirement extends BaseEntity implements Parcelable {

    private Integer id;

    private String note;

    private String description;

    private String wsId;

    private String name;

    /**
     * actualTime is a String while estimatedTime is a Double, so the first goes through
     * writeString and the second through writeValue.
     */
    private String actualTime;

    private Double estimatedTime;

    private Boolean isBlocked;

    private String reason;

    private String processInstanceId;

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public Integer getCustomerWorkflowId() {
        return customerWorkflowId;
    }

    public void setCustomerWorkflowId(Integer customerWorkflowId) {
        this.customerWorkflowId = customerWorkflowId;
    }

    /**
     * Declared after its accessors; it is written near the end of the parcel, right after
     * processInstanceId.
     */
    private Integer customerWorkflowId;


    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * Written and read next to the other Boolean field, immediately after isBlocked.
     */
    private Boolean isDeleted;


    /**
     * Sets only the id; every other field stays null, and tags keeps the empty set from its
     * initializer, which is enough for writeToParcel to run.
     */
    public Requirement(Integer id) {
        this.id = id;
    }

    public String getActualTime() {
        return actualTime;
    }

    public Users getApprover() {
        return approver;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public Backlog getBacklog() {
        return backlog;
    }

    public String getDescription() {
        return description;
    }

    public Double getEstimatedTime() {
        return estimatedTime;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public PriorityValue getPriorityValue() {
        return priorityValue;
    }

    public Integer getRequirementCommentcount() {
        return requirementCommentcount;
    }

    public RequirementModule getRequirementModule() {
        return requirementModule;
    }

    public Status getStatus() {
        return status;
    }

    public Set<Tag> getTags() {
        return tags;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
    }


    public void setActualTime(String actualTime) {
        this.actualTime = actualTime;
    }


    public void setApprover(Users approver) {
        this.approver = approver;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setBacklog(Backlog backlog) {
        this.backlog = backlog;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstimatedTime(Double estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setPriorityValue(PriorityValue priorityValue) {
        this.priorityValue = priorityValue;
    }

    public void setRequirementCommentcount(Integer requirementCommentcount) {
        this.requirementCommentcount = requirementCommentcount;
    }

    public void setRequirementModule(RequirementModule requirementModule) {
        this.requirementModule = requirementModule;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Keeps the caller's set itself; tags must not be null when the object is parcelled, because
     * writeToParcel calls toArray on it.
     */
    public void setTags(Set<Tag> tags) {
        this.tags = tags;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Requirement() {
    }

    /**
     * Initialized to an empty set so objects made by either public constructor can be parcelled
     * without first calling setTags.
     */
    private Set<Tag> tags = new HashSet<Tag>();

    private Users approver;

    private Status status;

    private PriorityValue priorityValue;

    private Workspace workspace;

    private Integer requirementCommentcount;

    private Integer attachmentCount;

    private Backlog backlog;

    private RequirementModule requirementModule;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseEntity part comes first, matching super(in) at the start of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.actualTime);
        dest.writeParcelable(this.approver, flags);
        dest.writeValue(this.attachmentCount);
        dest.writeParcelable(this.backlog, flags);
        dest.writeString(this.description);
        // writeValue tags each boxed value with its type, so a null estimatedTime or isBlocked
        // comes back as null rather than 0.0 or false.
        dest.writeValue(this.estimatedTime);
        dest.writeValue(this.id);
        dest.writeValue(this.isBlocked);
        dest.writeValue(this.isDeleted);
        dest.writeString(this.name);
        dest.writeString(this.note);
        dest.writeParcelable(this.priorityValue, flags);
        dest.writeString(this.wsId);
        dest.writeValue(this.requirementCommentcount);
        dest.writeParcelable(this.requirementModule, flags);

        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.workspace, flags);
        // The tag set sits in the middle of the sequence, between workspace and processInstanceId,
        // written as a count followed by each Tag in the order the HashSet yields them.
        dest.writeTypedList(Arrays.asList(tags.toArray(new Tag[tags.size()])));
        // These three fields follow the tags; any new field has to be added at the same position
        // in both this method and the Parcel constructor.
        dest.writeString(this.processInstanceId);
        dest.writeValue(this.customerWorkflowId);
        dest.writeString(this.reason);
    }

    protected Requirement(Parcel in) {
        super(in);
        this.actualTime = in.readString();
        this.approver = in.readParcelable(Users.class.getClassLoader());
        this.attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // Backlog is in another package, so its own class loader is passed to locate the class
        // named in the parcel.
        this.backlog = in.readParcelable(Backlog.class.getClassLoader());
        this.description = in.readString();
        this.estimatedTime = (Double) in.readValue(Double.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.name = in.readString();
        this.note = in.readString();
        this.priorityValue = in.readParcelable(PriorityValue.class.getClassLoader());
        this.wsId = in.readString();
        this.requirementCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.requirementModule = in.readParcelable(RequirementModule.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
        // The tag list is filled in place and then turned into a HashSet, so entries that Tag's
        // equality treats as equal collapse into one.
        ArrayList<Tag> tagList = new ArrayList<Tag>();
        in.readTypedList(tagList, Tag.CREATOR);
        this.tags = new HashSet<Tag>(tagList);
        // Read after the tags because they were written after them.
        this.processInstanceId = in.readString();
        this.customerWorkflowId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.reason = in.readString();
    }

    public static final Parcelable.Creator<Requirement> CREATOR = new Parcelable.Creator<Requirement>() {
        @Override
        public Requirement createFromParcel(Parcel source) {
            return new Requirement(source);
        }

        @Override
        public Requirement[] newArray(int size) {
            return new Requirement[size];
        }
    };


}
