/*
 * Models a change record and flattens it into a Parcel: its name, workspace id string, number,
 * comment and attachment counts, workflow and process ids, impacted system, owner, assignee,
 * workgroup, description, status, workspace and type. The Parcel constructor and writeToParcel
 * walk the same sixteen fields in the same order after the BaseEntity part. A Parcel carries no
 * field names, so a reader that is one step off would misread every later value. Nested objects
 * are written in full through their own writeToParcel, not as shared references.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.quality.bean.Workgroup;

public class ChangeManagement extends BaseEntity implements Parcelable {

    private String name;
    private String wsId;
    private String ChangeManagementNumber;
    private Integer id;
    private Integer changeMgmtCommentcount;
    private Integer customerWorkflowId;
    private String processInstanceId;
    private String impactedSystem;
    private Users owner;
    private Users assignedto;
    private Workgroup workgroup;
    private Integer attachmentCount;
    private String description;
    private Status status;
    private Workspace workspace;
    private ChangeManagementType typeId;

    public ChangeManagement() {
    }

    protected ChangeManagement(Parcel in) {
        // super(in) must come first because writeToParcel writes the BaseEntity fields first, so
        // they sit at the head of the parcel.
        super(in);
        name = in.readString();
        wsId = in.readString();
        ChangeManagementNumber = in.readString();
        // Boxed numbers go through readValue with a cast so that null stays null; readInt could
        // not represent a missing id or count.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        changeMgmtCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        customerWorkflowId = (Integer) in.readValue(Integer.class.getClassLoader());
        processInstanceId = in.readString();
        impactedSystem = in.readString();
        // readParcelable needs a class loader that can find the nested type. It returns null where
        // writeParcelable was given null, so the owner or the assignee may be absent.
        owner = in.readParcelable(Users.class.getClassLoader());
        assignedto = in.readParcelable(Users.class.getClassLoader());
        workgroup = in.readParcelable(Workgroup.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        description = in.readString();
        status = in.readParcelable(Status.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        typeId = in.readParcelable(ChangeManagementType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is base fields, three strings, three boxed integers, two strings, three
        // parcelables, a boxed count, a string, then three parcelables. The constructor mirrors
        // this exact sequence.
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(wsId);
        dest.writeString(ChangeManagementNumber);
        dest.writeValue(id);
        dest.writeValue(changeMgmtCommentcount);
        dest.writeValue(customerWorkflowId);
        dest.writeString(processInstanceId);
        dest.writeString(impactedSystem);
        // The same flags are passed down to every nested writeToParcel, so a caller's
        // PARCELABLE_WRITE_RETURN_VALUE reaches the owner, assignee, workgroup, status, workspace
        // and type alike.
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(assignedto, flags);
        dest.writeParcelable(workgroup, flags);
        dest.writeValue(attachmentCount);
        dest.writeString(description);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(typeId, flags);
    }

    /**
     * Android looks up this public static CREATOR field to rebuild a ChangeManagement from a
     * Parcel, for example from an Intent extra or a Bundle; newArray supplies the typed array for
     * parcelled arrays.
     */
    public static final Parcelable.Creator<ChangeManagement> CREATOR = new Parcelable.Creator<ChangeManagement>() {
        @Override
        public ChangeManagement createFromParcel(Parcel in) {
            return new ChangeManagement(in);
        }

        @Override
        public ChangeManagement[] newArray(int size) {
            return new ChangeManagement[size];
        }
    };

    public Users getAssignedto() {
        return assignedto;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public String getChangeManagementNumber() {
        return ChangeManagementNumber;
    }

    public Integer getChangeMgmtCommentcount() {
        return changeMgmtCommentcount;
    }

    public Integer getCustomerWorkflowId() {
        return customerWorkflowId;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public String getImpactedSystem() {
        return impactedSystem;
    }

    public String getName() {
        return name;
    }

    public Users getOwner() {
        return owner;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }

    public Status getStatus() {
        return status;
    }

    public ChangeManagementType getTypeId() {
        return typeId;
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

    public void setAssignedto(Users assignedto) {
        this.assignedto = assignedto;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setChangeManagementNumber(String changeManagementNumber) {
        // The field name starts with a capital letter, so the lower-case parameter does not hide
        // it and no this prefix is needed.
        ChangeManagementNumber = changeManagementNumber;
    }

    public void setChangeMgmtCommentcount(Integer changeMgmtCommentcount) {
        this.changeMgmtCommentcount = changeMgmtCommentcount;
    }

    public void setCustomerWorkflowId(Integer customerWorkflowId) {
        this.customerWorkflowId = customerWorkflowId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImpactedSystem(String impactedSystem) {
        this.impactedSystem = impactedSystem;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(Users owner) {
        this.owner = owner;
    }

    public void setProcessInstanceId(String processInstanceId) {
        this.processInstanceId = processInstanceId;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTypeId(ChangeManagementType typeId) {
        this.typeId = typeId;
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
}
