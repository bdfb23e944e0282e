/*
 * Carries one defect record as a Parcelable: its times, builds and several dates held as plain
 * strings, the users who raised, own, fixed and verified it, its linked backlog, requirement, test
 * case, test result, workgroup and workspace, status, severity and priority, plus lists of history
 * entries, comments and attachments. The Parcel constructor and writeToParcel walk the fields in
 * one shared order that is not the declaration order: attachment comes first, several strings come
 * after workspace, and the three lists come last, all after BaseEntity's part. Nested objects such
 * as Backlog go through their own Parcelable code, so a change in their layout also changes what
 * this class writes. The accessors only read and assign fields.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class Defect extends BaseEntity implements Parcelable {

    /**
     * actualTime and estimatedTime are boxed Doubles, so null means unset and survives writeValue
     * and readValue.
     */
    private Double actualTime;
    private Attachment attachment;
    private Integer attachmentCount;
    private Backlog backlog;
    private String backlogStatus;
    private Boolean isBlocked;
    /**
     * comments, defecthistory and attachments start as empty lists, so a Defect built with the
     * no-argument constructor returns a list rather than null from their getters; the Parcel
     * constructor and the setters replace these lists and can leave them null.
     */
    private List<Comment> comments = new ArrayList<>();
    private Users currentOwner;
    private Integer defectCommentcount;
    private List<DefectHistory> defecthistory = new ArrayList<>();
    /**
     * deleted and isDeleted are distinct fields, each written and read at its own position in the
     * Parcel.
     */
    private Boolean deleted;
    private String description;
    /**
     * detectedOn, resolvedOn, targetDate and verifiedOn are plain strings; nothing here parses or
     * checks their format.
     */
    private String detectedOn;
    private EnvironmentValue environmentValue;
    private Double estimatedTime;
    private Users fixedBy;
    private String fixedInBuild;
    private String foundInBuild;
    private Integer id;
    private String name;
    private String note;
    private PriorityValue priorityValue;
    private String wsId;
    private Users raisedBy;
    /**
     * Linked objects such as requirement, testcase and workgroup are parcelled whole, so a Defect
     * read from a Parcel holds new full objects for them, not just ids.
     */
    private Requirement requirement;
    private String resolutionChangeType;
    private String resolveState;
    private String resolvedOn;
    private SeverityValue severityValue;
    private Status status;
    private String targetBuild;
    private String targetDate;
    private TestResult testResult;
    private Testcase testcase;
    private Workgroup workgroup;
    private Users verifiedBy;
    private String verifiedInBuild;
    private String verifiedOn;
    private Workspace workspace;
    private List<Attachment> attachments = new ArrayList<>();
    private Boolean isDeleted;
    private String reason;

    /**
     * Leaves scalars and nested objects null while the three lists start empty.
     */
    public Defect() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: BaseEntity's part, then attachment, the
     * scalars and nested objects, the strings, isDeleted and reason that follow workspace, and
     * finally the three typed lists. A mismatch shifts every later read, so reordering means
     * changing both methods together.
     */
    protected Defect(Parcel in) {
        super(in);
        // attachment is read before actualTime although it is declared after it; the order here
        // must match the first writeParcelable call in writeToParcel, not the field list.
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        actualTime = (Double) in.readValue(Double.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // The nested Backlog is consumed whole here through its own Parcel constructor, BaseEntity
        // part included, before currentOwner is read.
        backlog = in.readParcelable(Backlog.class.getClassLoader());
        currentOwner = in.readParcelable(Users.class.getClassLoader());
        defectCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        deleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        description = in.readString();
        detectedOn = in.readString();
        environmentValue = in.readParcelable(EnvironmentValue.class.getClassLoader());
        estimatedTime = (Double) in.readValue(Double.class.getClassLoader());
        fixedBy = in.readParcelable(Users.class.getClassLoader());
        fixedInBuild = in.readString();
        foundInBuild = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        note = in.readString();
        priorityValue = in.readParcelable(PriorityValue.class.getClassLoader());
        wsId = in.readString();
        raisedBy = in.readParcelable(Users.class.getClassLoader());
        requirement = in.readParcelable(Requirement.class.getClassLoader());
        resolvedOn = in.readString();
        severityValue = in.readParcelable(SeverityValue.class.getClassLoader());
        status = in.readParcelable(Status.class.getClassLoader());
        targetBuild = in.readString();
        targetDate = in.readString();
        testResult = in.readParcelable(TestResult.class.getClassLoader());
        testcase = in.readParcelable(Testcase.class.getClassLoader());
        workgroup = in.readParcelable(Workgroup.class.getClassLoader());
        verifiedBy = in.readParcelable(Users.class.getClassLoader());
        verifiedInBuild = in.readString();
        verifiedOn = in.readString();
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        // backlogStatus, resolveState, resolutionChangeType, isDeleted and reason sit after
        // workspace in the Parcel rather than at their declared positions; keep them in step with
        // the matching writes.
        backlogStatus = in.readString();
        resolveState = in.readString();
        resolutionChangeType = in.readString();
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        reason = in.readString();
        // createTypedArrayList reads a count and then each element through the given CREATOR, with
        // no class name per element; a count of -1, written for a null list, yields null here,
        // replacing the empty list from the field initializer.
        defecthistory = in.createTypedArrayList(DefectHistory.CREATOR);
        comments = in.createTypedArrayList(Comment.CREATOR);
        attachments = in.createTypedArrayList(Attachment.CREATOR);
    }

    /**
     * Parcel readers use this to rebuild Defects, including DefectAttach's readParcelable;
     * newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<Defect> CREATOR = new Creator<Defect>() {
        @Override
        public Defect createFromParcel(Parcel in) {
            return new Defect(in);
        }

        @Override
        public Defect[] newArray(int size) {
            return new Defect[size];
        }
    };

    public Double getActualTime() {
        return actualTime;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing the result changes this
     * Defect and what writeToParcel later sends; getComments and getDefecthistory behave the same
     * way.
     */
    public List<Attachment> getAttachments() {
        return attachments;
    }

    public Backlog getBacklog() {
        return backlog;
    }

    public String getBacklogStatus() {
        return backlogStatus;
    }

    /**
     * Returns null when the flag was never set or was parcelled as null, so unboxing the result
     * straight to boolean throws NullPointerException.
     */
    public Boolean getBlocked() {
        return isBlocked;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Users getCurrentOwner() {
        return currentOwner;
    }

    public Integer getDefectCommentcount() {
        return defectCommentcount;
    }

    public List<DefectHistory> getDefecthistory() {
        return defecthistory;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public String getDescription() {
        return description;
    }

    public String getDetectedOn() {
        return detectedOn;
    }

    public EnvironmentValue getEnvironmentValue() {
        return environmentValue;
    }

    public Double getEstimatedTime() {
        return estimatedTime;
    }

    public Users getFixedBy() {
        return fixedBy;
    }

    public String getFixedInBuild() {
        return fixedInBuild;
    }

    public String getFoundInBuild() {
        return foundInBuild;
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

    public Users getRaisedBy() {
        return raisedBy;
    }

    public String getReason() {
        return reason;
    }

    public Requirement getRequirement() {
        return requirement;
    }

    public String getResolutionChangeType() {
        return resolutionChangeType;
    }

    public String getResolveState() {
        return resolveState;
    }

    public String getResolvedOn() {
        return resolvedOn;
    }

    public SeverityValue getSeverityValue() {
        return severityValue;
    }

    public Status getStatus() {
        return status;
    }

    public String getTargetBuild() {
        return targetBuild;
    }

    public String getTargetDate() {
        return targetDate;
    }

    public TestResult getTestResult() {
        return testResult;
    }

    public Testcase getTestcase() {
        return testcase;
    }

    public Users getVerifiedBy() {
        return verifiedBy;
    }

    public String getVerifiedInBuild() {
        return verifiedInBuild;
    }

    public String getVerifiedOn() {
        return verifiedOn;
    }

    public Workgroup getWorkgroup() {
        return workgroup;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
    }

    public void setActualTime(Double actualTime) {
        this.actualTime = actualTime;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    /**
     * Keeps the caller's list instance, so later changes the caller makes show up here; passing
     * null makes writeTypedList write -1, and the reader then gets null back.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setBacklog(Backlog backlog) {
        this.backlog = backlog;
    }

    public void setBacklogStatus(String backlogStatus) {
        this.backlogStatus = backlogStatus;
    }

    public void setBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setCurrentOwner(Users currentOwner) {
        this.currentOwner = currentOwner;
    }

    public void setDefectCommentcount(Integer defectCommentcount) {
        this.defectCommentcount = defectCommentcount;
    }

    public void setDefecthistory(List<DefectHistory> defecthistory) {
        this.defecthistory = defecthistory;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetectedOn(String detectedOn) {
        this.detectedOn = detectedOn;
    }

    public void setEnvironmentValue(EnvironmentValue environmentValue) {
        this.environmentValue = environmentValue;
    }

    public void setEstimatedTime(Double estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public void setFixedBy(Users fixedBy) {
        this.fixedBy = fixedBy;
    }

    public void setFixedInBuild(String fixedInBuild) {
        this.fixedInBuild = fixedInBuild;
    }

    public void setFoundInBuild(String foundInBuild) {
        this.foundInBuild = foundInBuild;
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

    public void setRaisedBy(Users raisedBy) {
        this.raisedBy = raisedBy;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRequirement(Requirement requirement) {
        this.requirement = requirement;
    }

    public void setResolutionChangeType(String resolutionChangeType) {
        this.resolutionChangeType = resolutionChangeType;
    }

    public void setResolveState(String resolveState) {
        this.resolveState = resolveState;
    }

    public void setResolvedOn(String resolvedOn) {
        this.resolvedOn = resolvedOn;
    }

    public void setSeverityValue(SeverityValue severityValue) {
        this.severityValue = severityValue;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTargetBuild(String targetBuild) {
        this.targetBuild = targetBuild;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public void setTestResult(TestResult testResult) {
        this.testResult = testResult;
    }

    public void setTestcase(Testcase testcase) {
        this.testcase = testcase;
    }

    public void setVerifiedBy(Users verifiedBy) {
        this.verifiedBy = verifiedBy;
    }

    public void setVerifiedInBuild(String verifiedInBuild) {
        this.verifiedInBuild = verifiedInBuild;
    }

    public void setVerifiedOn(String verifiedOn) {
        this.verifiedOn = verifiedOn;
    }

    public void setWorkgroup(Workgroup workgroup) {
        this.workgroup = workgroup;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    /**
     * Writes BaseEntity's part and then each field in the order the Parcel constructor reads them;
     * the nested Parcelables carry their class name, while the typed lists at the end carry only a
     * count and each element's contents.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(attachment, flags);
        dest.writeValue(actualTime);
        dest.writeValue(attachmentCount);
        dest.writeParcelable(backlog, flags);
        dest.writeParcelable(currentOwner, flags);
        dest.writeValue(defectCommentcount);
        dest.writeValue(deleted);
        dest.writeString(description);
        dest.writeString(detectedOn);
        dest.writeParcelable(environmentValue, flags);
        dest.writeValue(estimatedTime);
        dest.writeParcelable(fixedBy, flags);
        dest.writeString(fixedInBuild);
        dest.writeString(foundInBuild);
        dest.writeValue(id);
        dest.writeValue(isBlocked);
        dest.writeString(name);
        dest.writeString(note);
        dest.writeParcelable(priorityValue, flags);
        dest.writeString(wsId);
        dest.writeParcelable(raisedBy, flags);
        dest.writeParcelable(requirement, flags);
        dest.writeString(resolvedOn);
        dest.writeParcelable(severityValue, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(targetBuild);
        dest.writeString(targetDate);
        dest.writeParcelable(testResult, flags);
        dest.writeParcelable(testcase, flags);
        dest.writeParcelable(workgroup, flags);
        dest.writeParcelable(verifiedBy, flags);
        dest.writeString(verifiedInBuild);
        dest.writeString(verifiedOn);
        dest.writeParcelable(workspace, flags);
        dest.writeString(backlogStatus);
        dest.writeString(resolveState);
        dest.writeString(resolutionChangeType);
        dest.writeValue(isDeleted);
        dest.writeString(reason);
        // Elements are written through their own writeToParcel without a class name, so the reader
        // can rebuild them only with DefectHistory.CREATOR, Comment.CREATOR and Attachment.CREATOR
        // respectively.
        dest.writeTypedList(defecthistory);
        dest.writeTypedList(comments);
        dest.writeTypedList(attachments);
    }

    /**
     * Zero says the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
