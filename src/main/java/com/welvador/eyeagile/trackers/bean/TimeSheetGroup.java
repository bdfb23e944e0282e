/*
 * Describes a timesheet group that can be passed through a Parcel. It holds the approval data
 * (approver, approvedOn, submitedOn, rejectedOn), a Status, the comment count, the total time
 * spent, and its Workspace and TimePeriod. BaseEntity writes its fields first, then the eleven
 * fields of this class follow in a fixed order. The Parcel constructor must read that same order
 * back.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Status;

public class TimeSheetGroup extends BaseEntity implements Parcelable {
    /**
     * approvedOn, submitedOn and rejectedOn are boxed Longs, so each of them can be null.
     * writeValue and readValue keep that null.
     */
    private Long approvedOn;
    private Users approver;
    private Integer id;
    private Status status;
    private Long submitedOn;
    private Integer timeSheetCommentcount;
    /**
     * A boxed Double, so an unknown total stays null instead of becoming 0.
     */
    private Double totalTimeSpent;
    private Workspace workspace;
    private TimePeriod timePeriod;
    private String wsId;
    private Long rejectedOn;

    public TimeSheetGroup() {

    }

    /**
     * The read order must match writeToParcel exactly: base fields, then approvedOn, approver, id,
     * status, submitedOn, timeSheetCommentcount, totalTimeSpent, workspace, timePeriod, wsId and
     * rejectedOn. A new field has to go in the same position on both sides.
     */
    protected TimeSheetGroup(Parcel in) {
        super(in);
        approvedOn = (Long) in.readValue(Long.class.getClassLoader());
        // The approver, status, workspace and timePeriod objects are each unparcelled with their
        // own class loader. Each of them writes its own fields through its own writeToParcel.
        approver = (Users) in.readParcelable(Users.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        status = (Status) in.readParcelable(Status.class.getClassLoader());
        submitedOn = (Long) in.readValue(Long.class.getClassLoader());
        timeSheetCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        totalTimeSpent = (Double) in.readValue(Double.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        timePeriod = (TimePeriod) in.readParcelable(TimePeriod.class.getClassLoader());
        // readString returns null when writeString was given null.
        wsId = in.readString();
        rejectedOn = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Creator<TimeSheetGroup> CREATOR = new Creator<TimeSheetGroup>() {
        @Override
        public TimeSheetGroup createFromParcel(Parcel in) {
            return new TimeSheetGroup(in);
        }

        @Override
        public TimeSheetGroup[] newArray(int size) {
            return new TimeSheetGroup[size];
        }
    };

    public Long getApprovedOn() {
        return approvedOn;
    }

    public Users getApprover() {
        return approver;
    }

    public Integer getId() {
        return id;
    }

    public Long getRejectedOn() {
        return rejectedOn;
    }

    public Status getStatus() {
        return status;
    }

    public Long getSubmitedOn() {
        return submitedOn;
    }

    public TimePeriod getTimePeriod() {
        return timePeriod;
    }

    public Integer getTimeSheetCommentcount() {
        return timeSheetCommentcount;
    }

    public Double getTotalTimeSpent() {
        return totalTimeSpent;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
    }

    public void setApprovedOn(Long approvedOn) {
        this.approvedOn = approvedOn;
    }

    public void setApprover(Users approver) {
        this.approver = approver;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRejectedOn(Long rejectedOn) {
        this.rejectedOn = rejectedOn;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setSubmitedOn(Long submitedOn) {
        this.submitedOn = submitedOn;
    }

    public void setTimePeriod(TimePeriod timePeriod) {
        this.timePeriod = timePeriod;
    }

    public void setTimeSheetCommentcount(Integer timeSheetCommentcount) {
        this.timeSheetCommentcount = timeSheetCommentcount;
    }

    public void setTotalTimeSpent(Double totalTimeSpent) {
        this.totalTimeSpent = totalTimeSpent;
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
        // Comes first so the base fields are in the position where super(in) expects them.
        super.writeToParcel(dest,flags);
        dest.writeValue(approvedOn);
        dest.writeParcelable(approver, flags);
        dest.writeValue(id);
        dest.writeParcelable(status, flags);
        dest.writeValue(submitedOn);
        dest.writeValue(timeSheetCommentcount);
        dest.writeValue(totalTimeSpent);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(timePeriod, flags);
        dest.writeString(wsId);
        // The last field on both sides. Reading it in any other position would shift every value
        // that comes before it.
        dest.writeValue(rejectedOn);
    }
}
