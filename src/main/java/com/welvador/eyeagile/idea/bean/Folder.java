/*
 * Models one node of a folder tree: its sub-folders, resources, collaborators, id, delete flag,
 * name, path and workspace, all carried across a Parcel. Sub-folders are Folder objects
 * themselves, so writeToParcel recurses through the whole subtree. Each collaborator is written
 * together with its own folder in full. Equality and hashing use only the id.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.List;

public class Folder extends BaseEntity implements Parcelable {
    /**
     * A new folder's getters return empty lists. A setter may store null, and a null list stays
     * null after a Parcel round trip because createTypedArrayList returns null for it.
     */
    private List<Folder> subFolders = new ArrayList<>(0);
    private List<Resource> resources = new ArrayList<>(0);
    private List<Foldercollaborator> folderCollaborators = new ArrayList<>(0);
    private Integer id;
    private Boolean isdelete;
    private String name;
    private String path;
    private Workspace workspace;

    public Folder() {
    }

    protected Folder(Parcel in) {
        super(in);
        // createTypedArrayList builds each element through the given CREATOR with no class name in
        // the parcel. It must therefore get the same element type that writeTypedList wrote.
        subFolders = in.createTypedArrayList(Folder.CREATOR);
        resources = in.createTypedArrayList(Resource.CREATOR);
        folderCollaborators = in.createTypedArrayList(Foldercollaborator.CREATOR);
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        isdelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(subFolders);
        dest.writeTypedList(resources);
        dest.writeTypedList(folderCollaborators);
        dest.writeValue(id);
        dest.writeValue(isdelete);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeParcelable(workspace, flags);
    }

    public static final Parcelable.Creator<Folder> CREATOR = new Parcelable.Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };

    public List<Foldercollaborator> getFolderCollaborators() {
        return folderCollaborators;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsdelete() {
        return isdelete;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public List<Folder> getSubFolders() {
        return subFolders;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setFolderCollaborators(List<Foldercollaborator> folderCollaborators) {
        this.folderCollaborators = folderCollaborators;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsdelete(Boolean isdelete) {
        this.isdelete = isdelete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResources(List<Resource> resources) {
        this.resources = resources;
    }

    public void setSubFolders(List<Folder> subFolders) {
        this.subFolders = subFolders;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Folder) {
            Integer otherId = ((Folder) obj).getId();
            // Two null ids count as equal, so two unsaved folders compare equal. A folder with id
            // 5 equals any other Folder with id 5, whatever its name or path.
            if (id == null ? otherId == null : id.equals(otherId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, for example 5 for id 5 and 0 for a null id, which keeps hashCode
        // consistent with equals.
        return id == null ? 0 : id;
    }
}
