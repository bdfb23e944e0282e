/*
 * Links a user to a space within a workspace and customer, and can be flattened into a Parcel.
 * writeToParcel writes the five fields in order and the constructor used by CREATOR reads them
 * back in the same order. Parcelling a member writes the whole nested space with all of its
 * fields, not just a reference to it.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBSpacesMember implements Parcelable {
    private Integer id;
    /**
     * This holds a full user object, not a numeric value.
     */
    private Users userId;
    private TRBSpaces space;
    private Workspace workspace;
    private Customer customer;

    public TRBSpacesMember() {
        super();
    }

    /**
     * The read order must match writeToParcel: id, user, space, workspace, customer. Any null
     * field comes back as null.
     */
    protected TRBSpacesMember(final Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        userId = (Users) in.readParcelable(Users.class.getClassLoader());
        space = (TRBSpaces) in.readParcelable(TRBSpaces.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * createFromParcel rebuilds a member, and newArray(n) returns n null slots.
     */
    public static final Creator<TRBSpacesMember> CREATOR = new Creator<TRBSpacesMember>() {
        @Override
        public TRBSpacesMember createFromParcel(final Parcel in) {
            return new TRBSpacesMember(in);
        }

        @Override
        public TRBSpacesMember[] newArray(final int size) {
            return new TRBSpacesMember[size];
        }
    };

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public TRBSpaces getSpace() {
        return space;
    }

    public Users getUserId() {
        return userId;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setSpace(TRBSpaces space) {
        this.space = space;
    }

    public void setUserId(Users userId) {
        this.userId = userId;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The flags are passed on to each nested object.
        dest.writeValue(id);
        dest.writeParcelable(userId, flags);
        dest.writeParcelable(space, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
