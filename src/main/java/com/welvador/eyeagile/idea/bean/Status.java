/*
 * Describes one workflow status and carries it inside other parcelled entities. Getters and
 * setters give plain access to seven fields. writeToParcel writes the base entity part and then
 * id, customerId, type, status, displayName, colorCode and uiOrder. The Parcel constructor,
 * reached through CREATOR, reads them back in exactly that order. Numbers go through writeValue so
 * that null survives, and strings go through writeString, which also keeps null.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

/**
 * Workflow status of an entity (rest/Status). type names the entity it belongs to, status is the
 * internal name that screens compare, displayName the text shown and colorCode the colour of its
 * chart slice and label. Stored in status_data and parcelled inside the entities.
 */
public class Status extends BaseEntity implements Parcelable {
    private Integer id;

    private Integer customerId;

    private String type;

    private String status;

    private String displayName;

    private String colorCode;

    /**
     * uiOrder is only stored and parcelled here; nothing in this class sorts by it.
     */
    private Integer uiOrder;

    public Status() {
    }

    public Integer getId() {
        return id;
    }

    public Integer getCustomerId() {
        return customerId;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public Integer getUiOrder() {
        return uiOrder;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setCustomerId(Integer customerId) {
        this.customerId = customerId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setUiOrder(Integer uiOrder) {
        this.uiOrder = uiOrder;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeValue(this.customerId);
        dest.writeString(this.type);
        dest.writeString(this.status);
        dest.writeString(this.displayName);
        dest.writeString(this.colorCode);
        dest.writeValue(this.uiOrder);
    }

    /**
     * This constructor must mirror writeToParcel field by field. Swapping two writeString lines
     * there without swapping them here would silently move one string into the other's field,
     * since the parcel holds no names.
     */
    protected Status(Parcel in) {
        super(in);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.customerId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.type = in.readString();
        this.status = in.readString();
        this.displayName = in.readString();
        this.colorCode = in.readString();
        this.uiOrder = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source);
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };
}
