/*
 * Describes one uploaded file by a file string, a path, a file name and an id, and carries it
 * through Android Parcels. It has no superclass state, so the Parcel holds only these four fields,
 * written and read in the same order.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileUploads implements Parcelable {
    private String file;
    private Integer id;
    private String path;
    private String filename;

    public FileUploads() {
    }

    public FileUploads(Integer id) {
        this.id = id;
    }

    protected FileUploads(Parcel in) {
        file = in.readString();
        // writeValue and readValue keep a null id as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        path = in.readString();
        filename = in.readString();
    }

    public static final Creator<FileUploads> CREATOR = new Creator<FileUploads>() {
        @Override
        public FileUploads createFromParcel(Parcel in) {
            return new FileUploads(in);
        }

        @Override
        public FileUploads[] newArray(int size) {
            return new FileUploads[size];
        }
    };

    public String getFile() {
        return file;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Returns the fixed text "getId" whatever the id holds; it does not read the id field.
     */
    public String getIdentifier() {
        return "getId";
    }

    public String getPath() {
        return path;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is file, id, path, filename, and it must match the Parcel constructor
        // exactly.
        dest.writeString(file);
        dest.writeValue(id);
        dest.writeString(path);
        dest.writeString(filename);
    }
}
