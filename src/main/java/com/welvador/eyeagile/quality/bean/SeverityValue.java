/*
 * A customer-scoped severity option with a name, an order number and a default flag, packed into
 * and out of Android Parcels. Its Parcel layout matches EnvironmentValue field for field:
 * superclass state first, then customer, id, default flag, name and order number. The Parcel
 * constructor must read them back in that same sequence.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class SeverityValue extends BaseEntity implements Parcelable {
    private Customer customer;
    private Integer id;
    private Boolean isDefaultValue;
    private String name;
    private Integer orderNo;

    public SeverityValue() {
    }

    public SeverityValue(Integer id) {
        this.id = id;
    }

    protected SeverityValue(Parcel in) {
        super(in);
        // readParcelable needs a class loader that can find Customer; a null customer written by
        // writeParcelable comes back as null.
        customer = in.readParcelable(Customer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isDefaultValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<SeverityValue> CREATOR = new Creator<SeverityValue>() {
        @Override
        public SeverityValue createFromParcel(Parcel in) {
            return new SeverityValue(in);
        }

        @Override
        public SeverityValue[] newArray(int size) {
            return new SeverityValue[size];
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
     * May return null, since the flag is boxed and nothing gives it a default.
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
        // The superclass fields lead the Parcel, matching super(in) in the constructor.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(customer, flags);
        dest.writeValue(id);
        dest.writeValue(isDefaultValue);
        dest.writeString(name);
        dest.writeValue(orderNo);
    }
}
