/*
 * Parcelable record with the same shape and parcel layout as Notifications: eighteen values in the
 * same order, with the two send flags stored under the isNotificationsArchiveend names. It is
 * filled either by setters or by the Parcel constructor. writeToParcel and that constructor
 * together define its wire format, so they must always be changed as a pair. The toString output
 * is shorter than the record and covers only the text fields.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class NotificationsArchive implements Parcelable {

    /**
     * Android finds this public static field by name to recreate instances from a Parcel and to
     * build typed arrays of a given size.
     */
    public static final Creator<NotificationsArchive> CREATOR = new Creator<NotificationsArchive>() {
        @Override
        public NotificationsArchive createFromParcel(Parcel in) {
            return new NotificationsArchive(in);
        }

        @Override
        public NotificationsArchive[] newArray(int size) {
            return new NotificationsArchive[size];
        }
    };
    /**
     * Only the no-arg constructor keeps this false; unparcelling overwrites it with the written
     * value, which can be null.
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
    private Boolean isNotificationsArchiveend;
    private Boolean isNotificationsArchiveendCount;

    private String modifiedTime;
    private String createdTime;
    private Workspace workspace;

    private Users requester;
    private Customer customer;

    private TRBSpaces trbSpace;

    /**
     * Every field except isDeleted starts null until a setter assigns it.
     */
    public NotificationsArchive() {
    }

    /**
     * Mirrors writeToParcel step by step. A field added, removed or moved on just one side makes
     * every later read pick up another field's bytes, and the sequence does not follow the
     * declaration order above.
     */
    protected NotificationsArchive(Parcel in) {

        // readValue restores a null Integer as null, which is why id stays boxed here.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // Nested objects come back through their own CREATOR, found with their class's loader, and
        // a null written earlier reads back as null.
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
        // The two archive send flags follow isSeen in the stream, in the same order they are
        // written.
        isNotificationsArchiveend = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isNotificationsArchiveendCount = (Boolean) in.readValue(Boolean.class.getClassLoader());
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
     * getDeleted and getIsDeleted return one field, and setDeleted and setIsDeleted both write it.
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

    public Boolean getIsNotificationsArchiveend() {
        return isNotificationsArchiveend;
    }

    public Boolean getIsNotificationsArchiveendCount() {
        return isNotificationsArchiveendCount;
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

    public String getNotificationText() {
        return notificationText;
    }

    public String getNotificationTitle() {
        return notificationTitle;
    }

    /**
     * Returns the same field as getIsNotificationsArchiveend; the Count variant and getSeen pair
     * up in the same way.
     */
    public Boolean getNotificationsArchiveend() {
        return isNotificationsArchiveend;
    }

    public Boolean getNotificationsArchiveendCount() {
        return isNotificationsArchiveendCount;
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

    public void setIsNotificationsArchiveend(Boolean isNotificationsArchiveend) {
        this.isNotificationsArchiveend = isNotificationsArchiveend;
    }

    public void setIsNotificationsArchiveendCount(Boolean isNotificationsArchiveendCount) {
        this.isNotificationsArchiveendCount = isNotificationsArchiveendCount;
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

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setNotificationTitle(String notificationTitle) {
        this.notificationTitle = notificationTitle;
    }

    public void setNotificationsArchiveend(Boolean notificationsArchiveend) {
        isNotificationsArchiveend = notificationsArchiveend;
    }

    public void setNotificationsArchiveendCount(Boolean notificationsArchiveendCount) {
        isNotificationsArchiveendCount = notificationsArchiveendCount;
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
     * Lists title, text, type, category and module only; ids, flags, timestamps and linked objects
     * are omitted.
     */
    @Override
    public String toString() {
        return "NotificationsArchive [notificationTitle=" + notificationTitle + ", notificationText=" + notificationText
                + ", type=" + type + ", category=" + category + ", module=" + module + "]";
    }

    /**
     * Returning 0 declares that no file descriptors are embedded in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence is the layout the Parcel constructor replays, and flag i is passed down
     * unchanged to every nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue records a type tag, so null ids and null Boolean flags survive the round
        // trip.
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
        parcel.writeValue(isNotificationsArchiveend);
        parcel.writeValue(isNotificationsArchiveendCount);
        parcel.writeString(modifiedTime);
        parcel.writeString(createdTime);
        // isDeleted sits after createdTime in the stream despite being declared first, and the
        // reader relies on that slot.
        parcel.writeValue(isDeleted);
        parcel.writeParcelable(workspace, i);
        parcel.writeParcelable(customer, i);
    }
}
