/*
 * Carries one metric row, scoped to a workspace and customer, and flattens it into an Android
 * Parcel. The row holds a parameter and its value, a target, an average and a trend, with status
 * strings for the last two. Every metric value is kept as a String, so numeric comparison or
 * formatting is left to the code that reads it. The seven strings are written and read in
 * declaration order, followed by the two parcelables, and the Parcel constructor must keep that
 * exact sequence.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBGenie implements Parcelable {


    public TRBGenie() {
    }
    /**
     * All seven text fields go through writeString and readString, which carry a null reference
     * through unchanged.
     */
    private String parameter;
    private String parameterValue;
    private String target;
    private String averageValue;
    private String trendValue;
    private String trendValueStatus;
    private String averageValueStatus;
    private Workspace workspace;
    private Customer customer;

    /**
     * Mirrors writeToParcel with seven readString calls, then workspace and customer. Any other
     * order would shift every later value into the wrong field, since all seven are plain strings
     * and no type check would catch it.
     */
    protected TRBGenie(Parcel in) {
        parameter = in.readString();
        parameterValue = in.readString();
        target = in.readString();
        averageValue = in.readString();
        trendValue = in.readString();
        trendValueStatus = in.readString();
        averageValueStatus = in.readString();
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parameter);
        dest.writeString(parameterValue);
        dest.writeString(target);
        dest.writeString(averageValue);
        dest.writeString(trendValue);
        dest.writeString(trendValueStatus);
        dest.writeString(averageValueStatus);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }

    /**
     * Android finds this field by name when unparceling a TRBGenie, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<TRBGenie> CREATOR = new Creator<TRBGenie>() {
        @Override
        public TRBGenie createFromParcel(Parcel in) {
            return new TRBGenie(in);
        }

        @Override
        public TRBGenie[] newArray(int size) {
            return new TRBGenie[size];
        }
    };

    public String getParameter() {
        return parameter;
    }

    public void setParameter(String parameter) {
        this.parameter = parameter;
    }

    public String getParameterValue() {
        return parameterValue;
    }

    public void setParameterValue(String parameterValue) {
        this.parameterValue = parameterValue;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getAverageValue() {
        return averageValue;
    }

    public void setAverageValue(String averageValue) {
        this.averageValue = averageValue;
    }

    public String getTrendValue() {
        return trendValue;
    }

    public void setTrendValue(String trendValue) {
        this.trendValue = trendValue;
    }

    public String getTrendValueStatus() {
        return trendValueStatus;
    }

    public void setTrendValueStatus(String trendValueStatus) {
        this.trendValueStatus = trendValueStatus;
    }

    public String getAverageValueStatus() {
        return averageValueStatus;
    }

    public void setAverageValueStatus(String averageValueStatus) {
        this.averageValueStatus = averageValueStatus;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
