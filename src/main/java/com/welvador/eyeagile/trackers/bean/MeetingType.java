/*
 * Describes a kind of meeting owned by a Customer, with an enabled flag, id, name and ordering
 * number, on top of whatever BaseEntity holds, and makes it Parcelable. The Parcel data puts the
 * base-class fields first, then customer, enabled, id, name and orderNo. The protected constructor
 * reads it back in that same sequence.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class MeetingType extends BaseEntity implements Parcelable {

    public static final Parcelable.Creator<MeetingType> CREATOR = new Parcelable.Creator<MeetingType>() {
        @Override
        public MeetingType createFromParcel(Parcel source) {
            return new MeetingType(source);
        }

        @Override
        public MeetingType[] newArray(int size) {
            return new MeetingType[size];
        }
    };
    private Customer customer;
    private Boolean enabled;
    private Integer id;
    private String name;
    private Integer orderNo;

    public MeetingType() {
        //default constructor
    }

    protected MeetingType(Parcel in) {
        // super(in) must run first because writeToParcel calls super.writeToParcel before writing
        // this class's fields; skipping it would shift every following read.
        super(in);
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.enabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Sets only the id and leaves every other field null, customer and enabled included.
     */
    public MeetingType(Integer id) {
        this.id = id;
    }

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
     * Returns the boxed Boolean, which is null until set; unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean isEnabled() {
        return enabled;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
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
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.customer, flags);
        dest.writeValue(this.enabled);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.orderNo);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
