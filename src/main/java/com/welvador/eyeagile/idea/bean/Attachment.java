/*
 * Holds an attachment's display name, numeric id, requirement flag and file path, and carries them
 * across an Android Parcel. The Parcel constructor reads exactly what writeToParcel writes, in the
 * same order and after the BaseEntity part, so a new field has to be added at the same position in
 * both.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

public class Attachment extends BaseEntity implements Parcelable {
    private String displayname;
    private Long id;
    private Boolean isrequirement;
    private String filePath;

    public Attachment() {
    }

    protected Attachment(Parcel in) {
        super(in);
        displayname = in.readString();
        // readValue returns null when writeValue was given null, so an unset id or flag survives
        // the round trip. The id is a Long here, unlike the Integer ids of the sibling beans, and
        // the cast has to match that type.
        id = (Long) in.readValue(Long.class.getClassLoader());
        isrequirement = (Boolean) in.readValue(Boolean.class.getClassLoader());
        filePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(displayname);
        dest.writeValue(id);
        dest.writeValue(isrequirement);
        dest.writeString(filePath);
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };


    public String getDisplayname() {
        return displayname;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getId() {
        return id;
    }

    public Boolean getIsrequirement() {
        return isrequirement;
    }

    public void setDisplayname(String displayname) {
        this.displayname = displayname;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsrequirement(Boolean isrequirement) {
        this.isrequirement = isrequirement;
    }
}
