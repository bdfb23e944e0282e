/*
 * Carries one document-folder file between Android components as a Parcelable. writeToParcel
 * writes the base entity part first and then the nine fields in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in that same order. A field added on one
 * side must be added at the same spot on the other, since the parcel holds values without names.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

/**
 * A file in a document folder. Each upload of the same name is a new version; islatest marks the
 * current one. filePath is the local path of the downloaded or picked file.
 */
public class Resource extends BaseEntity implements Parcelable {
    /**
     * Boxed types let each number and flag stay null, and writeValue and readValue carry that null
     * across the parcel.
     */
    private Integer id;
    private String name;
    private String type;
    private Long fileSize;
    private Integer version;
    private Boolean islatest;
    private String path;
    private String filePath;
    private Workspace workspace;

    public Resource() {
    }

    protected Resource(Parcel in) {
        // The base class part comes first here because super.writeToParcel runs first in
        // writeToParcel.
        super(in);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        type = in.readString();
        fileSize = (Long) in.readValue(Long.class.getClassLoader());
        version = (Integer) in.readValue(Integer.class.getClassLoader());
        islatest = (Boolean) in.readValue(Boolean.class.getClassLoader());
        path = in.readString();
        filePath = in.readString();
        // readParcelable returns null when null was written, so a resource without a workspace
        // comes back with a null workspace.
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeValue(fileSize);
        dest.writeValue(version);
        dest.writeValue(islatest);
        dest.writeString(path);
        dest.writeString(filePath);
        dest.writeParcelable(workspace, flags);
    }

    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public Long getFileSize() {
        return fileSize;
    }

    /**
     * This setter takes a primitive long, so it can never store null, although the field can
     * arrive null from a parcel.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getVersion() {
        return version;
    }

    public Boolean getIslatest() {
        return islatest;
    }

    public void setIslatest(Boolean islatest) {
        this.islatest = islatest;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Workspace getWorkspace() {
        return workspace;
    }
}
