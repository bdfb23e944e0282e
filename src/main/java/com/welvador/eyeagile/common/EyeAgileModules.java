/*
 * Parcelable holder of a module's id and name. writeToParcel writes the id with writeValue, so a
 * null id survives the trip, and then the name. The Parcel constructor reads them back in that
 * same order.
 */
package com.welvador.eyeagile.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A module of the product (for example "Requirement_Management") that a customer's plan holds.
 * Utils.setPermissions reads its name.
 */
public class EyeAgileModules implements Parcelable {
    private Integer id;
    private String name;

    public EyeAgileModules() {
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
        // The id goes before the name; the Parcel constructor must read in this order.
        dest.writeValue(this.id);
        dest.writeString(this.name);
    }

    protected EyeAgileModules(Parcel in) {
        // readValue returns null when a null id was written.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
    }

    public static final Parcelable.Creator<EyeAgileModules> CREATOR = new Parcelable.Creator<EyeAgileModules>() {
        @Override
        public EyeAgileModules createFromParcel(Parcel source) {
            return new EyeAgileModules(source);
        }

        @Override
        public EyeAgileModules[] newArray(int size) {
            return new EyeAgileModules[size];
        }
    };
}
