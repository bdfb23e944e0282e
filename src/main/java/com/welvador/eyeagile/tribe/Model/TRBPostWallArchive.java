/*
 * Holds one archived post-wall record and lets Android flatten it into a Parcel and rebuild it.
 * The record is made of a post, the user who viewed it, its creator, the content text, modified
 * and created times kept as strings, an active flag, and the owning workspace and customer.
 * writeToParcel writes the ten fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Writer and reader must stay in step, or
 * every later field is read from the wrong bytes.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostWallArchive  implements Parcelable{
    private Integer id;
    private TRBPost trbPost;
    private Users postViewer;
    private Users creator;
    private String postContent;
    private String modifiedTime;
    private String createdTime;
    /**
     * Both getActive and getIsActive read this flag, and both setActive and setIsActive write it,
     * so either pair of names gives the same value.
     */
    private Boolean isActive;
    private Workspace workspace;
    private Customer customer;

    /**
     * Every field starts null and stays null until a setter runs. Null still round-trips, because
     * writeValue, writeParcelable and writeString each record a null marker that the matching read
     * turns back into null.
     */
    public TRBPostWallArchive()  {
        super();
    }

    protected TRBPostWallArchive(final Parcel in) {
        // The boxed id goes through readValue, so a null written by writeValue comes back as null
        // rather than failing on unboxing.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbPost = (TRBPost) in.readParcelable(TRBPost.class.getClassLoader());
        postViewer = (Users) in.readParcelable(Users.class.getClassLoader());
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        postContent = in.readString();
        modifiedTime = in.readString();
        createdTime = in.readString();
        isActive = (Boolean) in.readValue(Boolean.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        // No cast is needed here, because readParcelable's generic return type is inferred from
        // the field being assigned.
        customer =  in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild an instance and newArray to size an array; for
     * example, newArray(3) returns three null slots for the caller to fill.
     */
    public static final Creator<TRBPostWallArchive> CREATOR = new Creator<TRBPostWallArchive>() {
        @Override
        public TRBPostWallArchive createFromParcel(final Parcel in) {
            return new TRBPostWallArchive(in);
        }

        @Override
        public TRBPostWallArchive[] newArray(final int size) {
            return new TRBPostWallArchive[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero reports that the flattened form holds no file descriptors.
        return 0;
    }

    public Boolean getActive() {
        return isActive;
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

    public Boolean getIsActive() {
        return isActive;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getPostContent() {
        return postContent;
    }

    public Users getPostViewer() {
        return postViewer;
    }

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setActive(Boolean active) {
        isActive = active;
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

    public void setIsActive(Boolean isActive) {
        this.isActive = isActive;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public void setPostViewer(Users postViewer) {
        this.postViewer = postViewer;
    }

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeValue(id);
        // The same flags are passed on to each nested object, so it writes itself under the same
        // context as this record.
        dest.writeParcelable(trbPost, flags);
        dest.writeParcelable(postViewer, flags);
        dest.writeParcelable(creator, flags);
        dest.writeString(postContent);
        dest.writeString(modifiedTime);
        dest.writeString(createdTime);
        dest.writeValue(isActive);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
