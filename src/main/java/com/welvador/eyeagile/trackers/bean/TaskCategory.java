/*
 * Holds a task category (its customer, id, default flag, name and order number) and flattens it
 * into an Android Parcel. The Parcel constructor and writeToParcel handle the BaseEntity part
 * first and then the same five fields in the same order, because reads are positional. The nested
 * customer goes through writeParcelable/readParcelable and the boxed values through
 * writeValue/readValue, so nulls survive the round trip. CREATOR rebuilds instances.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

public class TaskCategory extends BaseEntity implements Parcelable
{
    private Customer customer;

    private Integer id;

    /**
     * Boxed flag that may be null; its accessors are named getDefaultValue/setDefaultValue.
     */
    private Boolean isDefaultValue;

    private String name;

    /**
     * Stored only; nothing in this class sorts by it or checks its range.
     */
    private Integer orderNo;

    public TaskCategory()
    {
    }

    public Customer getCustomer()
    {
        return customer;
    }

    public Boolean getDefaultValue()
    {
        return isDefaultValue;
    }

    public Integer getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public Integer getOrderNo()
    {
        return orderNo;
    }

    public void setCustomer(Customer customer)
    {
        this.customer = customer;
    }

    public void setDefaultValue(Boolean defaultValue)
    {
        isDefaultValue = defaultValue;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOrderNo(Integer orderNo)
    {
        this.orderNo = orderNo;
    }

    /**
     * Reads the base part, then customer, id, default flag, name and order number, in the order
     * writeToParcel writes them.
     */
    protected TaskCategory(Parcel in)
    {
        super(in);
        customer = in.readParcelable(Customer.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isDefaultValue = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Keep in step with the Parcel constructor; adding a field here without reading it there
     * shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(customer, flags);
        dest.writeValue(id);
        dest.writeValue(isDefaultValue);
        dest.writeString(name);
        dest.writeValue(orderNo);
    }

    /**
     * Looked up by the framework by name, hence the suppressed unused warning.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TaskCategory> CREATOR = new Parcelable.Creator<TaskCategory>()
    {
        @Override
        public TaskCategory createFromParcel(Parcel in)
        {
            return new TaskCategory(in);
        }

        @Override
        public TaskCategory[] newArray(int size)
        {
            return new TaskCategory[size];
        }
    };
}
