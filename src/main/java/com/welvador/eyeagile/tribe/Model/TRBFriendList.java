/*
 * Holds one entry of a friend list: the other user, a follow flag, timestamps and workspace and
 * customer scope. The entry is flattened to an Android Parcel for passing between components.
 * Writes and reads follow the same field order, starting with the id, so any new field must be
 * added at the same position in both writeToParcel and the Parcel constructor.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBFriendList implements Parcelable {
    public TRBFriendList() {
    }
    private Users receiver;
    private Integer id;
    private Long modifiedTime;
    private Long createdTime;
    /**
     * Boxed, so it may be null. Its accessors are getFollow and setFollow rather than names built
     * from the field.
     */
    private Boolean isFollow;
    private Workspace workspace;
    private Customer customer;

    protected TRBFriendList(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        receiver = in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        // Read through readValue, so a null flag written by writeToParcel comes back as null, not
        // false.
        isFollow = (Boolean) in.readValue(Boolean.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id first even though receiver is declared first; the Parcel constructor
        // depends on this order, not on declaration order.
        dest.writeValue(id);
        dest.writeParcelable(receiver, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeValue(isFollow);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }

    public static final Creator<TRBFriendList> CREATOR = new Creator<TRBFriendList>() {
        @Override
        public TRBFriendList createFromParcel(Parcel in) {
            return new TRBFriendList(in);
        }

        @Override
        public TRBFriendList[] newArray(int size) {
            return new TRBFriendList[size];
        }
    };

    public Users getReceiver() {
        return receiver;
    }

    public void setReceiver(Users receiver) {
        this.receiver = receiver;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns the boxed flag. Unboxing a null result into a boolean throws NullPointerException.
     */
    public Boolean getFollow() {
        return isFollow;
    }

    public void setFollow(Boolean follow) {
        isFollow = follow;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
