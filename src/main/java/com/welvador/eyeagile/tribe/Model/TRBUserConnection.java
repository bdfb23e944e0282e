/*
 * Holds one connection record between users (requester, receiver and creator, plus workspace,
 * customer, id and timestamps) and lets it travel in an Android Parcel. writeToParcel flattens the
 * eight fields in a fixed order, and the Parcel constructor, reached through CREATOR, reads them
 * back in that same order, so both lists must change together. Getters and setters give plain
 * field access. getConnectionId and setConnectionId read and write the same creator field as
 * getCreator and setCreator.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBUserConnection implements Parcelable {

    private Integer id;
    private Users requester;
    private Users receiver;
    private Users creator;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    public TRBUserConnection() {
    }



    /**
     * Rebuilds an instance from a Parcel. Each read must mirror the matching write in
     * writeToParcel, because a Parcel carries no field names and a shifted order would misassign
     * fields or fail.
     */
    protected TRBUserConnection(Parcel in) {
        // readValue returns a boxed value or null, so a null id or timestamp survives the round
        // trip.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        requester = in.readParcelable(Users.class.getClassLoader());
        receiver = in.readParcelable(Users.class.getClassLoader());
        creator = in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by the name CREATOR when unparceling, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<TRBUserConnection> CREATOR = new Creator<TRBUserConnection>() {
        @Override
        public TRBUserConnection createFromParcel(Parcel in) {
            return new TRBUserConnection(in);
        }

        @Override
        public TRBUserConnection[] newArray(int size) {
            return new TRBUserConnection[size];
        }
    };

    /**
     * Returns the creator user, not a separate id, and shares its field with getCreator.
     */
    public Users getConnectionId() {
        return creator;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public Users getCreator() {
        return creator;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public Users getReceiver() {
        return receiver;
    }

    public Users getRequester() {
        return requester;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Writes the creator field, so it overrides any value set by setCreator, and setCreator
     * overrides it in turn.
     */
    public void setConnectionId(Users creator) {
        this.creator = creator;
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReceiver(Users receiver) {
        this.receiver = receiver;
    }

    public void setRequester(Users requester) {
        this.requester = requester;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        // Returning 0 reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue tags the type, so the boxed Integer and Long fields may be null.
        // writeParcelable likewise writes a null marker for an absent user, workspace or customer.
        dest.writeValue(id);
        dest.writeParcelable(requester, flags);
        dest.writeParcelable(receiver, flags);
        dest.writeParcelable(creator, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
