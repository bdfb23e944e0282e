package com.torrito.apkversioninglibrary.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Parcelable release notes for one module. The defect list is parcelled through Defects.CREATOR.
 */
public class ReleaseNotes implements Parcelable {

    public static final Creator<ReleaseNotes> CREATOR = new Creator<ReleaseNotes>() {
        @Override
        public ReleaseNotes createFromParcel(Parcel in) {
            return new ReleaseNotes(in);
        }

        @Override
        public ReleaseNotes[] newArray(int size) {
            return new ReleaseNotes[size];
        }
    };

    private int id;

    private String moduleType;

    private long modifiedTime;

    private long createdTime;

    private List<Defects> defects;

    private String features;

    private String knownLimitation;

    /**
     * Must read in writeToParcel's order: id, moduleType, modifiedTime, createdTime, defects,
     * features, knownLimitation.
     */
    protected ReleaseNotes(Parcel in) {
        id = in.readInt();
        moduleType = in.readString();
        modifiedTime = in.readLong();
        createdTime = in.readLong();
        // Depends on Defects keeping its own read and write order in step. A null list comes back
        // as null; otherwise a new ArrayList is built.
        defects = in.createTypedArrayList(Defects.CREATOR);
        features = in.readString();
        knownLimitation = in.readString();
    }

    public ReleaseNotes() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method to get the createdTime stamp
     *
     * @return The Time when this data was created from the server
     */
    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * @return Defects present in that version
     */
    public List<Defects> getDefects() {
        // Returns the stored list itself, so changes made through it alter this object.
        return defects;
    }

    /**
     * @return The new features in the current apk
     */
    public String getFeatures() {
        return features;
    }

    public int getId() {
        return id;
    }

    /**
     * @return The Known limitations in the current apk
     */
    public String getKnownLimitation() {
        return knownLimitation;
    }

    /**
     * Method to get the modifiedTime stamp
     *
     * @return The Time when this data was modified on the server
     */
    public long getModifiedTime() {
        return modifiedTime;
    }

    /**
     * Method to get the module Type which came from the server
     *
     * @return The module Type which came from the server
     */
    public String getModuleType() {
        return moduleType;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setDefects(List<Defects> defects) {
        this.defects = defects;
    }

    public void setFeatures(String features) {
        this.features = features;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKnownLimitation(String knownLimitation) {
        this.knownLimitation = knownLimitation;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(moduleType);
        dest.writeLong(modifiedTime);
        dest.writeLong(createdTime);
        // Each element is written through Defects.writeToParcel; a null list is written as a -1
        // length marker.
        dest.writeTypedList(defects);
        dest.writeString(features);
        dest.writeString(knownLimitation);
    }

}
