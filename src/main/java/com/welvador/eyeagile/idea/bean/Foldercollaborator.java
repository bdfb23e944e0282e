/*
 * Records that a folder is shared with a user, with five permission flags: add folders, add
 * resources, delete resources, edit resources and share. It also holds the folder, an id and a
 * workspace. It overrides the parcel methods that BaseEntity declares, and its Parcel constructor
 * reads the fields in the same order writeToParcel writes them.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

/**
 * Folder keeps these objects in a typed list and rebuilds them through this class's CREATOR, so
 * any change to the field order here also changes Folder's parcel layout.
 */
public class Foldercollaborator extends BaseEntity {
    private Boolean allowfolderadd;
    private Boolean allowresourceadd;
    private Boolean allowresourcedelete;
    private Boolean allowresourceedit;
    private Boolean allowshare;
    private Folder folder;
    private Integer id;
    private Users sharedUser;
    private Workspace workspace;

    public Foldercollaborator() {
    }

    protected Foldercollaborator(Parcel in) {
        super(in);
        // Each flag is a boxed Boolean read through readValue, so it can be true, false or null. A
        // caller that unboxes it in a condition gets a NullPointerException when it is null.
        allowfolderadd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        allowresourceadd = (Boolean) in.readValue(Boolean.class.getClassLoader());
        allowresourcedelete = (Boolean) in.readValue(Boolean.class.getClassLoader());
        allowresourceedit = (Boolean) in.readValue(Boolean.class.getClassLoader());
        allowshare = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // The folder is written in full, including its own sub-folders, resources and
        // collaborators, so the parcel grows with the folder it points to.
        folder = in.readParcelable(Folder.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        sharedUser = in.readParcelable(Users.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is base fields, then the five flags in the order folder add, resource
        // add, delete, edit, share. The constructor must read the flags in that same order. All
        // five are Booleans, so a swap would not fail; it would only mix up the permissions.
        super.writeToParcel(dest, flags);
        dest.writeValue(allowfolderadd);
        dest.writeValue(allowresourceadd);
        dest.writeValue(allowresourcedelete);
        dest.writeValue(allowresourceedit);
        dest.writeValue(allowshare);
        dest.writeParcelable(folder, flags);
        dest.writeValue(id);
        dest.writeParcelable(sharedUser, flags);
        dest.writeParcelable(workspace, flags);
    }

    /**
     * This is the CREATOR that Folder passes to createTypedArrayList to rebuild its collaborator
     * list.
     */
    public static final Parcelable.Creator<Foldercollaborator> CREATOR = new Parcelable.Creator<Foldercollaborator>() {
        @Override
        public Foldercollaborator createFromParcel(Parcel in) {
            return new Foldercollaborator(in);
        }

        @Override
        public Foldercollaborator[] newArray(int size) {
            return new Foldercollaborator[size];
        }
    };

    public Boolean getAllowfolderadd() {
        return allowfolderadd;
    }

    public Boolean getAllowresourceadd() {
        return allowresourceadd;
    }

    public Boolean getAllowresourcedelete() {
        return allowresourcedelete;
    }

    public Boolean getAllowresourceedit() {
        return allowresourceedit;
    }

    public Boolean getAllowshare() {
        return allowshare;
    }

    public Folder getFolder() {
        return folder;
    }

    public Integer getId() {
        return id;
    }

    public Users getSharedUser() {
        return sharedUser;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setAllowfolderadd(Boolean allowfolderadd) {
        this.allowfolderadd = allowfolderadd;
    }

    public void setAllowresourceadd(Boolean allowresourceadd) {
        this.allowresourceadd = allowresourceadd;
    }

    public void setAllowresourcedelete(Boolean allowresourcedelete) {
        this.allowresourcedelete = allowresourcedelete;
    }

    public void setAllowresourceedit(Boolean allowresourceedit) {
        this.allowresourceedit = allowresourceedit;
    }

    public void setAllowshare(Boolean allowshare) {
        this.allowshare = allowshare;
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSharedUser(Users sharedUser) {
        this.sharedUser = sharedUser;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
}
