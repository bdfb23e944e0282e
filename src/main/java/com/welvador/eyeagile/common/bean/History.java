package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * History Entity used for hold the require data
 */
public class History extends BaseEntity implements Parcelable {

    /**
     * Hold the id for History
     */
    private Integer id;

    /**
     * Hold the entityId for History
     */
    private Integer entityId;

    /**
     * Holds the Type
     */
    private Type type;

    /**
     * Holds Workspace
     */
    private Workspace workspace;

    /**
     * Hold the Detail for History
     */
    private String detail;

    public static final Creator<History> CREATOR = new Creator<History>() {

        @Override
        public History createFromParcel(Parcel source) {
            return new History(source);
        }

        @Override
        public History[] newArray(int size) {
            return new History[size];
        }
    };

    /**
     * Instantiates a new History.
     */
    public History() {
        super();
    }

    /**
     * Instantiates a new History.
     * 
     * @param in
     */
    protected History(Parcel in) {
        // Superclass state is read first because writeToParcel writes it first.
        super(in);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.entityId = (Integer) in.readValue(Integer.class.getClassLoader());
        // The type travels as its ordinal, with -1 standing for null. For example, Requirement is
        // 0, Defect is 1 and ProductRoadMap is 24. Any other value outside 0 to 24 throws
        // ArrayIndexOutOfBoundsException.
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : Type.values()[tmpType];
        // A null workspace reads back as null.
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
        this.detail = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get the Detail
     * 
     * @return Detail.
     */
    public String getDetail() {
        return detail;
    }

    /**
     * Get the EntityId
     * 
     * @return EntityId.
     */
    public Integer getEntityId() {
        return entityId;
    }

    /**
     * Get the Id
     * 
     * @return Id.
     */
    public Integer getId() {
        return id;
    }

    /**
     * Get the Type.
     * 
     * @return Type.
     */
    public Type getType() {
        return type;
    }

    /**
     * Get the Workspace.
     * 
     * @return Workspace.
     */
    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Sets the Detail.
     * 
     * @param detail
     *            String.
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * Set the EntityId.
     * 
     * @param entityId
     *            Integer.
     */
    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    /**
     * Sets the Id.
     * 
     * @param id
     *            Integer.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Sets the Type.
     * 
     * @param type
     *            Type.
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Sets the Workspace.
     * 
     * @param workspace
     *            Workspace.
     */
    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Order must match the parcel constructor: superclass, id, entityId, type, workspace, detail.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeValue(this.entityId);
        // Only the ordinal is sent, so both ends must share the same Type declaration. Reordering
        // or inserting constants changes which type a given int decodes to.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeParcelable(this.workspace, flags);
        dest.writeString(this.detail);
    }

    /**
     * An enum of Type.
     * 
     */
    public enum Type {
        Requirement, Defect, BacklogImplement, BacklogApproval, Task, ChangeManagement, Release, Sprint, Wave, ValueStream, TimeSheet, Ticket, KanbanBoard, TestExecution, PortfolioVsionTracking, TestCycle, Epic, Testcase, Idea, Mom, MomAction, WatchList, TestSuite, Budget, ProductRoadMap
    }

}
