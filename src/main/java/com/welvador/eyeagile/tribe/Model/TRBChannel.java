/*
 * Holds one channel record as a mutable bean and lets Android pass it between components by
 * flattening it into a Parcel. writeToParcel and the Parcel constructor must visit the fields in
 * exactly the same order with matching write and read calls, because a Parcel carries no field
 * names. The framework reaches that constructor through CREATOR. Every scalar is boxed, so any
 * field can be null, and writeValue and readValue carry that null through the round trip.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBChannel implements Parcelable {

    /**
     * Leaves every field null, so callers fill the record through the setters.
     */
    public TRBChannel() {

    }
    private String channelName;
    /**
     * Protected rather than private, so same-package code and subclasses can read or set it
     * directly without the accessor.
     */
    protected Boolean channelSubscribe;
    private Long lastPostDate;
    private Long modifiedTime;
    private Users creator;
    private Users lastModifier;
    private Users owner;
    private String lastTopicName;
    private Integer id;
    private Workspace workspace;
    private Customer customer;

    /**
     * Rebuilds a channel from a Parcel filled by writeToParcel, reading the subscribe flag first
     * and then the id to mirror that method's order. Swapping any two reads would hand one field's
     * bytes to another or fail on a type mismatch.
     */
    protected TRBChannel(Parcel in) {
        channelSubscribe = (Boolean) in.readValue(Boolean.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        channelName = in.readString();
        creator = in.readParcelable(Users.class.getClassLoader());
        owner = in.readParcelable(Users.class.getClassLoader());
        lastTopicName = in.readString();
        // readValue gives back null where writeValue recorded null, so an unset post date stays
        // null instead of becoming 0.
        lastPostDate = (Long) in.readValue(Long.class.getClassLoader());
        lastModifier = in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        // Nested Users, Workspace and Customer objects are rebuilt by their own CREATORs.
        // readParcelable returns null where writeParcelable recorded a null reference.
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(channelSubscribe);
        dest.writeValue(id);
        dest.writeString(channelName);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(owner, flags);
        dest.writeString(lastTopicName);
        dest.writeValue(lastPostDate);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<TRBChannel> CREATOR = new Creator<TRBChannel>() {
        @Override
        public TRBChannel createFromParcel(Parcel in) {
            return new TRBChannel(in);
        }

        @Override
        public TRBChannel[] newArray(int size) {
            return new TRBChannel[size];
        }
    };

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public Boolean getChannelSubscribe() {
        return channelSubscribe;
    }

    public void setChannelSubscribe(Boolean channelSubscribe) {
        this.channelSubscribe = channelSubscribe;
    }

    public Long getLastPostDate() {
        return lastPostDate;
    }

    public void setLastPostDate(Long lastPostDate) {
        this.lastPostDate = lastPostDate;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Users getCreator() {
        return creator;
    }

    public void setCreator(Users creator) {
        this.creator = creator;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public Users getOwner() {
        return owner;
    }

    public void setOwner(Users owner) {
        this.owner = owner;
    }

    public String getLastTopicName() {
        return lastTopicName;
    }

    public void setLastTopicName(String lastTopicName) {
        this.lastTopicName = lastTopicName;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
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
