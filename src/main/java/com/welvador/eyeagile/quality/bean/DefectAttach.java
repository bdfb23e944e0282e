/*
 * Pairs one Defect with a FileUploads record and a filename under an id, and carries all four
 * across a Parcel after BaseEntity's part, with the constructor and writeToParcel using the same
 * order: defect, fileUploads, filename, id.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;

public class DefectAttach extends BaseEntity implements Parcelable {
    private Defect defect;
    private FileUploads fileUploads;
    private String filename;
    private Integer id;

    public DefectAttach() {

    }

    /**
     * Only id is set; defect, fileUploads and filename stay null, and writeParcelable and
     * writeString accept those nulls.
     */
    public DefectAttach(Integer id) {
        this.id = id;
    }

    protected DefectAttach(Parcel in) {
        super(in);
        // The whole Defect, with its lists and nested Backlog, is read here through Defect's own
        // Parcel constructor, so an attachment record in a Parcel is as large as its defect.
        defect = in.readParcelable(Defect.class.getClassLoader());
        fileUploads = in.readParcelable(FileUploads.class.getClassLoader());
        filename = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<DefectAttach> CREATOR = new Creator<DefectAttach>() {
        @Override
        public DefectAttach createFromParcel(Parcel in) {
            return new DefectAttach(in);
        }

        @Override
        public DefectAttach[] newArray(int size) {
            return new DefectAttach[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public Defect getDefect() {
        return defect;
    }

    public FileUploads getFileUploads() {
        return fileUploads;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getId() {
        return id;
    }

    public void setDefect(Defect defect) {
        this.defect = defect;
    }

    public void setFileUploads(FileUploads fileUploads) {
        this.fileUploads = fileUploads;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(defect, flags);
        dest.writeParcelable(fileUploads, flags);
        dest.writeString(filename);
        dest.writeValue(id);
    }
}
