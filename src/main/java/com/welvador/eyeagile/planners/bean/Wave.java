/*
 * Holds one wave's name, description, estimated dates, owner, status, comment count and workspace,
 * and carries them between components as a Parcel. writeToParcel calls BaseEntity's writeToParcel
 * first and then writes these fields. The protected constructor calls super(in) and reads the same
 * fields in the same order, and CREATOR builds instances through that constructor. Sprint nests a
 * Wave and WaveWrapper holds one, and both rely on this class's parcel layout.
 */
package com.welvador.eyeagile.planners.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Status;

public class Wave extends BaseEntity implements Parcelable {
    private String description;
    /**
     * Estimated dates are plain strings, and no date parsing or ordering check happens here.
     */
    private String estimatedFinishDate;
    private String estimatedStartDate;
    private Integer id;
    private String name;
    private Users owner;
    private Status status;
    /**
     * Boxed so an unknown count stays null, and written with writeValue, which keeps that null.
     */
    private Integer waveCommentcount;
    private Workspace workspace;
    private String wsId;

    public Wave() {
    }

    public String getDescription() {
        return this.description;
    }

    public String getEstimatedFinishDate() {
        return this.estimatedFinishDate;
    }

    public String getEstimatedStartDate() {
        return this.estimatedStartDate;
    }

    public Integer getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public Users getOwner() {
        return this.owner;
    }

    public Status getStatus() {
        return this.status;
    }

    public Integer getWaveCommentcount() {
        return this.waveCommentcount;
    }

    public Workspace getWorkspace() {
        return this.workspace;
    }

    public String getWsId() {
        return this.wsId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEstimatedFinishDate(String estimatedFinishDate) {
        this.estimatedFinishDate = estimatedFinishDate;
    }

    public void setEstimatedStartDate(String estimatedStartDate) {
        this.estimatedStartDate = estimatedStartDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(Users owner) {
        this.owner = owner;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setWaveCommentcount(Integer waveCommentcount) {
        this.waveCommentcount = waveCommentcount;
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

    /**
     * The order differs from Sprint: wsId is written last here, so the constructor must read it
     * last too. For example, moving it before description on this side only would put the wsId
     * string into description.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.description);
        dest.writeString(this.estimatedFinishDate);
        dest.writeString(this.estimatedStartDate);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        // Owner, status and workspace are written as nested Parcelables, each preceded by its
        // class name or a null marker, so any of them may be null.
        dest.writeParcelable(this.owner, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeValue(this.waveCommentcount);
        dest.writeParcelable(this.workspace, flags);
        dest.writeString(this.wsId);
    }

    /**
     * Reads in writeToParcel's order, after super(in) has consumed the BaseEntity data.
     */
    protected Wave(Parcel in) {
        super(in);
        this.description = in.readString();
        this.estimatedFinishDate = in.readString();
        this.estimatedStartDate = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.owner = in.readParcelable(Users.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.waveCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
        this.wsId = in.readString();
    }

    /**
     * Sprint and WaveWrapper call readParcelable with Wave's class loader so that this field can
     * be found.
     */
    public static final Parcelable.Creator<Wave> CREATOR = new Parcelable.Creator<Wave>() {
        @Override
        public Wave createFromParcel(Parcel source) {
            return new Wave(source);
        }

        @Override
        public Wave[] newArray(int size) {
            return new Wave[size];
        }
    };
}
