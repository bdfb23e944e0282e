/*
 * Holds one sprint's plan and actual dates, budget, time and point totals, status, and its wave
 * and workspace, and carries them between Android components as a Parcel. writeToParcel first
 * calls BaseEntity's writeToParcel, then writes this class's fields in a fixed order. The
 * protected Parcel constructor calls super(in) and then reads the same fields in the same order,
 * and CREATOR builds instances through that constructor. The getters and setters only store and
 * return references, with no checks or conversion.
 */
package com.welvador.eyeagile.planners.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Status;

/**
 * Numeric fields use boxed Double and Integer so that an unset value stays null rather than
 * becoming 0, and they are parcelled with writeValue/readValue, which keep that null.
 */
public class Sprint extends BaseEntity implements Parcelable {
    /**
     * Dates are kept as strings, and no format is parsed or checked in this class.
     */
    private String actualEndDate;
    private String actualStartDate;
    private Double allocatedBudget;
    private Double allocatedOverrun;
    private String billingCode;
    private Double budgetTime;
    /**
     * Kept beside workspace, but nothing here keeps the two in agreement; each is set and
     * parcelled on its own.
     */
    private String wsId;
    private String description;
    private Double estimatedCapacityPoint;
    private Integer id;
    private String name;
    private String planEndDate;
    private String planStartDate;
    private Integer sprintCommentcount;
    private Status status;
    private Double totalActualTime;
    private Double totalPlannedTime;
    private Double totalRemainingTime;
    private Double totalResourcePoint;
    /**
     * Written as a full nested Parcelable, so after unparcelling a Sprint holds its own Wave
     * object, separate from any other copy of the same wave.
     */
    private Wave wave;
    private Workspace workspace;

    public Sprint() {
    }

    public String getActualEndDate() {
        return this.actualEndDate;
    }

    public String getActualStartDate() {
        return this.actualStartDate;
    }

    public Double getAllocatedBudget() {
        return this.allocatedBudget;
    }

    public Double getAllocatedOverrun() {
        return this.allocatedOverrun;
    }

    public String getBillingCode() {
        return this.billingCode;
    }

    public Double getBudgetTime() {
        return this.budgetTime;
    }

    public String getDescription() {
        return this.description;
    }

    public Double getEstimatedCapacityPoint() {
        return this.estimatedCapacityPoint;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPlanEndDate() {
        return this.planEndDate;
    }

    public String getPlanStartDate() {
        return this.planStartDate;
    }

    public Integer getSprintCommentcount() {
        return this.sprintCommentcount;
    }

    public Status getStatus() {
        return this.status;
    }

    public Double getTotalActualTime() {
        return this.totalActualTime;
    }

    public Double getTotalPlannedTime() {
        return this.totalPlannedTime;
    }

    public Double getTotalRemainingTime() {
        return this.totalRemainingTime;
    }

    public Double getTotalResourcePoint() {
        return this.totalResourcePoint;
    }

    public Wave getWave() {
        return this.wave;
    }

    public Workspace getWorkspace() {
        return this.workspace;
    }

    public String getWsId() {
        return this.wsId;
    }

    public void setActualEndDate(String actualEndDate) {
        this.actualEndDate = actualEndDate;
    }

    public void setActualStartDate(String actualStartDate) {
        this.actualStartDate = actualStartDate;
    }

    public void setAllocatedBudget(Double allocatedBudget) {
        this.allocatedBudget = allocatedBudget;
    }

    public void setAllocatedOverrun(Double allocatedOverrun) {
        this.allocatedOverrun = allocatedOverrun;
    }

    public void setBillingCode(String billingCode) {
        this.billingCode = billingCode;
    }

    public void setBudgetTime(Double budgetTime) {
        this.budgetTime = budgetTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstimatedCapacityPoint(Double estimatedCapacityPoint) {
        this.estimatedCapacityPoint = estimatedCapacityPoint;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlanEndDate(String planEndDate) {
        this.planEndDate = planEndDate;
    }

    public void setPlanStartDate(String planStartDate) {
        this.planStartDate = planStartDate;
    }

    public void setSprintCommentcount(Integer sprintCommentcount) {
        this.sprintCommentcount = sprintCommentcount;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTotalActualTime(Double totalActualTime) {
        this.totalActualTime = totalActualTime;
    }

    public void setTotalPlannedTime(Double totalPlannedTime) {
        this.totalPlannedTime = totalPlannedTime;
    }

    public void setTotalRemainingTime(Double totalRemainingTime) {
        this.totalRemainingTime = totalRemainingTime;
    }

    public void setTotalResourcePoint(Double totalResourcePoint) {
        this.totalResourcePoint = totalResourcePoint;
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
     * Returns 0, declaring no file descriptors in the written data.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in Sprint(Parcel), and swapping two writes without
     * swapping the reads shifts values. For example, writing description before wsId would leave
     * description holding the wsId string and wsId holding the description.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first because the constructor calls super(in) before reading anything of its
        // own.
        super.writeToParcel(dest, flags);
        dest.writeString(this.actualEndDate);
        dest.writeString(this.actualStartDate);
        // writeValue writes a type tag before the number, so a null budget round-trips as null;
        // writeDouble would throw when unboxing null.
        dest.writeValue(this.allocatedBudget);
        dest.writeValue(this.allocatedOverrun);
        dest.writeString(this.billingCode);
        dest.writeValue(this.budgetTime);
        dest.writeString(this.wsId);
        dest.writeString(this.description);
        dest.writeValue(this.estimatedCapacityPoint);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeString(this.planEndDate);
        dest.writeString(this.planStartDate);
        dest.writeValue(this.sprintCommentcount);
        // writeParcelable writes the class name and then the object, or a null marker, so a
        // missing status comes back as null.
        dest.writeParcelable(this.status, flags);
        dest.writeValue(this.totalActualTime);
        dest.writeValue(this.totalPlannedTime);
        dest.writeValue(this.totalRemainingTime);
        dest.writeValue(this.totalResourcePoint);
        dest.writeParcelable(this.wave, flags);
        dest.writeParcelable(this.workspace, flags);
    }

    /**
     * Called from CREATOR, it reads exactly the sequence writeToParcel produced and cannot read a
     * Parcel laid out any other way.
     */
    protected Sprint(Parcel in) {
        super(in);
        this.actualEndDate = in.readString();
        this.actualStartDate = in.readString();
        // readValue returns the boxed value or null, and the cast to Double holds because
        // writeValue was given a Double or null at the same position.
        this.allocatedBudget = (Double) in.readValue(Double.class.getClassLoader());
        this.allocatedOverrun = (Double) in.readValue(Double.class.getClassLoader());
        this.billingCode = in.readString();
        this.budgetTime = (Double) in.readValue(Double.class.getClassLoader());
        this.wsId = in.readString();
        this.description = in.readString();
        this.estimatedCapacityPoint = (Double) in.readValue(Double.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.planEndDate = in.readString();
        this.planStartDate = in.readString();
        this.sprintCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        // The class loader is passed so readParcelable can find the CREATOR of the class whose
        // name was written.
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.totalActualTime = (Double) in.readValue(Double.class.getClassLoader());
        this.totalPlannedTime = (Double) in.readValue(Double.class.getClassLoader());
        this.totalRemainingTime = (Double) in.readValue(Double.class.getClassLoader());
        this.totalResourcePoint = (Double) in.readValue(Double.class.getClassLoader());
        this.wave = in.readParcelable(Wave.class.getClassLoader());
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    /**
     * This public static field is required. readParcelable finds it by name, and typed-list
     * readers pass it directly, as WaveWrapper does with Sprint.CREATOR.
     */
    public static final Parcelable.Creator<Sprint> CREATOR = new Parcelable.Creator<Sprint>() {
        @Override
        public Sprint createFromParcel(Parcel source) {
            return new Sprint(source);
        }

        @Override
        public Sprint[] newArray(int size) {
            return new Sprint[size];
        }
    };
}
