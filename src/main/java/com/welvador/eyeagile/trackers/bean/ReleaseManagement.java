/*
 * Holds one release record (people, status, linked defects, backlog items and change requests,
 * instructions, and planned and actual timing values) and flattens it into an Android Parcel so it
 * can pass between components. A Parcel carries no field names, so the Parcel constructor and
 * writeToParcel must handle the same fields in the same order, each starting with the BaseEntity
 * part through super. Nullable boxed numbers go through writeValue/readValue, strings through
 * writeString/readString, nested entities through writeParcelable/readParcelable, and the three
 * lists through typed lists rebuilt with each element type's CREATOR. The static CREATOR is what
 * the framework calls to rebuild instances and arrays.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.Workgroup;

import java.util.List;

public class ReleaseManagement extends BaseEntity
{
    /**
     * Leaves every field null until setters are called, unlike the Parcel constructor, which
     * assigns each field from the parcel.
     */
    public ReleaseManagement()
    {
    }

    /**
     * Boxed rather than int so an unset id can stay null; writeValue/readValue carry that null
     * through a parcel round trip.
     */
    private Integer id;

    private String wsId;

    private String name;

    private Users owner;

    private String releaseNumber;

    private Users assignee;

    private Status status;

    private String feature;

    /**
     * Comment count kept as a plain stored number; nothing in this class recounts it from any
     * list.
     */
    private Integer releaseMgmtCommentcount;

    /**
     * Linked items are parceled with writeTypedList, so a rebuilt object holds a new list built by
     * createTypedArrayList, not the sender's list; a null list comes back as null.
     */
    private List<Defect> defect;

    private List<Backlog> backlog;

    private List<ChangeManagement> changeRequest;

    private String deploymentInstruction;

    private String rollbackInstruction;

    private String openIssues;

    private String scope;

    private Workgroup workgroup;

    private Workspace workspace;

    /**
     * Attachment count, stored and parceled like the comment count and never derived here.
     */
    private Integer releaseMgmtAttachmentcount;

    private String moduleType;

    private Integer customerWorkflowId;

    private String processInstanceId;

    /**
     * Actual and planned timing values come in three pairs, one pair each for Development,
     * Production and UAT; any of the six may be null because all are parceled with writeValue.
     */
    private Long actualDevelopment;

    private Long actualProduction;

    private Long actualUAT;

    /**
     * Capitalised field names are kept as they stand; their setters assign without this. because
     * the lower-case parameter names do not shadow them.
     */
    private Long Development;

    private Long Production;

    private Long UAT;

    private String Remarks;

    public Long getActualDevelopment()
    {
        return actualDevelopment;
    }

    public Long getActualProduction()
    {
        return actualProduction;
    }

    public Long getActualUAT()
    {
        return actualUAT;
    }

    public Users getAssignee()
    {
        return assignee;
    }

    /**
     * Returns the stored list reference itself, so a caller that changes it changes this object's
     * list too.
     */
    public List<Backlog> getBacklog()
    {
        return backlog;
    }

    public List<ChangeManagement> getChangeRequest()
    {
        return changeRequest;
    }

    public Integer getCustomerWorkflowId()
    {
        return customerWorkflowId;
    }

    public List<Defect> getDefect()
    {
        return defect;
    }

    public String getDeploymentInstruction()
    {
        return deploymentInstruction;
    }

    public Long getDevelopment()
    {
        return Development;
    }

    public String getFeature()
    {
        return feature;
    }

    public Integer getId()
    {
        return id;
    }

    public String getModuleType()
    {
        return moduleType;
    }

    public String getName()
    {
        return name;
    }

    public String getOpenIssues()
    {
        return openIssues;
    }

    public Users getOwner()
    {
        return owner;
    }

    public String getProcessInstanceId()
    {
        return processInstanceId;
    }

    public Long getProduction()
    {
        return Production;
    }

    public Integer getReleaseMgmtAttachmentcount()
    {
        return releaseMgmtAttachmentcount;
    }

    public Integer getReleaseMgmtCommentcount()
    {
        return releaseMgmtCommentcount;
    }

    public String getReleaseNumber()
    {
        return releaseNumber;
    }

    public String getRemarks()
    {
        return Remarks;
    }

    public String getRollbackInstruction()
    {
        return rollbackInstruction;
    }

    public String getScope()
    {
        return scope;
    }

    public Status getStatus()
    {
        return status;
    }

    public Long getUAT()
    {
        return UAT;
    }

    public Workgroup getWorkgroup()
    {
        return workgroup;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    public String getWsId()
    {
        return wsId;
    }

    public void setActualDevelopment(Long actualDevelopment)
    {
        this.actualDevelopment = actualDevelopment;
    }

    public void setActualProduction(Long actualProduction)
    {
        this.actualProduction = actualProduction;
    }

    public void setActualUAT(Long actualUAT)
    {
        this.actualUAT = actualUAT;
    }

    public void setAssignee(Users assignee)
    {
        this.assignee = assignee;
    }

    /**
     * Stores the given reference without copying; later changes to the caller's list show through
     * here.
     */
    public void setBacklog(List<Backlog> backlog)
    {
        this.backlog = backlog;
    }

    public void setChangeRequest(List<ChangeManagement> changeRequest)
    {
        this.changeRequest = changeRequest;
    }

    public void setCustomerWorkflowId(Integer customerWorkflowId)
    {
        this.customerWorkflowId = customerWorkflowId;
    }

    public void setDefect(List<Defect> defect)
    {
        this.defect = defect;
    }

    public void setDeploymentInstruction(String deploymentInstruction)
    {
        this.deploymentInstruction = deploymentInstruction;
    }

    public void setDevelopment(Long development)
    {
        Development = development;
    }

    public void setFeature(String feature)
    {
        this.feature = feature;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setModuleType(String moduleType)
    {
        this.moduleType = moduleType;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOpenIssues(String openIssues)
    {
        this.openIssues = openIssues;
    }

    public void setOwner(Users owner)
    {
        this.owner = owner;
    }

    public void setProcessInstanceId(String processInstanceId)
    {
        this.processInstanceId = processInstanceId;
    }

    public void setProduction(Long production)
    {
        Production = production;
    }

    public void setReleaseMgmtAttachmentcount(Integer releaseMgmtAttachmentcount)
    {
        this.releaseMgmtAttachmentcount = releaseMgmtAttachmentcount;
    }

    public void setReleaseMgmtCommentcount(Integer releaseMgmtCommentcount)
    {
        this.releaseMgmtCommentcount = releaseMgmtCommentcount;
    }

    public void setReleaseNumber(String releaseNumber)
    {
        this.releaseNumber = releaseNumber;
    }

    public void setRemarks(String remarks)
    {
        Remarks = remarks;
    }

    public void setRollbackInstruction(String rollbackInstruction)
    {
        this.rollbackInstruction = rollbackInstruction;
    }

    public void setScope(String scope)
    {
        this.scope = scope;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    /**
     * Here the parameter has the same name as the field, so this. is required; without it the
     * assignment would only overwrite the parameter.
     */
    public void setUAT(Long UAT)
    {
        this.UAT = UAT;
    }

    public void setWorkgroup(Workgroup workgroup)
    {
        this.workgroup = workgroup;
    }

    public void setWorkspace(Workspace workspace)
    {
        this.workspace = workspace;
    }

    public void setWsId(String wsId)
    {
        this.wsId = wsId;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If a field is added to one
     * method but not the other, every later read shifts; for example, readString would then
     * consume the bytes of an Integer written by writeValue.
     */
    protected ReleaseManagement(Parcel in)
    {
        // The BaseEntity fields come first in the parcel, so they must be read before any field of
        // this class.
        super(in);
        // readValue yields null when null was written, and casting null to Integer succeeds, so a
        // missing id stays null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        wsId = in.readString();
        name = in.readString();
        // The class loader lets the framework resolve the concrete Parcelable class; a null
        // written by writeParcelable is read back as null.
        owner = (Users) in.readParcelable(Users.class.getClassLoader());
        releaseNumber = in.readString();
        assignee = (Users) in.readParcelable(Users.class.getClassLoader());
        status = (Status) in.readParcelable(Status.class.getClassLoader());
        feature = in.readString();
        releaseMgmtCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        // createTypedArrayList uses the element type's CREATOR for each entry, and it returns null
        // when the writer stored a null list.
        defect = in.createTypedArrayList(Defect.CREATOR);
        backlog = in.createTypedArrayList(Backlog.CREATOR);
        changeRequest = in.createTypedArrayList(ChangeManagement.CREATOR);
        deploymentInstruction = in.readString();
        rollbackInstruction = in.readString();
        openIssues = in.readString();
        scope = in.readString();
        workgroup = (Workgroup) in.readParcelable(Workgroup.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        releaseMgmtAttachmentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        moduleType = in.readString();
        customerWorkflowId = (Integer) in.readValue(Integer.class.getClassLoader());
        processInstanceId = in.readString();
        // The six timing values are read back in the order actual Development, Production, UAT,
        // then planned Development, Production, UAT, matching the writes.
        actualDevelopment = (Long) in.readValue(Long.class.getClassLoader());
        actualProduction = (Long) in.readValue(Long.class.getClassLoader());
        actualUAT = (Long) in.readValue(Long.class.getClassLoader());
        Development = (Long) in.readValue(Long.class.getClassLoader());
        Production = (Long) in.readValue(Long.class.getClassLoader());
        UAT = (Long) in.readValue(Long.class.getClassLoader());
        Remarks = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them; any field added here must be
     * read at the same position there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Base fields are written first so that the Parcel constructor's super(in) finds them at
        // the start.
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(wsId);
        dest.writeString(name);
        dest.writeParcelable(owner, flags);
        dest.writeString(releaseNumber);
        dest.writeParcelable(assignee, flags);
        dest.writeParcelable(status, flags);
        dest.writeString(feature);
        dest.writeValue(releaseMgmtCommentcount);
        // writeTypedList writes the list size and then each element through its own writeToParcel,
        // or a marker for a null list, which createTypedArrayList reads back.
        dest.writeTypedList(defect);
        dest.writeTypedList(backlog);
        dest.writeTypedList(changeRequest);
        dest.writeString(deploymentInstruction);
        dest.writeString(rollbackInstruction);
        dest.writeString(openIssues);
        dest.writeString(scope);
        dest.writeParcelable(workgroup, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeValue(releaseMgmtAttachmentcount);
        dest.writeString(moduleType);
        dest.writeValue(customerWorkflowId);
        dest.writeString(processInstanceId);
        dest.writeValue(actualDevelopment);
        dest.writeValue(actualProduction);
        dest.writeValue(actualUAT);
        dest.writeValue(Development);
        dest.writeValue(Production);
        dest.writeValue(UAT);
        dest.writeString(Remarks);
    }

    /**
     * The framework looks this field up by its name, CREATOR, at runtime, which is why the unused
     * warning is suppressed.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ReleaseManagement> CREATOR = new Parcelable.Creator<ReleaseManagement>()
    {
        @Override
        public ReleaseManagement createFromParcel(Parcel in)
        {
            return new ReleaseManagement(in);
        }

        @Override
        public ReleaseManagement[] newArray(int size)
        {
            // Returns an array of the requested size whose slots are all null; the framework fills
            // them.
            return new ReleaseManagement[size];
        }
    };
}
