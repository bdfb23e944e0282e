/*
 * Moves a tag between components as a Parcelable, alongside plain getters and setters.
 * writeToParcel writes the base entity part and then id, name and orderNo. The Parcel constructor,
 * reached through CREATOR, reads them back in that order.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

/**
 * Tag that a customer defines and attaches to ideas and requirements. Stored in tag_data and
 * parcelled inside Idea and Requirement.
 */
public class Tag extends BaseEntity implements Parcelable {
    private Integer id;

    private String name;

    private Integer orderNo;

    public Tag() {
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

    public void setId(Integer id) {
        this.id = id;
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
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeString(this.name);
        dest.writeValue(this.orderNo);
    }

    /**
     * Reads in the same order that writeToParcel writes. id and orderNo go through readValue, so a
     * null written there comes back as null rather than 0.
     */
    protected Tag(Parcel in) {
        super(in);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.orderNo = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        @Override
        public Tag createFromParcel(Parcel source) {
            return new Tag(source);
        }

        @Override
        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };
}
