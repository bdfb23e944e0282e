/*
 * Describes one priority level with a name, a colour string, an order number, a default flag and
 * an owning customer, and copies it to and from a Parcel. Both sides handle the BaseEntity part
 * first, then the fields in the order customer, defaultValue, id, name, orderNo, color. That
 * sequence differs from the declaration order, and the writer and reader must keep it identical.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class PriorityValue extends BaseEntity implements Parcelable {
    private Integer id;

    private Customer customer;

    private String color;

    /**
     * Boxed, so it can be null as well as true or false; writeValue and readValue keep all three
     * states.
     */
    private Boolean defaultValue;

    private String name;

    private Integer orderNo;


    public PriorityValue() {
    }

    public String getColor() {
        return color;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Boolean getDefaultValue() {
        return defaultValue;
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

    public void setColor(String color) {
        this.color = color;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDefaultValue(Boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setId(Integer id) {
        this.id = id;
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
        // The base class's state is written before this class's own fields, just as super(in) runs
        // first when reading.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.customer, flags);
        // The Boolean and Integer fields go through writeValue so that null survives the round
        // trip; for example, an unset orderNo is read back as null, not 0.
        dest.writeValue(this.defaultValue);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.orderNo);
        dest.writeString(this.color);
    }

    protected PriorityValue(Parcel in) {
        super(in);
        // Reading starts with the customer because the writer put it first after the BaseEntity
        // part.
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.defaultValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
        this.color = in.readString();
    }

    public static final Parcelable.Creator<PriorityValue> CREATOR = new Parcelable.Creator<PriorityValue>() {
        @Override
        public PriorityValue createFromParcel(Parcel source) {
            return new PriorityValue(source);
        }

        @Override
        public PriorityValue[] newArray(int size) {
            return new PriorityValue[size];
        }
    };
}
