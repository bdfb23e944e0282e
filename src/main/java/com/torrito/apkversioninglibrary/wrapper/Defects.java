/*
 * A Parcelable record of one defect: a numeric id, a defect id string, a description, notes and a
 * module type. The parcel constructor must read fields in the order writeToParcel writes them (id,
 * defectId, description, notes, moduleType), because a Parcel is read by position, not by name.
 * ReleaseNotes reads its defect list through this CREATOR.
 */
package com.torrito.apkversioninglibrary.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

public class Defects implements Parcelable {

    /**
     * Android locates this by the public static field name CREATOR to rebuild Defects objects from
     * a Parcel.
     */
    public static final Creator<Defects> CREATOR = new Creator<Defects>() {
        @Override
        public Defects createFromParcel(Parcel in) {
            return new Defects(in);
        }

        @Override
        public Defects[] newArray(int size) {
            return new Defects[size];
        }
    };

    private String defectId;

    private String description;

    private int id;

    private String moduleType;

    private String notes;

    /**
     * Any field added here must also be written at the same position in writeToParcel, or every
     * later read returns the wrong value.
     */
    protected Defects(Parcel in) {
        id = in.readInt();
        defectId = in.readString();
        description = in.readString();
        notes = in.readString();
        moduleType = in.readString();
    }

    /**
     * Leaves id at 0 and the strings null until the setters run.
     */
    public Defects() {
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getDefectId() {
        return defectId;
    }

    /**
     * @return About the defect
     */

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public String getModuleType() {
        return moduleType;
    }

    /**
     * @return More information about defect
     */
    public String getNotes() {
        return notes;
    }

    public void setDefectId(String defectId) {
        this.defectId = defectId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(defectId);
        dest.writeString(description);
        dest.writeString(notes);
        dest.writeString(moduleType);
    }

}
