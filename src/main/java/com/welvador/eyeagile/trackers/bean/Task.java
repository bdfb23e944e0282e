/*
 * Holds one task record (dates, time figures, blocked and milestone flags, owner, sprint, status,
 * priority, category, group and workspace) and flattens it into an Android Parcel. The Parcel
 * constructor and writeToParcel share a fixed field order that differs from the order the fields
 * are declared in: taskCommentcount sits between taskCategory and taskGroup, and reason, priority
 * and attachementCount come last. That parcel order, not the declaration order, is what both
 * methods must keep in step. Boxed numbers and flags use writeValue/readValue so nulls survive,
 * nested entities use writeParcelable/readParcelable, and CREATOR rebuilds instances.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.planners.bean.Sprint;

/**
 * Domain model class for task entity
 */
public class Task extends BaseEntity
{
    /**
     * Leaves every field null until setters are called.
     */
    public Task()
    {
    }

    /**
     * Dates are kept as plain Strings; this class neither parses them nor checks their format.
     */
    private String actualEndDate;

    private String actualStartDate;

    /**
     * Time figures are boxed Doubles, so null is allowed and kept through a parcel round trip.
     */
    private Double actualTimeSpent;

    private String description;

    private Integer id;

    /**
     * Boxed flags may be null; their accessors drop the "is" prefix, becoming
     * getBlocked/setBlocked and getMilestone/setMilestone.
     */
    private Boolean isBlocked;

    private Boolean isMilestone;

    private String name;

    private Users owner;

    private Double planEstimatedTime;

    private String plannedEndDate;

    private String plannedStartDate;

    private String wsId;

    /**
     * Parceled last of all, after priority.
     */
    private Integer attachementCount;

    private Integer taskCommentcount;

    private Double remainingTimeEstimate;

    private Sprint sprint;

    private Status status;

    /**
     * Parceled with writeValue/readValue rather than writeParcelable, so readValue needs
     * PriorityValue's class loader to resolve the stored type.
     */
    private PriorityValue priority;

    private TaskCategory taskCategory;

    private TaskGroup taskGroup;

    private Integer taskUiOrder;

    private Double userSuggestedCompletion;

    private Workspace workspace;

    private String reason;

    /**
     * Reads in the same order writeToParcel writes, after the BaseEntity part; a mismatch shifts
     * every later read onto the wrong bytes.
     */
    protected Task(Parcel in)
    {
        super(in);
        actualEndDate = in.readString();
        actualStartDate = in.readString();
        actualTimeSpent = (Double) in.readValue(Double.class.getClassLoader());
        description = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isBlocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isMilestone = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        owner = in.readParcelable(Users.class.getClassLoader());
        planEstimatedTime = (Double) in.readValue(Double.class.getClassLoader());
        plannedEndDate = in.readString();
        plannedStartDate = in.readString();
        wsId = in.readString();
        remainingTimeEstimate = (Double) in.readValue(Double.class.getClassLoader());
        sprint = in.readParcelable(Sprint.class.getClassLoader());
        status = in.readParcelable(Status.class.getClassLoader());
        taskCategory = in.readParcelable(TaskCategory.class.getClassLoader());
        // Comment count is read here, between category and group, matching its write position
        // rather than its declaration.
        taskCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        taskGroup = in.readParcelable(TaskGroup.class.getClassLoader());
        taskUiOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        userSuggestedCompletion = (Double) in.readValue(Double.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        reason = in.readString();
        // Priority and attachment count are the last two values in the parcel; a new field
        // appended to writeToParcel must also be read after these.
        priority = (PriorityValue) in.readValue(PriorityValue.class.getClassLoader());
        attachementCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public String getActualEndDate()
    {
        return actualEndDate;
    }

    public String getActualStartDate()
    {
        return actualStartDate;
    }

    public Double getActualTimeSpent()
    {
        return actualTimeSpent;
    }

    public Integer getAttachementCount()
    {
        return attachementCount;
    }

    /**
     * Returns the boxed value, which may be null; unboxing it directly, as in an if condition,
     * throws NullPointerException when null.
     */
    public Boolean getBlocked()
    {
        return isBlocked;
    }

    public String getDescription()
    {
        return description;
    }

    public Integer getId()
    {
        return id;
    }

    public Boolean getMilestone()
    {
        return isMilestone;
    }

    public String getName()
    {
        return name;
    }

    public Users getOwner()
    {
        return owner;
    }

    public Double getPlanEstimatedTime()
    {
        return planEstimatedTime;
    }

    public String getPlannedEndDate()
    {
        return plannedEndDate;
    }

    public String getPlannedStartDate()
    {
        return plannedStartDate;
    }

    public PriorityValue getPriority()
    {
        return priority;
    }

    public String getReason()
    {
        return reason;
    }

    public Double getRemainingTimeEstimate()
    {
        return remainingTimeEstimate;
    }

    public Sprint getSprint()
    {
        return sprint;
    }

    public Status getStatus()
    {
        return status;
    }

    public TaskCategory getTaskCategory()
    {
        return taskCategory;
    }

    public Integer getTaskCommentcount()
    {
        return taskCommentcount;
    }

    public TaskGroup getTaskGroup()
    {
        return taskGroup;
    }

    public Integer getTaskUiOrder()
    {
        return taskUiOrder;
    }

    public Double getUserSuggestedCompletion()
    {
        return userSuggestedCompletion;
    }

    public Workspace getWorkspace()
    {
        return workspace;
    }

    public String getWsId()
    {
        return wsId;
    }

    public void setActualEndDate(String actualEndDate)
    {
        this.actualEndDate = actualEndDate;
    }

    public void setActualStartDate(String actualStartDate)
    {
        this.actualStartDate = actualStartDate;
    }

    public void setActualTimeSpent(Double actualTimeSpent)
    {
        this.actualTimeSpent = actualTimeSpent;
    }

    public void setAttachementCount(Integer attachementCount)
    {
        this.attachementCount = attachementCount;
    }

    /**
     * The parameter name differs from the field, so no this. is needed.
     */
    public void setBlocked(Boolean blocked)
    {
        isBlocked = blocked;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setMilestone(Boolean milestone)
    {
        isMilestone = milestone;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOwner(Users owner)
    {
        this.owner = owner;
    }

    public void setPlanEstimatedTime(Double planEstimatedTime)
    {
        this.planEstimatedTime = planEstimatedTime;
    }

    public void setPlannedEndDate(String plannedEndDate)
    {
        this.plannedEndDate = plannedEndDate;
    }

    public void setPlannedStartDate(String plannedStartDate)
    {
        this.plannedStartDate = plannedStartDate;
    }

    public void setPriority(PriorityValue priority)
    {
        this.priority = priority;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
    }

    public void setRemainingTimeEstimate(Double remainingTimeEstimate)
    {
        this.remainingTimeEstimate = remainingTimeEstimate;
    }

    public void setSprint(Sprint sprint)
    {
        this.sprint = sprint;
    }

    public void setStatus(Status status)
    {
        this.status = status;
    }

    public void setTaskCategory(TaskCategory taskCategory)
    {
        this.taskCategory = taskCategory;
    }

    public void setTaskCommentcount(Integer taskCommentcount)
    {
        this.taskCommentcount = taskCommentcount;
    }

    public void setTaskGroup(TaskGroup taskGroup)
    {
        this.taskGroup = taskGroup;
    }

    public void setTaskUiOrder(Integer taskUiOrder)
    {
        this.taskUiOrder = taskUiOrder;
    }

    public void setUserSuggestedCompletion(Double userSuggestedCompletion)
    {
        this.userSuggestedCompletion = userSuggestedCompletion;
    }

    public void setWorkspace(Workspace workspace)
    {
        this.workspace = workspace;
    }

    public void setWsId(String wsId)
    {
        this.wsId = wsId;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads, with base fields first through super.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(actualEndDate);
        dest.writeString(actualStartDate);
        dest.writeValue(actualTimeSpent);
        dest.writeString(description);
        dest.writeValue(id);
        dest.writeValue(isBlocked);
        dest.writeValue(isMilestone);
        dest.writeString(name);
        dest.writeParcelable(owner, flags);
        dest.writeValue(planEstimatedTime);
        dest.writeString(plannedEndDate);
        dest.writeString(plannedStartDate);
        dest.writeString(wsId);
        dest.writeValue(remainingTimeEstimate);
        dest.writeParcelable(sprint, flags);
        dest.writeParcelable(status, flags);
        dest.writeParcelable(taskCategory, flags);
        dest.writeValue(taskCommentcount);
        dest.writeParcelable(taskGroup, flags);
        dest.writeValue(taskUiOrder);
        dest.writeValue(userSuggestedCompletion);
        dest.writeParcelable(workspace, flags);
        dest.writeString(reason);
        // writeValue writes a type tag before the value, which lets readValue pick the right
        // decoding on the other side.
        dest.writeValue(priority);
        dest.writeValue(attachementCount);
    }

    /**
     * The framework finds this field by the name CREATOR at runtime, hence the unused warning is
     * suppressed.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>()
    {
        @Override
        public Task createFromParcel(Parcel in)
        {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size)
        {
            // Returns an array of nulls of the given size for the framework to fill.
            return new Task[size];
        }
    };
}
