/*
 * Parcelable model of one notification. It holds text fields (title, text, type, category,
 * module), seen and send flags, timestamps kept as strings, and links to a post, a space, a
 * workspace, a customer, a receiver and a requester. Plain setters fill it, and Android moves it
 * between components through writeToParcel and the Parcel constructor, which CREATOR calls. Those
 * two must stay in lockstep, because the parcel carries values in sequence with no field names.
 * Several flags are reachable under two accessor names that share one field.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class Notifications implements Parcelable {

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel through
     * the protected constructor, and to size typed arrays.
     */
    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel in) {
            return new Notifications(in);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };
    /**
     * Starts as false only for objects built with the no-arg constructor; the Parcel constructor
     * replaces it with whatever value was written, which may be null.
     */
    private Boolean isDeleted = false;
    private Integer id;
    private TRBPost trbPost;
    private String notificationTitle;
    private String notificationText;
    private String type;
    private String category;
    private String module;
    private Users notificationReciver;
    private Boolean isSeen;
    private Boolean isNotificationSend;
    private Boolean isNotificationSendCount;

    private String modifiedTime;
    private String createdTime;
    private Workspace workspace;

    private Users requester;
    private Customer customer;

    private TRBSpaces trbSpace;

    /**
     * Leaves every field null except isDeleted, ready to be filled through setters.
     */
    public Notifications() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, not in declaration order.
     * Adding, dropping or moving one field on only one side shifts every later read onto the wrong
     * bytes.
     */
    protected Notifications(Parcel in) {

        // The boxed Integer and Booleans use readValue, so a null written by writeValue comes back
        // as null instead of failing to unbox.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Each nested Parcelable is rebuilt with its own class's loader, and a null written by
        // writeParcelable reads back as null.
        trbPost = (TRBPost) in.readParcelable(TRBPost.class.getClassLoader());
        notificationTitle = in.readString();
        notificationText = in.readString();
        type = in.readString();
        category = in.readString();
        module = in.readString();
        notificationReciver = (Users) in.readParcelable(Users.class.getClassLoader());
        requester = (Users) in.readParcelable(Users.class.getClassLoader());
        trbSpace = (TRBSpaces) in.readParcelable(TRBSpaces.class.getClassLoader());
        isSeen = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isNotificationSend = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isNotificationSendCount = (Boolean) in.readValue(Boolean.class.getClassLoader());
        modifiedTime = in.readString();
        createdTime = in.readString();
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public Customer getCustomer() {
        return customer;
    }

    /**
     * Reads the same field as getIsDeleted; setDeleted and setIsDeleted likewise write that one
     * field.
     */
    public Boolean getDeleted() {
        return isDeleted;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsDeleted() {
        return isDeleted;
    }

    public Boolean getIsNotificationSend() {
        return isNotificationSend;
    }

    public Boolean getIsNotificationSendCount() {
        return isNotificationSendCount;
    }

    public Boolean getIsSeen() {
        return isSeen;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getModule() {
        return module;
    }

    public Users getNotificationReciver() {
        return notificationReciver;
    }

    /**
     * Same field as getIsNotificationSend; getNotificationSendCount and getSeen likewise mirror
     * their getIs counterparts.
     */
    public Boolean getNotificationSend() {
        return isNotificationSend;
    }

    public Boolean getNotificationSendCount() {
        return isNotificationSendCount;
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

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsDeleted(Boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsNotificationSend(Boolean isNotificationSend) {
        this.isNotificationSend = isNotificationSend;
    }

    public void setIsNotificationSendCount(Boolean isNotificationSendCount) {
        this.isNotificationSendCount = isNotificationSendCount;
    }

    public void setIsSeen(Boolean isSeen) {
        this.isSeen = isSeen;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setNotificationReciver(Users notificationReciver) {
        this.notificationReciver = notificationReciver;
    }

    public void setNotificationSend(Boolean notificationSend) {
        isNotificationSend = notificationSend;
    }

    public void setNotificationSendCount(Boolean notificationSendCount) {
        isNotificationSendCount = notificationSendCount;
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

    /**
     * Shows only the five text fields and leaves out ids, flags, times and linked objects; a null
     * field prints as null.
     */
    @Override
    public String toString() {
        return "Notifications [notificationTitle=" + notificationTitle + ", notificationText=" + notificationText
                + ", type=" + type + ", category=" + category + ", module=" + module + "]";
    }

    /**
     * Zero means the parcel holds no file descriptors that need special handling.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write sequence here is the wire format the Parcel constructor replays, and the flags
     * argument i is passed unchanged to each nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags each value with its type, so the boxed id and the Boolean flags below
        // may be null.
        parcel.writeValue(id);
        parcel.writeParcelable(trbPost, i);
        parcel.writeString(notificationTitle);
        parcel.writeString(notificationText);
        parcel.writeString(type);
        parcel.writeString(category);
        parcel.writeString(module);
        parcel.writeParcelable(notificationReciver, i);
        parcel.writeParcelable(requester, i);
        parcel.writeParcelable(trbSpace, i);
        parcel.writeValue(isSeen);
        parcel.writeValue(isNotificationSend);
        parcel.writeValue(isNotificationSendCount);
        parcel.writeString(modifiedTime);
        parcel.writeString(createdTime);
        // isDeleted is written late, after createdTime, even though it is declared first, and the
        // reader expects it at this position.
        parcel.writeValue(isDeleted);
        parcel.writeParcelable(workspace, i);
        parcel.writeParcelable(customer, i);
    }
}
