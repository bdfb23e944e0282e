/*
 * Holds a request that ties a requesting user to a space, along with a status string, the last
 * modifier, modified and created times as Long values, and the owning workspace and customer.
 * Instances move between Android components as Parcels. writeToParcel writes the nine fields in a
 * fixed order, and the constructor used by CREATOR reads them back in the same order. Adding,
 * removing or moving a field means changing both places the same way.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBSpaceRequest implements Parcelable {
    private Integer id;
    /**
     * This holds the whole space object, not a plain key, so parcelling a request also writes
     * every field of that space.
     */
    private TRBSpaces spaceId;
    /**
     * This is a full user object rather than a numeric value, and it is parcelled with all its own
     * fields.
     */
    private Users requesterId;
    private String status;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    public TRBSpaceRequest() {
        super();
    }

    protected TRBSpaceRequest(final Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        spaceId = (TRBSpaces) in.readParcelable(TRBSpaces.class.getClassLoader());
        requesterId = (Users) in.readParcelable(Users.class.getClassLoader());
        status = in.readString();
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        // Times are boxed Long values read through readValue, so a time that was never set stays
        // null after the round trip.
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * createFromParcel hands the parcel to the protected constructor, and newArray(n) returns n
     * empty slots.
     */
    public static final Creator<TRBSpaceRequest> CREATOR = new Creator<TRBSpaceRequest>() {
        @Override
        public TRBSpaceRequest createFromParcel(final Parcel in) {
            return new TRBSpaceRequest(in);
        }

        @Override
        public TRBSpaceRequest[] newArray(final int size) {
            return new TRBSpaceRequest[size];
        }
    };

    public Long getCreatedTime() {
        return createdTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }


    public Users getRequesterId() {
        return requesterId;
    }

    public TRBSpaces getSpaceId() {
        return spaceId;
    }

    public String getStatus() {
        return status;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setRequesterId(Users requesterId) {
        this.requesterId = requesterId;
    }

    public void setSpaceId(TRBSpaces spaceId) {
        this.spaceId = spaceId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order must match the constructor exactly: id, space, requester, status, last
        // modifier, modified time, created time, workspace, customer.
        dest.writeValue(id);
        dest.writeParcelable(spaceId, flags);
        dest.writeParcelable(requesterId, flags);
        dest.writeString(status);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
