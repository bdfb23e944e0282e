/*
 * Parcelable description of one banner: an id, an image name and path, a pdf name and path, a
 * description, a display name, and the workspace and customer it belongs to. Setters or the Parcel
 * constructor fill it, and writeToParcel emits nine values that the constructor reads back in the
 * same order. TRBBannerView embeds it, so its layout also sits inside every parcelled banner view.
 * There is no toString override, so logging it shows the default object text.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBBanner implements Parcelable {

    /**
     * Android locates this public static field by name to turn a Parcel back into a TRBBanner and
     * to allocate typed arrays.
     */
    public static final Creator<TRBBanner> CREATOR = new Creator<TRBBanner>() {
        @Override
        public TRBBanner createFromParcel(Parcel in) {
            return new TRBBanner(in);
        }

        @Override
        public TRBBanner[] newArray(int size) {
            return new TRBBanner[size];
        }
    };
    private Integer id;
    private String imageName;
    private String imagePath;
    private String pdfName;
    private String pdfPath;
    private String bannerDescription;
    private String bannerName;
    private Workspace workspace;
    private Customer customer;

    /**
     * Every field stays null until its setter assigns it.
     */
    public TRBBanner() {
    }

    /**
     * Reads the nine values in writeToParcel's exact order: id, six strings, then workspace and
     * customer. The six strings share one type, so swapping two of them would misplace data
     * without any error.
     */
    protected TRBBanner(Parcel in) {
        // readValue lets a null id round-trip as null.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        imageName = in.readString();
        imagePath = in.readString();
        pdfName = in.readString();
        pdfPath = in.readString();
        bannerDescription = in.readString();
        bannerName = in.readString();
        // Workspace and customer are rebuilt through their own loaders, and null references come
        // back as null.
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    public String getBannerDescription() {
        return bannerDescription;
    }

    public String getBannerName() {
        return bannerName;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public String getImageName() {
        return imageName;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getPdfName() {
        return pdfName;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setBannerDescription(String bannerDescription) {
        this.bannerDescription = bannerDescription;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setPdfName(String pdfName) {
        this.pdfName = pdfName;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Zero signals that no file descriptors are embedded.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Defines the layout that the Parcel constructor replays, and the flags argument i is
     * forwarded to both nested writes.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeValue(id);
        parcel.writeString(imageName);
        parcel.writeString(imagePath);
        parcel.writeString(pdfName);
        parcel.writeString(pdfPath);
        parcel.writeString(bannerDescription);
        parcel.writeString(bannerName);
        parcel.writeParcelable(workspace, i);
        parcel.writeParcelable(customer, i);
    }
}
