/*
 * Links one customer to one module by their ids, optionally carrying the full Customer and
 * EyeAgileModules objects and an add-on flag, and moves itself through an Android Parcel. The ids
 * and the nested objects are stored apart, and nothing here keeps customerId in step with
 * customer.getId().
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.EyeAgileModules;

public class CustomerPlanModules implements Parcelable {
    /**
     * Boxed so that a missing id stays null across a parcel round trip.
     */
    private Integer customerId;
    private Integer moduleId;
    private Customer customer;
    private EyeAgileModules eyeAgileModules;
    /**
     * Boxed flag: null, true and false are all kept, so callers must handle null before unboxing.
     */
    private Boolean isAddOns;

    public static final Parcelable.Creator<CustomerPlanModules> CREATOR = new Parcelable.Creator<CustomerPlanModules>() {
        @Override
        public CustomerPlanModules createFromParcel(Parcel source) {
            return new CustomerPlanModules(source);
        }

        @Override
        public CustomerPlanModules[] newArray(int size) {
            return new CustomerPlanModules[size];
        }
    };

    public CustomerPlanModules() {
    }

    /**
     * Reads the five fields in the same order as writeToParcel writes them; changing one side
     * without the other breaks every later value.
     */
    protected CustomerPlanModules(Parcel in) {
        this.customerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.moduleId = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelable reads back the class name that writeParcelable stored and uses the given
        // loader to find its creator; a null written customer returns null.
        this.customer = in.readParcelable(Customer.class.getClassLoader());
        this.eyeAgileModules = in.readParcelable(EyeAgileModules.class.getClassLoader());
        this.isAddOns = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Boolean getAddOns() {
        return isAddOns;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public EyeAgileModules getEyeAgileModules() {
        return eyeAgileModules;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setAddOns(Boolean addOns) {
        isAddOns = addOns;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setEyeAgileModules(EyeAgileModules eyeAgileModules) {
        this.eyeAgileModules = eyeAgileModules;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.customerId);
        dest.writeValue(this.moduleId);
        // Writing a customer also writes its module list, so a module inside that list is written
        // again with its own customer nested inside it.
        dest.writeParcelable(this.customer, flags);
        dest.writeParcelable(this.eyeAgileModules, flags);
        dest.writeValue(this.isAddOns);
    }
}
