/*
 * A customer-scoped environment option with a name, an order number and a default flag, which
 * Android can pass between components as a Parcel. The Parcel constructor reads the fields in the
 * same order writeToParcel writes them, after the superclass state. Adding a field means adding it
 * at the matching place on both sides.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class EnvironmentValue extends BaseEntity implements Parcelable {
    private Customer customer;
    private Integer id;
    private Boolean isDefaultValue;
    private String name;
    private Integer orderNo;

    public EnvironmentValue() {
    }

    public EnvironmentValue(Integer id) {
        this.id = id;
    }

    protected EnvironmentValue(Parcel in) {
        super(in);
        customer = in.readParcelable(Customer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Boxed values go through readValue and writeValue, which record a type tag, so a null
        // flag or order number stays null rather than becoming false or 0.
        isDefaultValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<EnvironmentValue> CREATOR = new Creator<EnvironmentValue>() {
        @Override
        public EnvironmentValue createFromParcel(Parcel in) {
            return new EnvironmentValue(in);
        }

        @Override
        public EnvironmentValue[] newArray(int size) {
            return new EnvironmentValue[size];
        }
    };

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    /**
     * Returns the boxed flag as it is, so callers must handle null when the flag was never set or
     * arrived as null.
     */
    public Boolean isIsDefaultValue() {
        return isDefaultValue;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDefaultValue(Boolean isDefaultValue) {
        this.isDefaultValue = isDefaultValue;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderNo(Integer orderNo) {
        this.orderNo = orderNo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Called first because the Parcel constructor calls super(in) before it reads its own
        // fields.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(customer, flags);
        dest.writeValue(id);
        dest.writeValue(isDefaultValue);
        dest.writeString(name);
        dest.writeValue(orderNo);
    }
}
