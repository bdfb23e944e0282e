/*
 * Holds one customer's record (codes, names, primary and secondary contacts, start and end period
 * strings, country, city, coordinates and an enabled flag) and the list of plan module entries
 * tied to it, and copies all of it into and out of an Android Parcel. The parcel constructor first
 * lets BaseEntity read its own fields, then reads this class's fields in exactly the order
 * writeToParcel writes them. Setters store the given references as they are, and getters hand back
 * the same objects, so a caller that changes the returned list changes this customer.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Customer extends BaseEntity implements Parcelable {

    private String customerCode;
    private String customerName;
    private String endTimePeriod;
    /**
     * Boxed types let id and the enabled flag be null; they go through writeValue/readValue, which
     * tag the type, so a null comes back as null.
     */
    private Integer id;
    private Boolean isEnabled;
    private String primaryEmail;
    private String primaryName;
    private String primaryPhone;
    private String secondaryEmail;
    private String secondaryName;
    private String secondaryPhone;
    private String startTimePeriod;
    private String country;
    private String city;
    /**
     * Coordinates stay strings and are never parsed here, so any text set survives a parcel round
     * trip unchanged.
     */
    private String latitude;
    private String longitude;

    /**
     * Android finds this static CREATOR by reflection to rebuild a Customer from a parcel;
     * newArray only sizes an empty array.
     */
    public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
        @Override
        public Customer createFromParcel(Parcel source) {
            return new Customer(source);
        }

        @Override
        public Customer[] newArray(int size) {
            return new Customer[size];
        }
    };

    /**
     * Each entry can hold its own Customer, so parceling writes those nested customers in full and
     * reading them back gives new, separate objects.
     */
    private List<CustomerPlanModules> customerPlanModules;

    public Customer() {
        super();
    }

    /**
     * super(in) must come first because writeToParcel calls super.writeToParcel first; reading any
     * field out of order would shift every later value.
     */
    protected Customer(Parcel in) {
        super(in);
        this.customerCode = in.readString();
        this.customerName = in.readString();
        this.endTimePeriod = in.readString();
        // The cast is safe only because writeToParcel used writeValue with an Integer or null for
        // this slot.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.primaryEmail = in.readString();
        this.primaryName = in.readString();
        this.primaryPhone = in.readString();
        this.secondaryEmail = in.readString();
        this.secondaryName = in.readString();
        this.secondaryPhone = in.readString();
        this.startTimePeriod = in.readString();
        this.country = in.readString();
        this.city = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        // Rebuilds the list through CustomerPlanModules.CREATOR; a null list written by
        // writeTypedList comes back as null, not as an empty list.
        this.customerPlanModules = in.createTypedArrayList(CustomerPlanModules.CREATOR);
    }

    /**
     * Returns the same static creator; it adds no behaviour of its own.
     */
    public static Parcelable.Creator<Customer> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCustomerCode() {
        return customerCode;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<CustomerPlanModules> getCustomerPlanModules() {
        return customerPlanModules;
    }

    /**
     * Can return null, so a caller that unboxes it straight into a boolean would throw.
     */
    public Boolean getEnabled() {
        return isEnabled;
    }

    public String getEndTimePeriod() {
        return endTimePeriod;
    }

    public Integer getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getPrimaryEmail() {
        return primaryEmail;
    }

    public String getPrimaryName() {
        return primaryName;
    }

    public String getPrimaryPhone() {
        return primaryPhone;
    }

    public String getSecondaryEmail() {
        return secondaryEmail;
    }

    public String getSecondaryName() {
        return secondaryName;
    }

    public String getSecondaryPhone() {
        return secondaryPhone;
    }

    public String getStartTimePeriod() {
        return startTimePeriod;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerPlanModules(List<CustomerPlanModules> customerPlanModules) {
        this.customerPlanModules = customerPlanModules;
    }

    public void setEnabled(Boolean enabled) {
        isEnabled = enabled;
    }

    public void setEndTimePeriod(String endTimePeriod) {
        this.endTimePeriod = endTimePeriod;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public void setPrimaryName(String primaryName) {
        this.primaryName = primaryName;
    }

    public void setPrimaryPhone(String primaryPhone) {
        this.primaryPhone = primaryPhone;
    }

    public void setSecondaryEmail(String secondaryEmail) {
        this.secondaryEmail = secondaryEmail;
    }

    public void setSecondaryName(String secondaryName) {
        this.secondaryName = secondaryName;
    }

    public void setSecondaryPhone(String secondaryPhone) {
        this.secondaryPhone = secondaryPhone;
    }

    public void setStartTimePeriod(String startTimePeriod) {
        this.startTimePeriod = startTimePeriod;
    }

    /**
     * Write order is the contract with the parcel constructor: base fields, then customerCode
     * through longitude, then the module list.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.customerCode);
        dest.writeString(this.customerName);
        dest.writeString(this.endTimePeriod);
        // writeValue rather than writeInt so that a null id can be written without unboxing.
        dest.writeValue(this.id);
        dest.writeValue(this.isEnabled);
        dest.writeString(this.primaryEmail);
        dest.writeString(this.primaryName);
        dest.writeString(this.primaryPhone);
        dest.writeString(this.secondaryEmail);
        dest.writeString(this.secondaryName);
        dest.writeString(this.secondaryPhone);
        dest.writeString(this.startTimePeriod);
        dest.writeString(this.country);
        dest.writeString(this.city);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        // writeTypedList writes no class names, only each element's own writeToParcel, so the
        // reader has to supply CustomerPlanModules.CREATOR.
        dest.writeTypedList(this.customerPlanModules);
    }
}
