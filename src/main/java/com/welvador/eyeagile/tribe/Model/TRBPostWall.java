/*
 * Holds content text for a post, with creation and modification times, the related post, the
 * workspace and the customer, under an Integer id. It is Parcelable: writeToParcel writes it and
 * the Parcel constructor rebuilds it through CREATOR. Fields are read back in the written order:
 * id, post, content, modified time, created time, workspace, customer.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostWall implements Parcelable {
    private Integer id;
    private TRBPost trbPost;
    private String postContent;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    public static final Creator<TRBPostWall> CREATOR = new Creator<TRBPostWall>() {
        @Override
        public TRBPostWall createFromParcel(Parcel in) {
            return new TRBPostWall(in);
        }

        @Override
        public TRBPostWall[] newArray(int size) {
            return new TRBPostWall[size];
        }
    };

    public Long getCreatedTime() {
        return createdTime;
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

    public String getPostContent() {
        return postContent;
    }

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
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

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostWall() {
    }

    // Parcelable constructor
    protected TRBPostWall(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        postContent = in.readString();
        // modifiedTime comes before createdTime in both the read and the write. The two share the
        // Long type, so keeping this order aligned is the only thing that stops them being
        // swapped.
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        // The cast matches the declared field type. readParcelable returns null when
        // writeParcelable was given null, so workspace and customer may be null after unparceling.
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Zero tells the Parcelable framework that no file descriptors are among the contents written
     * here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are forwarded to each nested writeParcelable call.
        dest.writeValue(id);
        dest.writeParcelable(trbPost, flags);
        dest.writeString(postContent);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
