/*
 * Holds a work group with its owner, workspace, enabled flag and member set, and lets Android pass
 * it through a Parcel. writeToParcel writes the BaseEntity data, the scalar fields, owner and
 * workspace, then the members as a typed list; the Parcel constructor reads them back in the same
 * order and rebuilds the member HashSet.
 */
package com.welvador.eyeagile.quality.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bean class for Workgroup
 *
 */
public class Workgroup extends BaseEntity implements Parcelable{
    
    private String description;
    private Integer id;
    /**
     * A boxed Boolean, so isIsenabled returns null when it was never set or null was parcelled;
     * callers that unbox it must handle that.
     */
    private Boolean isenabled;
    private String name;
    private Users owner;
    private Workspace workspace;
    /**
     * Starts empty so a new group can be parcelled without setting members first.
     */
    private Set<Users> groupMember = new HashSet<>();

    public Workgroup() {
    }

    /**
     * Sets only the id, leaving every other field null and the member set empty.
     */
    public Workgroup(final Integer groupId) {
        this.id = groupId;
    }

    protected Workgroup(Parcel in) {
        super(in);
        description = in.readString();
        id = (Integer)in.readValue(Integer.class.getClassLoader());
        isenabled = (Boolean)in.readValue(Boolean.class.getClassLoader());
        name = in.readString();
        owner = in.readParcelable(Users.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        // Users.CREATOR rebuilds each member into a temporary list; the HashSet then merges
        // members equal under Users equality.
        List<Users> groupMembers = new ArrayList<>();
        in.readTypedList(groupMembers, Users.CREATOR);
        groupMember = new HashSet<>(groupMembers);
    }

    /**
     * Parcel calls createFromParcel to rebuild a Workgroup; newArray returns a null-filled array
     * of the given size.
     */
    public static final Creator<Workgroup> CREATOR = new Creator<Workgroup>() {
        @Override
        public Workgroup createFromParcel(Parcel in) {
            return new Workgroup(in);
        }

        @Override
        public Workgroup[] newArray(int size) {
            return new Workgroup[size];
        }
    };

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live set, so adding or removing members through it changes this group directly.
     */
    public Set<Users> getGroupMember() {
        return groupMember;
    }

    public Integer getId() {
        return id;
    }

    public Boolean isIsenabled() {
        return isenabled;
    }

    public String getName() {
        return name;
    }

    public Users getOwner() {
        return owner;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupMember(Set<Users> groupMember) {
        this.groupMember = groupMember;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsenabled(Boolean isenabled) {
        this.isenabled = isenabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwner(Users owner) {
        this.owner = owner;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(description);
        dest.writeValue(id);
        dest.writeValue(isenabled);
        dest.writeString(name);
        dest.writeParcelable(owner, flags);
        dest.writeParcelable(workspace, flags);
        // Members are copied to an array and wrapped as a List for writeTypedList; a null member
        // set here throws NullPointerException.
        dest.writeTypedList(Arrays.asList(groupMember.toArray(new Users[groupMember.size()])));
    }
}
