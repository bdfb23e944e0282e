/*
 * Holds a task group (its display order, id, name, parent and sprint ids, and workspace) and
 * flattens it into an Android Parcel. The parent and sprint are kept only as Integer ids, so the
 * parcel carries only those ids and not the groups or sprints they refer to, while the workspace
 * is nested as a whole Parcelable. The Parcel constructor and writeToParcel handle the BaseEntity
 * part first and then the same six fields in the same order, since reads are positional. CREATOR
 * rebuilds instances.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class TaskGroup extends BaseEntity implements Parcelable
{
    /**
     * Display order number; stored only, with no sorting or range check in this class.
     */
    private Integer groupUiOrder;

    private Integer id;

    private String name;

    /**
     * Only the parent's id is kept; null is allowed and preserved through writeValue.
     */
    private Integer parentId;

    private Integer sprintId;

    private Workspace workspace;

    public TaskGroup()
    {
    }

    public Integer getGroupUiOrder()
    {
        return groupUiOrder;
    }

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Integer getParentId()
    {
        return parentId;
    }

    public Integer getSprintId()
    {
        return sprintId;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    public void setGroupUiOrder(Integer groupUiOrder)
    {
        this.groupUiOrder = groupUiOrder;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setParentId(Integer parentId)
    {
        this.parentId = parentId;
    }

    public void setSprintId(Integer sprintId)
    {
        this.sprintId = sprintId;
    }

    public void setWorkspace(Workspace workspace)
    {
        this.workspace = workspace;
    }

    /**
     * Reads the base part, then the four Integers and the name in writeToParcel's order, and the
     * workspace last.
     */
    protected TaskGroup(Parcel in)
    {
        super(in);
        groupUiOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        parentId = (Integer) in.readValue(Integer.class.getClassLoader());
        sprintId = (Integer) in.readValue(Integer.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Must stay in step with the Parcel constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeValue(groupUiOrder);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(parentId);
        dest.writeValue(sprintId);
        dest.writeParcelable(workspace, flags);
    }

    /**
     * The framework finds this field by the name CREATOR at runtime; newArray returns null-filled
     * arrays for it to fill.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TaskGroup> CREATOR = new Parcelable.Creator<TaskGroup>()
    {
        @Override
        public TaskGroup createFromParcel(Parcel in)
        {
            return new TaskGroup(in);
        }

        @Override
        public TaskGroup[] newArray(int size)
        {
            return new TaskGroup[size];
        }
    };
}
