/*
 * Describes a ticket type (a name, a sort position, a default flag and an owning Customer) as a
 * Parcelable, so it can travel on its own or nested inside a Ticket. The parcel constructor
 * consumes BaseEntity's fields, then customer, id, isDefaultValue, name and orderNo, exactly the
 * sequence writeToParcel produces.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class TicketType extends BaseEntity implements Parcelable {

    private Customer customer;
    private Integer id;
    /**
     * A boxed Boolean, so the flag can be unset. readValue and writeValue carry that null through
     * a parcel.
     */
    private Boolean isDefaultValue;
    private String name;
    private Integer orderNo;

    public TicketType() {
    }

    public TicketType(Integer id) {
        this.id = id;
    }

    protected TicketType(Parcel in) {
        super(in);
        customer = in.readParcelable(Customer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isDefaultValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<TicketType> CREATOR = new Creator<TicketType>() {
        @Override
        public TicketType createFromParcel(Parcel in) {
            return new TicketType(in);
        }

        @Override
        public TicketType[] newArray(int size) {
            return new TicketType[size];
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
     * Returns the boxed value, which may be null; unboxing it directly in a condition would throw
     * a NullPointerException.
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
        // Superclass fields go first, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(customer, flags);
        dest.writeValue(id);
        dest.writeValue(isDefaultValue);
        dest.writeString(name);
        dest.writeValue(orderNo);
    }
}
