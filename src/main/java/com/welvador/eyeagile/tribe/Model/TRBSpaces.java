/*
 * Describes a space: its name, a member count, a type string, its creator, a file path, a status
 * string, a description, the last modifier, modified and created times, and the owning workspace
 * and customer. It is Parcelable, so it can be passed between Android components and nested inside
 * other parcelled records that hold a space. writeToParcel writes the thirteen fields in a fixed
 * order, and the Parcel constructor reached through CREATOR reads them in that same order. The two
 * must be edited together whenever a field changes.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBSpaces  implements Parcelable {
    private Integer id;
    private String spaceName;
    /**
     * This is a stored count that nothing here derives or updates. Because it is boxed, it may be
     * null, so callers that unbox it into an int must check for null first.
     */
    private Integer memberCount;
    private String type;
    private Users creator;
    private String filePath;
    private String spaceStatus;
    private String description;
    private Users lastModifier;
    /**
     * Both times are boxed Long values that travel through writeValue and readValue, so an unset
     * time survives parcelling as null.
     */
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    public TRBSpaces() {
        super();
    }

    /**
     * Reads the thirteen fields in the order writeToParcel writes them. Strings use readString,
     * boxed numbers use readValue, and nested users, workspace and customer use readParcelable
     * with their own class loader.
     */
    protected TRBSpaces(final Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        spaceName = in.readString();
        memberCount = (Integer) in.readValue(Integer.class.getClassLoader());
        type = in.readString();
        // Each nested user is rebuilt from the parcel, so the result is a separate object from the
        // one that was written.
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        filePath = in.readString();
        spaceStatus = in.readString();
        description = in.readString();
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android uses createFromParcel to rebuild a space and newArray(n) to get an array of n null
     * slots.
     */
    public static final Creator<TRBSpaces> CREATOR = new Creator<TRBSpaces>() {
        @Override
        public TRBSpaces createFromParcel(final Parcel in) {
            return new TRBSpaces(in);
        }

        @Override
        public TRBSpaces[] newArray(final int size) {
            return new TRBSpaces[size];
        }
    };

    public Long getCreatedTime() {
        return createdTime;
    }

    public Users getCreator() {
        return creator;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getDescription() {
        return description;
    }

    public String getFilePath() {
        return filePath;
    }

    public Integer getId() {
        return id;
    }


    public Users getLastModifier() {
        return lastModifier;
    }

    public Integer getMemberCount() {
        return memberCount;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public String getSpaceStatus() {
        return spaceStatus;
    }

    public String getType() {
        return type;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(Users creator) {
        this.creator = creator;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setMemberCount(Integer memberCount) {
        this.memberCount = memberCount;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public void setSpaceStatus(String spaceStatus) {
        this.spaceStatus = spaceStatus;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        // Zero signals that no file descriptors are included.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Keep this order identical to the constructor: id, name, member count, type, creator,
        // file path, status, description, last modifier, modified time, created time, workspace,
        // customer.
        dest.writeValue(id);
        dest.writeString(spaceName);
        dest.writeValue(memberCount);
        dest.writeString(type);
        dest.writeParcelable(creator, flags);
        dest.writeString(filePath);
        dest.writeString(spaceStatus);
        dest.writeString(description);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
