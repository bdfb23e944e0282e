/*
 * Parcelable pair of id and name for a workflow action. The id is written with writeValue so that
 * a null id is kept, and the Parcel constructor reads the fields in the order they were written.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Workflow action of an ActivitiActionStatus; its name is shown on the action buttons.
 */
public class Action implements Parcelable {
    private Integer id;
    private String name;

    public Action() {
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, id and then name, must match the Parcel constructor.
        dest.writeValue(this.id);
        dest.writeString(this.name);
    }

    protected Action(Parcel in) {
        // readValue returns null when a null id was written.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild an Action from a Parcel, for example one that was put into
     * an Intent or a Bundle.
     */
    public static final Parcelable.Creator<Action> CREATOR = new Parcelable.Creator<Action>() {
        @Override
        public Action createFromParcel(Parcel source) {
            return new Action(source);
        }

        @Override
        public Action[] newArray(int size) {
            return new Action[size];
        }
    };
}
