/*
 * Holds one backlog entry's data (attachment and comment counts, blocked and requirement flags,
 * rank, resource points, and linked sprint, wave, workspace, priority and status objects) and lets
 * it travel between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the fields in exactly the same order, each after BaseEntity's own part, because a
 * Parcel carries no field names. The getters and setters only read and assign fields, with no
 * checks, so any value, null included, is accepted.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.bean.Wave;

public class Backlog extends BaseEntity implements Parcelable {
    /**
     * Every scalar field is a boxed type, so null can mean the value was never set; writeValue and
     * readValue keep that null across a Parcel, which a primitive int or boolean could not.
     */
    private Integer defectAttachmentCount;
    private Integer defectCommentcount;
    private Integer id;
    /**
     * isBlocked is reached through two accessor pairs, getBlocked/getIsBlocked and
     * setBlocked/setIsBlocked, and isRequirement likewise through getRequirement/getIsRequirement
     * and setRequirement/setIsRequirement, so a change made through one name shows through the
     * other.
     */
    private Boolean isBlocked;
    private Boolean isRequirement;
    private String name;
    private PriorityValue priorityValue;
    private String psId;
    private String wsId;
    private Integer rank;
    private Integer requirementAttachmentCount;
    private Integer requirementCommentcount;
    private Double resourcePoint;
    private Sprint sprint;
    private Status approvalStatus;
    private Status implementationStatus;
    private Wave wave;
    private Workspace workspace;
    private String reason;


    /**
     * Leaves every field null, id included; callers fill it in through the setters.
     */
    public Backlog() {

    }

    /**
     * Sets only id and leaves everything else null, giving an object that carries nothing but its
     * identifier.
     */
    public Backlog(Integer id) {
        this.id = id;
    }

    /**
     * Rebuilds a Backlog from a Parcel written by writeToParcel: BaseEntity reads its fields
     * first, then each field here is read at the position it was written. Adding, removing or
     * reordering a field means changing both methods identically, or every later value lands in
     * the wrong field or a cast fails.
     */
    protected Backlog(Parcel in) {
        super(in);
        // readValue returns a boxed value or null, so this cast holds only if the matching slot
        // was written with an Integer; a Boolean there would throw ClassCastException.
        defectAttachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        defectCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isRequirement = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        // readParcelable reads the class name stored by writeParcelable and builds that object
        // with the given class loader; a null written on the other side comes back as null.
        priorityValue = in.readParcelable(PriorityValue.class.getClassLoader());
        psId = in.readString();
        wsId = in.readString();
        rank = (Integer) in.readValue(Integer.class.getClassLoader());
        requirementAttachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        requirementCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        resourcePoint = (Double) in.readValue(Double.class.getClassLoader());
        sprint = in.readParcelable(Sprint.class.getClassLoader());
        approvalStatus = in.readParcelable(Status.class.getClassLoader());
        implementationStatus = in.readParcelable(Status.class.getClassLoader());
        wave = in.readParcelable(Wave.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        reason = in.readString();
    }

    /**
     * Parcel readers use this to rebuild Backlog objects, including Defect's readParcelable;
     * newArray returns an array of the requested size with every slot null.
     */
    public static final Creator<Backlog> CREATOR = new Creator<Backlog>() {
        @Override
        public Backlog createFromParcel(Parcel in) {
            return new Backlog(in);
        }

        @Override
        public Backlog[] newArray(int size) {
            return new Backlog[size];
        }
    };

    /**
     * Zero says the written data holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Status getApprovalStatus() {
        return approvalStatus;
    }

    public Boolean getBlocked() {
        return isBlocked;
    }

    public Integer getDefectAttachmentCount() {
        return defectAttachmentCount;
    }

    public Integer getDefectCommentcount() {
        return defectCommentcount;
    }

    public Integer getId() {
        return id;
    }

    public Status getImplementationStatus() {
        return implementationStatus;
    }

    public Boolean getIsBlocked() {
        return isBlocked;
    }

    public Boolean getIsRequirement() {
        return isRequirement;
    }

    public String getName() {
        return name;
    }

    public PriorityValue getPriorityValue() {
        return priorityValue;
    }

    public String getPsId() {
        return psId;
    }

    public Integer getRank() {
        return rank;
    }

    public String getReason() {
        return reason;
    }

    public Boolean getRequirement() {
        return isRequirement;
    }

    public Integer getRequirementAttachmentCount() {
        return requirementAttachmentCount;
    }

    public Integer getRequirementCommentcount() {
        return requirementCommentcount;
    }

    public Double getResourcePoint() {
        return resourcePoint;
    }

    public Sprint getSprint() {
        return sprint;
    }

    public Wave getWave() {
        return wave;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
    }

    public void setApprovalStatus(Status approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public void setDefectAttachmentCount(Integer defectAttachmentCount) {
        this.defectAttachmentCount = defectAttachmentCount;
    }

    public void setDefectCommentcount(Integer defectCommentcount) {
        this.defectCommentcount = defectCommentcount;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImplementationStatus(Status implementationStatus) {
        this.implementationStatus = implementationStatus;
    }

    public void setIsBlocked(Boolean blocked) {
        isBlocked = blocked;
    }

    public void setIsRequirement(Boolean requirement) {
        isRequirement = requirement;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriorityValue(PriorityValue priorityValue) {
        this.priorityValue = priorityValue;
    }

    public void setPsId(String psId) {
        this.psId = psId;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRequirement(Boolean requirement) {
        isRequirement = requirement;
    }

    public void setRequirementAttachmentCount(Integer requirementAttachmentCount) {
        this.requirementAttachmentCount = requirementAttachmentCount;
    }

    public void setRequirementCommentcount(Integer requirementCommentcount) {
        this.requirementCommentcount = requirementCommentcount;
    }

    public void setResourcePoint(Double resourcePoint) {
        this.resourcePoint = resourcePoint;
    }

    public void setSprint(Sprint sprint) {
        this.sprint = sprint;
    }

    public void setWave(Wave wave) {
        this.wave = wave;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }

    /**
     * Writes BaseEntity's fields first and then this class's in the fixed order the Parcel
     * constructor reads them; nested objects go through writeParcelable, which also records their
     * class name so the reader can choose the right creator.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(defectAttachmentCount);
        dest.writeValue(defectCommentcount);
        dest.writeValue(id);
        dest.writeValue(isBlocked);
        dest.writeValue(isRequirement);
        dest.writeString(name);
        dest.writeParcelable(priorityValue, flags);
        dest.writeString(psId);
        dest.writeString(wsId);
        dest.writeValue(rank);
        dest.writeValue(requirementAttachmentCount);
        dest.writeValue(requirementCommentcount);
        dest.writeValue(resourcePoint);
        dest.writeParcelable(sprint, flags);
        dest.writeParcelable(approvalStatus, flags);
        dest.writeParcelable(implementationStatus, flags);
        dest.writeParcelable(wave, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeString(reason);
    }
}
