/*
 * Parcelable bean linking an action, its status and roles with the form values recorded for it, so
 * it can be carried in an Intent or Bundle. writeToParcel writes id, action, status, roles and
 * then the form value list. The Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order, so changing one side without the other shifts every later field.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Status;

import java.util.ArrayList;
import java.util.List;

public class ActivitiActionStatus implements Parcelable {

    private Integer id;
    private Action action;
    private Status status;
    private Roles roles;
    /**
     * Starts empty so a new object returns a list, not null; setActivitiFormValue may still store
     * null, which writeTypedList writes as a null list and createTypedArrayList reads back as
     * null.
     */
    private List<ActivitiFormValue> activitiFormValue = new ArrayList<>();

    public Action getAction() {
        return action;
    }

    public List<ActivitiFormValue> getActivitiFormValue() {
        return activitiFormValue;
    }

    public Integer getId() {
        return id;
    }

    public Roles getRoles() {
        return roles;
    }

    public Status getStatus() {
        return status;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setActivitiFormValue(List<ActivitiFormValue> activitiFormValue) {
        this.activitiFormValue = activitiFormValue;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRoles(Roles roles) {
        this.roles = roles;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps a null id; readValue returns it and the cast restores the Integer.
        dest.writeValue(this.id);
        dest.writeParcelable(this.action, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.roles, flags);
        // Each element is written by its own writeToParcel without a class name, so reading needs
        // ActivitiFormValue.CREATOR.
        dest.writeTypedList(this.activitiFormValue);
    }

    public ActivitiActionStatus() {
    }

    protected ActivitiActionStatus(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.action = in.readParcelable(Action.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.roles = in.readParcelable(Roles.class.getClassLoader());
        this.activitiFormValue = in.createTypedArrayList(ActivitiFormValue.CREATOR);
    }

    public static final Parcelable.Creator<ActivitiActionStatus> CREATOR = new Parcelable.Creator<ActivitiActionStatus>() {
        @Override
        public ActivitiActionStatus createFromParcel(Parcel source) {
            return new ActivitiActionStatus(source);
        }

        @Override
        public ActivitiActionStatus[] newArray(int size) {
            return new ActivitiActionStatus[size];
        }
    };
}
