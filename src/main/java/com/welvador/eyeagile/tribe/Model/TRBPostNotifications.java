/*
 * Carries a notification tied to a post: title and text, type and category strings, the receiving
 * user and the requesting user, a space, a seen flag, creation and modification times, and the
 * workspace and customer. It implements Parcelable. writeToParcel writes fourteen fields, and the
 * Parcel constructor used by CREATOR reads them in the same sequence. Boxed values (the id, the
 * seen flag and both times) use writeValue and readValue so that nulls survive. The user, post and
 * space objects are written as nested Parcelables.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostNotifications implements Parcelable {
    private Integer id;
    private TRBPost trbPost;
    private String notificationText;
    private String notificationTitle;
    private String type;
    private String category;
    private Users notificationReciver;
    private Users requester;
    private TRBSpaces trbSpace;
    /**
     * A boxed Boolean with three states: true, false, or null when never set. getSeen and setSeen
     * are its accessors.
     */
    private Boolean isSeen;
    /**
     * Boxed Long, so an unset time stays null through parceling.
     */
    private Long createdTime;
    private Long modifiedTime;
    private Workspace workspace;
    private Customer customer;
    public static final Creator<TRBPostNotifications> CREATOR = new Creator<TRBPostNotifications>() {
        @Override
        public TRBPostNotifications createFromParcel(Parcel in) {
            return new TRBPostNotifications(in);
        }

        @Override
        public TRBPostNotifications[] newArray(int size) {
            return new TRBPostNotifications[size];
        }
    };

    public String getCategory() {
        return category;
    }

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

    public Users getNotificationReciver() {
        return notificationReciver;
    }

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    public Users getRequester() {
        return requester;
    }

    public Boolean getSeen() {
        return isSeen;
    }

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public TRBSpaces getTrbSpace() {
        return trbSpace;
    }

    public String getType() {
        return type;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCategory(String category) {
        this.category = category;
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

    public void setNotificationReciver(Users notificationReciver) {
        this.notificationReciver = notificationReciver;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setRequester(Users requester) {
        this.requester = requester;
    }

    public void setSeen(Boolean seen) {
        isSeen = seen;
    }

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setTrbSpace(TRBSpaces trbSpace) {
        this.trbSpace = trbSpace;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostNotifications() {
    }

    // Parcelable constructor
    protected TRBPostNotifications(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        notificationText = in.readString();
        notificationTitle = in.readString();
        // type and category are plain strings read one after the other. Their order must match
        // writeToParcel for the same reason as the two users below.
        type = in.readString();
        category = in.readString();
        // Both users are read with the Users class loader, receiver before requester, matching
        // writeToParcel. Because both have the same type, swapping the order would quietly
        // exchange the two users without any error.
        notificationReciver = in.readParcelable(Users.class.getClassLoader());
        requester = in.readParcelable(Users.class.getClassLoader());
        trbSpace = in.readParcelable(TRBSpaces.class.getClassLoader());
        // readValue returns the Boolean that was written, or null if null was written. An unset
        // seen flag therefore stays distinct from false.
        isSeen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // createdTime is read before modifiedTime, mirroring the write order. Both are Long, so a
        // mismatch here would not fail; it would swap the two values.
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeParcelable(trbPost, flags);
        dest.writeString(notificationText);
        dest.writeString(notificationTitle);
        dest.writeString(type);
        dest.writeString(category);
        dest.writeParcelable(notificationReciver, flags);
        dest.writeParcelable(requester, flags);
        dest.writeParcelable(trbSpace, flags);
        // writeValue writes a type tag before the value, and readValue uses that tag to rebuild a
        // Boolean, Long or Integer. Each boxed field therefore takes more bytes than a plain
        // writeInt would.
        dest.writeValue(isSeen);
        dest.writeValue(createdTime);
        dest.writeValue(modifiedTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
