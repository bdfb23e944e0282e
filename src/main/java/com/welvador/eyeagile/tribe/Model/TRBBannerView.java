/*
 * Parcelable record that links one TRBBanner to the user who viewed it. It also holds creator and
 * last-modifier users, timestamps kept as strings, and the owning workspace and customer. Setters
 * or the Parcel constructor fill it, and writeToParcel writes nine values that the constructor
 * reads back in the same order. The banner travels nested inside the same parcel, so the banner's
 * own layout must stay intact for this record to unparcel.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBBannerView implements Parcelable {

    /**
     * Android looks up this public static field by name to recreate a TRBBannerView from a Parcel
     * and to build typed arrays.
     */
    public static final Creator<TRBBannerView> CREATOR = new Creator<TRBBannerView>() {
        @Override
        public TRBBannerView createFromParcel(Parcel in) {
            return new TRBBannerView(in);
        }

        @Override
        public TRBBannerView[] newArray(int size) {
            return new TRBBannerView[size];
        }
    };
    private Integer id;
    /**
     * The full nested banner object, carried inside this record's parcel rather than as an id.
     */
    private TRBBanner banner;
    private Users viewer;
    private Users creator;
    private Users lastModifier;
    private String modifiedTime;
    private String createdTime;
    private Workspace workspace;
    private Customer customer;

    /**
     * Leaves all fields null for setters to fill.
     */
    public TRBBannerView() {
    }

    /**
     * Must read in the exact order writeToParcel writes; any one-sided change misaligns every
     * following value.
     */
    protected TRBBannerView(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // The nested banner is rebuilt by TRBBanner's CREATOR, consuming its nine values before
        // viewer is read.
        banner = (TRBBanner) in.readParcelable(TRBBanner.class.getClassLoader());
        // viewer, creator and lastModifier are all Users, so swapping their order would silently
        // assign each person to the wrong role.
        viewer = (Users) in.readParcelable(Users.class.getClassLoader());
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = in.readString();
        createdTime = in.readString();
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    public TRBBanner getBanner() {
        return banner;
    }

    public String getCreatedTime() {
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

    public String getModifiedTime() {
        return modifiedTime;
    }

    public Users getViewer() {
        return viewer;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setBanner(TRBBanner banner) {
        this.banner = banner;
    }

    public void setCreatedTime(String createdTime) {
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

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setViewer(Users viewer) {
        this.viewer = viewer;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the layout the constructor replays; flag i is forwarded unchanged to each nested
     * writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        // A null banner is written as a null marker and read back as null.
        parcel.writeParcelable(banner, i);
        parcel.writeParcelable(viewer, i);
        parcel.writeParcelable(creator, i);
        parcel.writeParcelable(lastModifier, i);
        parcel.writeString(modifiedTime);
        parcel.writeString(createdTime);
        parcel.writeParcelable(workspace, i);
        parcel.writeParcelable(customer, i);
    }
}
