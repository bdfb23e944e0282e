/*
 * Describes a change type by its id, name, display order, color and owning customer, and carries
 * it across a Parcel. Unlike the sibling beans, its Parcel constructor and writeToParcel both
 * leave out the BaseEntity part, so the two stay in step with each other and no BaseEntity state
 * travels in the parcel.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class ChangeManagementType extends BaseEntity implements Parcelable {

    private String color;
    private Customer customerId;
    private Integer id;
    private String name;
    private Integer uiOrder;

    public ChangeManagementType() {
    }

    protected ChangeManagementType(Parcel in) {
        // The read order is id, name, display order, color, customer, matching writeToParcel. A
        // class that embeds this type through writeParcelable relies only on that pairing, not on
        // BaseEntity.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        uiOrder = (Integer) in.readValue(Integer.class.getClassLoader());
        color = in.readString();
        customerId = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeValue(uiOrder);
        dest.writeString(color);
        // The customer is written whole through its own parcel code. A null customer is allowed,
        // because readParcelable returns null for it.
        dest.writeParcelable(customerId, flags);
    }

    public static final Parcelable.Creator<ChangeManagementType> CREATOR = new Parcelable.Creator<ChangeManagementType>() {
        @Override
        public ChangeManagementType createFromParcel(Parcel in) {
            return new ChangeManagementType(in);
        }

        @Override
        public ChangeManagementType[] newArray(int size) {
            return new ChangeManagementType[size];
        }
    };

    public String getColor() {
        return color;
    }

    public Customer getCustomerId() {
        return customerId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getUiOrder() {
        return uiOrder;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setCustomerId(Customer customerId) {
        this.customerId = customerId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUiOrder(Integer uiOrder) {
        this.uiOrder = uiOrder;
    }
}
