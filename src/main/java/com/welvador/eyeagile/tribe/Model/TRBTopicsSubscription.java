/*
 * Holds one subscription record that links a Users subscriber to a TRBTopics object. It also holds
 * a status string, creator and last-modifier Users, two Long times, a Workspace and a Customer,
 * and carries them through Android Parcels. CREATOR rebuilds an instance by calling the protected
 * constructor, which reads fields in the same order writeToParcel writes them. Every field is a
 * nullable object, and each parcel call used preserves null.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBTopicsSubscription implements Parcelable {

    private Integer id;
    private TRBTopics trbTopics;
    /**
     * subscriber and creator are separate fields, and each is written in full. A single user set
     * in both places is therefore written twice and read back as two distinct objects.
     */
    private Users subscriber;
    /**
     * A plain String with no limit on its values in this class; writeString and readString keep
     * null as null.
     */
    private String status;
    private Users creator;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    public TRBTopicsSubscription() {
    }

    /**
     * Must read in the same order as writeToParcel: id, topic, subscriber, status, then the shared
     * audit fields.
     */
    protected TRBTopicsSubscription(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelable returns null where writeParcelable wrote null, so an unlinked
        // subscription survives the round trip.
        trbTopics = (TRBTopics) in.readParcelable(TRBTopics.class.getClassLoader());
        subscriber = (Users) in.readParcelable(Users.class.getClassLoader());
        status = in.readString();
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android finds CREATOR by name to unparcel; newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<TRBTopicsSubscription> CREATOR = new Creator<TRBTopicsSubscription>() {
        @Override
        public TRBTopicsSubscription createFromParcel(Parcel in) {
            return new TRBTopicsSubscription(in);
        }

        @Override
        public TRBTopicsSubscription[] newArray(int size) {
            return new TRBTopicsSubscription[size];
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

    public Integer getId() {
        return id;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getStatus() {
        return status;
    }

    public Users getSubscriber() {
        return subscriber;
    }

    public TRBTopics getTrbTopics() {
        return trbTopics;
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

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubscriber(Users subscriber) {
        this.subscriber = subscriber;
    }

    public void setTrbTopics(TRBTopics trbTopics) {
        this.trbTopics = trbTopics;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must mirror the constructor's read order; moving status ahead of subscriber,
     * for example, would make the reader cast a string slot as a Users value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeParcelable(trbTopics, flags);
        dest.writeParcelable(subscriber, flags);
        dest.writeString(status);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
