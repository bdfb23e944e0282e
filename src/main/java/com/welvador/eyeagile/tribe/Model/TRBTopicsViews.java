/*
 * Holds one view record that links a Users value, stored in viewsId, to a TRBTopics object, and
 * carries it through Android Parcels. The fields follow the same pattern as the other topic
 * records: creator and last-modifier Users, two Long times, a Workspace and a Customer. CREATOR
 * rebuilds an instance by calling the protected constructor, which reads fields in the order
 * writeToParcel writes them, so the two must change together. Nulls survive the round trip for
 * every field.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBTopicsViews implements Parcelable {

    private Integer id;
    private TRBTopics trbTopics;
    /**
     * viewsId holds a whole Users object rather than a number, and it is parcelled with
     * writeParcelable just like creator.
     */
    private Users viewsId;
    private Users creator;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    public TRBTopicsViews() {
    }

    /**
     * Reads fields in writeToParcel's exact order; the three Users reads in a row make a swap easy
     * to miss, because every cast still succeeds while the values land in the wrong fields.
     */
    protected TRBTopicsViews(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbTopics = (TRBTopics) in.readParcelable(TRBTopics.class.getClassLoader());
        viewsId = (Users) in.readParcelable(Users.class.getClassLoader());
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
    public static final Creator<TRBTopicsViews> CREATOR = new Creator<TRBTopicsViews>() {
        @Override
        public TRBTopicsViews createFromParcel(Parcel in) {
            return new TRBTopicsViews(in);
        }

        @Override
        public TRBTopicsViews[] newArray(int size) {
            return new TRBTopicsViews[size];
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

    public TRBTopics getTrbTopics() {
        return trbTopics;
    }

    public Users getViewsId() {
        return viewsId;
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

    public void setTrbTopics(TRBTopics trbTopics) {
        this.trbTopics = trbTopics;
    }

    public void setViewsId(Users viewsId) {
        this.viewsId = viewsId;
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
     * This order is the parcel layout read back by the protected constructor; keep viewsId between
     * trbTopics and creator on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeParcelable(trbTopics, flags);
        dest.writeParcelable(viewsId, flags);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
