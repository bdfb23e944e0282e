/*
 * Holds one test case tag (id, name, customer) and flattens it into a Parcel after the BaseEntity
 * data, so Testcase can carry its tags as a typed list rebuilt through CREATOR.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Customer;

/**
 * Testcase tags bean
 *
 */
public class TestcaseTags extends BaseEntity {

    private Integer id;
    private String name;
    private Customer customerId;

    public TestcaseTags() {
    }

    /**
     * Reads parent data, then id, name and customer in the exact order writeToParcel writes them;
     * a null written for any of them comes back as null.
     */
    protected TestcaseTags(Parcel in) {
        super(in);
        id = (Integer)in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        customerId = in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Passed to readTypedList in Testcase to rebuild each tag; newArray returns an array of nulls
     * of the given size.
     */
    public static final Parcelable.Creator<TestcaseTags> CREATOR = new Parcelable.Creator<TestcaseTags>() {
        @Override
        public TestcaseTags createFromParcel(Parcel in) {
            return new TestcaseTags(in);
        }

        @Override
        public TestcaseTags[] newArray(int size) {
            return new TestcaseTags[size];
        }
    };

    public Customer getCustomerId() {
        return customerId;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(name);
        // Must stay the last write, since the customer is the last read in the Parcel constructor.
        dest.writeParcelable(customerId, flags);
    }
}
