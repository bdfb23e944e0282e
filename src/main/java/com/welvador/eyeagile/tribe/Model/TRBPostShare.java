/*
 * Links a post to a connection user, a TRBSpaces entry and a creator user, with the workspace and
 * customer, under an Integer id. It is Parcelable so it can be passed between Android components.
 * The Parcel constructor, invoked through CREATOR, reads the id, post, connection, spaces,
 * creator, workspace and customer in exactly the order writeToParcel writes them.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostShare implements Parcelable {
    private Integer id;
    private TRBPost trbPost;
    private Users connection;
    private TRBSpaces trbSpaces;
    private Users creator;
    private Workspace workspace;
    private Customer customer;

    public static final Creator<TRBPostShare> CREATOR = new Creator<TRBPostShare>() {
        @Override
        public TRBPostShare createFromParcel(Parcel in) {
            return new TRBPostShare(in);
        }

        @Override
        public TRBPostShare[] newArray(int size) {
            return new TRBPostShare[size];
        }
    };

    public Users getConnection() {
        return connection;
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

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public TRBSpaces getTrbSpaces() {
        return trbSpaces;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setConnection(Users connection) {
        this.connection = connection;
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

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setTrbSpaces(TRBSpaces trbSpaces) {
        this.trbSpaces = trbSpaces;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostShare() {
    }

    // Parcelable constructor
    protected TRBPostShare(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        // connection and creator are both Users, so only their position in the stream tells them
        // apart. Reading them in a different order from writeToParcel would swap them without any
        // error.
        connection = in.readParcelable(Users.class.getClassLoader());
        // readParcelable uses the TRBSpaces class loader to resolve the class name stored by
        // writeParcelable, and that class's CREATOR then builds the object. If null was written,
        // it returns null.
        trbSpaces = in.readParcelable(TRBSpaces.class.getClassLoader());
        creator = in.readParcelable(Users.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as a tagged value, so a null id is still null after unparceling.
        dest.writeValue(id);
        dest.writeParcelable(trbPost, flags);
        dest.writeParcelable(connection, flags);
        dest.writeParcelable(trbSpaces, flags);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
