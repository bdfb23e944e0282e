/*
 * Links a subscriber to a channel, with a status string and workspace and customer scope, and
 * flattens that link into an Android Parcel. The nested channel is written with writeParcelable,
 * so TRBChannel's own writeToParcel runs inside this one and its CREATOR rebuilds the channel on
 * read. The Parcel constructor must read the fields in the same order that writeToParcel writes
 * them.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBChannelSubscription implements Parcelable {
    public TRBChannelSubscription() {
    }
    private Users subscriber;
    private TRBChannel trbChannel;
    private Integer id;
    private String status;
    private Workspace workspace;
    private Customer customer;

    /**
     * Reads id, channel, subscriber, status, workspace and customer in that order. readParcelable
     * yields null where a null reference was written, so a subscription without a channel or
     * subscriber survives the round trip.
     */
    protected TRBChannelSubscription(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbChannel = in.readParcelable(TRBChannel.class.getClassLoader());
        subscriber = in.readParcelable(Users.class.getClassLoader());
        status = in.readString();
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeParcelable(trbChannel, flags);
        dest.writeParcelable(subscriber, flags);
        dest.writeString(status);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }

    /**
     * Required by the Parcelable contract. newArray only allocates an array of the given size
     * filled with nulls.
     */
    public static final Creator<TRBChannelSubscription> CREATOR = new Creator<TRBChannelSubscription>() {
        @Override
        public TRBChannelSubscription createFromParcel(Parcel in) {
            return new TRBChannelSubscription(in);
        }

        @Override
        public TRBChannelSubscription[] newArray(int size) {
            return new TRBChannelSubscription[size];
        }
    };

    public Users getSubscriber() {
        return subscriber;
    }

    public void setSubscriber(Users subscriber) {
        this.subscriber = subscriber;
    }

    public TRBChannel getTrbChannel() {
        return trbChannel;
    }

    public void setTrbChannel(TRBChannel trbChannel) {
        this.trbChannel = trbChannel;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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
