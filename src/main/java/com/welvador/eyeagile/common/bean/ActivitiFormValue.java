/*
 * Parcelable bean for one named form property and its string value, with a reference to the action
 * status it belongs to. Fields are written as id, property name, value, then the action, and the
 * Parcel constructor reads them in that same order.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivitiFormValue implements Parcelable{

    private Integer id;
    /**
     * Parcelling requires that this reference does not lead back to a status whose list holds this
     * same value, since each would then write the other without end.
     */
    private  ActivitiActionStatus activitiAction;
    private String propertyName;
    private String value;

    public ActivitiActionStatus getActivitiAction() {
        return activitiAction;
    }

    public Integer getId() {
        return id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setActivitiAction(ActivitiActionStatus activitiAction) {
        this.activitiAction = activitiAction;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public  int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.id);
        dest.writeString(this.propertyName);
        dest.writeString(this.value);
        // writeParcelable records the class name ahead of the fields, so reading uses
        // ActivitiActionStatus's class loader, and a null action written here reads back as null.
        dest.writeParcelable(this.activitiAction, flags);
    }

    public ActivitiFormValue() {
    }

    protected ActivitiFormValue(Parcel in) {
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.propertyName = in.readString();
        this.value = in.readString();
        this.activitiAction = in.readParcelable(ActivitiActionStatus.class.getClassLoader());
    }

    public static final Creator<ActivitiFormValue> CREATOR = new Creator<ActivitiFormValue>() {
        @Override
        public ActivitiFormValue createFromParcel(Parcel source) {
            return new ActivitiFormValue(source);
        }

        @Override
        public ActivitiFormValue[] newArray(int size) {
            return new ActivitiFormValue[size];
        }
    };
}
