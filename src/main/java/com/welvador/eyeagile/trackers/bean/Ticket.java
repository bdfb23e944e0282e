/*
 * Carries a tracker ticket across Android components as a Parcelable: its times, its dates held as
 * strings, the people involved, priority, status, type, workgroup, workspace and a set of
 * requirements. After BaseEntity's own fields, writeToParcel emits the fields in a fixed order and
 * the parcel constructor reads them back in that same order. Any change on one side must be
 * mirrored on the other, or every later field is misread. The requirement set is the one field
 * that needs converting, since it is written as a typed list and rebuilt as a HashSet.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.quality.bean.Workgroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Ticket extends BaseEntity implements Parcelable {

    private Double actualTime;
    private Users assignedTo;
    private Integer attachmentCount;
    private String closeDate;
    private String completionDate;
    private String description;
    private Double estimatedTime;
    private Integer id;
    private String name;
    private PriorityValue priorityValue;
    /**
     * Starts as an empty set so a Ticket built with either public constructor can be parceled
     * without setting requirements first.
     */
    private HashSet<Requirement> requirements=new HashSet<Requirement>();
    private String wsId;
    private String resolution;
    private String resolveDate;
    private Users resolvedBy;
    private Status status;
    private String targetDate;
    private Integer ticketCommentcount;
    private TicketType ticketType;
    private Workgroup workgroup;
    private Users verifiedBy;
    private Workspace workspace;

    public Ticket() {
    }

    /**
     * Builds a ticket that carries only its id. Every other field stays null and requirements
     * stays empty.
     */
    public Ticket(Integer id) {
        this.id=id;
    }

    /**
     * Invoked through CREATOR. super(in) consumes BaseEntity's fields first. Each field is then
     * read with the call that matches how it was written: readValue for boxed numbers so that null
     * survives, readString for strings, and readParcelable for nested entities.
     */
    protected Ticket(Parcel in) {
        super(in);
        actualTime = (Double) in.readValue(Double.class.getClassLoader());
        assignedTo = in.readParcelable(Users.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        closeDate = in.readString();
        completionDate = in.readString();
        description = in.readString();
        estimatedTime = (Double) in.readValue(Double.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        priorityValue = in.readParcelable(PriorityValue.class.getClassLoader());
        // Requirements arrive as a typed list decoded by Requirement.CREATOR. They are then copied
        // into a new HashSet that replaces the default empty set, so elements equal under
        // Requirement's equals collapse into one.
        ArrayList<Requirement> requirementArrayList=new ArrayList<Requirement>();
        in.readTypedList(requirementArrayList, Requirement.CREATOR);
        requirements=new HashSet<Requirement>(requirementArrayList);
        // wsId sits between requirements and resolution in both read and write order; keep that
        // position if the list handling above changes.
        wsId = in.readString();
        resolution = in.readString();
        resolveDate = in.readString();
        resolvedBy = in.readParcelable(Users.class.getClassLoader());
        status = in.readParcelable(Status.class.getClassLoader());
        targetDate = in.readString();
        ticketCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        ticketType = in.readParcelable(TicketType.class.getClassLoader());
        workgroup = in.readParcelable(Workgroup.class.getClassLoader());
        verifiedBy = in.readParcelable(Users.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public static final Creator<Ticket> CREATOR = new Creator<Ticket>() {
        @Override
        public Ticket createFromParcel(Parcel in) {
            return new Ticket(in);
        }

        @Override
        public Ticket[] newArray(int size) {
            return new Ticket[size];
        }
    };

    public Double getActualTime() {
        return actualTime;
    }

    public Users getAssignedTo() {
        return assignedTo;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public String getCloseDate() {
        return closeDate;
    }

    public String getCompletionDate() {
        return completionDate;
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

    public PriorityValue getPriorityValue() {
        return priorityValue;
    }

    /**
     * Returns the live set, exposed as a Set. Edits made through it are what writeToParcel will
     * write.
     */
    public Set<Requirement> getRequirements() {
        return requirements;
    }

    public String getResolution() {
        return resolution;
    }

    public String getResolveDate() {
        return resolveDate;
    }

    public Users getResolvedBy() {
        return resolvedBy;
    }

    public Status getStatus() {
        return status;
    }

    public String getTargetDate() {
        return targetDate;
    }

    public Integer getTicketCommentcount() {
        return ticketCommentcount;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public Users getVerifiedBy() {
        return verifiedBy;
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

    public void setAssignedTo(Users assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setCloseDate(String closeDate) {
        this.closeDate = closeDate;
    }

    public void setCompletionDate(String completionDate) {
        this.completionDate = completionDate;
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

    public void setPriorityValue(PriorityValue priorityValue) {
        this.priorityValue = priorityValue;
    }

    /**
     * Takes a HashSet specifically because the field is declared as HashSet, not as Set.
     */
    public void setRequirements(HashSet<Requirement> requirements) {
        this.requirements = requirements;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResolveDate(String resolveDate) {
        this.resolveDate = resolveDate;
    }

    public void setResolvedBy(Users resolvedBy) {
        this.resolvedBy = resolvedBy;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    public void setTicketCommentcount(Integer ticketCommentcount) {
        this.ticketCommentcount = ticketCommentcount;
    }

    public void setTicketType(TicketType ticketType) {
        this.ticketType = ticketType;
    }

    public void setVerifiedBy(Users verifiedBy) {
        this.verifiedBy = verifiedBy;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // BaseEntity's data goes first to match super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeValue(actualTime);
        dest.writeParcelable(assignedTo, flags);
        dest.writeValue(attachmentCount);
        dest.writeString(closeDate);
        dest.writeString(completionDate);
        dest.writeString(description);
        dest.writeValue(estimatedTime);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeParcelable(priorityValue, flags);
        // The set is turned into an array and then a fixed-size list so writeTypedList can write
        // it. The list follows the set's iteration order, which carries no meaning because the
        // reader puts the elements back into a HashSet.
        dest.writeTypedList(Arrays.asList(requirements.toArray(new Requirement[requirements.size()])));
        dest.writeString(wsId);
        dest.writeString(resolution);
        dest.writeString(resolveDate);
        dest.writeParcelable(resolvedBy, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(targetDate);
        dest.writeValue(ticketCommentcount);
        dest.writeParcelable(ticketType, flags);
        dest.writeParcelable(workgroup, flags);
        dest.writeParcelable(verifiedBy, flags);
        dest.writeParcelable(workspace, flags);
    }
}
