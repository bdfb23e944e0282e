/*
 * Groups a folder with lists of folders, resources and nested wrappers, and moves the whole bundle
 * through a Parcel. There is no base entity, so the parcel holds only these four parts, in the
 * order folder, folders, resources, wrappers.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class FolderWrapper implements Parcelable {
    private Folder folder;
    private List<Folder> folders = new ArrayList<>();
    private List<Resource> resources = new ArrayList<>();
    private List<FolderWrapper> folderWrappers = new ArrayList<>();

    public FolderWrapper() {
    }

    protected FolderWrapper(Parcel in) {
        folder = in.readParcelable(Folder.class.getClassLoader());
        folders = in.createTypedArrayList(Folder.CREATOR);
        resources = in.createTypedArrayList(Resource.CREATOR);
        folderWrappers = new ArrayList<>();
        // readList appends into the list it is given, so a fresh list has to exist first. Each
        // element carries its class name from writeList, and the class loader lets readList find
        // FolderWrapper to rebuild nested wrappers.
        in.readList(folderWrappers, FolderWrapper.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(folder, flags);
        dest.writeTypedList(folders);
        dest.writeTypedList(resources);
        // writeList writes each wrapper through writeValue, which tags it with its type before its
        // contents, unlike the writeTypedList calls above.
        dest.writeList(folderWrappers);
    }

    public static final Parcelable.Creator<FolderWrapper> CREATOR = new Parcelable.Creator<FolderWrapper>() {
        @Override
        public FolderWrapper createFromParcel(Parcel in) {
            return new FolderWrapper(in);
        }

        @Override
        public FolderWrapper[] newArray(int size) {
            return new FolderWrapper[size];
        }
    };

    public Folder getFolder() {
        return folder;
    }

    public List<FolderWrapper> getFolderWrappers() {
        return folderWrappers;
    }

    public List<Folder> getFolders() {
        return folders;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setFolderWrappers(List<FolderWrapper> folderWrappers) {
        this.folderWrappers = folderWrappers;
    }

    public void setFolders(List<Folder> folders) {
        this.folders = folders;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }
}
