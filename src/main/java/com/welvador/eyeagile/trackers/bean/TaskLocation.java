/*
 * Holds a task location (an id, a city name, a default flag and an owning Customer) and lets it
 * travel between Android components as a Parcelable. The parcel constructor reads the fields in
 * exactly the order writeToParcel writes them, after BaseEntity's own fields, so the two methods
 * must always change together.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class TaskLocation extends BaseEntity implements Parcelable{

    private Integer id;
    private String city;
    private Boolean isDefault;
    private Customer customerId;

    public TaskLocation() {
    }

    /**
     * Called through CREATOR. super(in) must run first because the superclass wrote its data ahead
     * of these fields. readValue keeps a null id or flag as null, which readInt could not.
     */
    protected TaskLocation(Parcel in) {
        super(in);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        city = in.readString();
        isDefault = (Boolean) in.readValue(Boolean.class.getClassLoader());
        customerId = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android uses this to rebuild instances and arrays when a TaskLocation is read back from a
     * Parcel.
     */
    public static final Creator<TaskLocation> CREATOR = new Creator<TaskLocation>() {
        @Override
        public TaskLocation createFromParcel(Parcel in) {
            return new TaskLocation(in);
        }

        @Override
        public TaskLocation[] newArray(int size) {
            return new TaskLocation[size];
        }
    };

    public String getCity() {
        return city;
    }

    public Customer getCustomerId() {
        return customerId;
    }

    public Boolean getDefault() {
        return isDefault;
    }

    public Integer getId() {
        return id;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCustomerId(Customer customerId) {
        this.customerId = customerId;
    }

    public void setDefault(Boolean aDefault) {
        isDefault = aDefault;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(city);
        dest.writeValue(isDefault);
        dest.writeParcelable(customerId, flags);
    }
}
