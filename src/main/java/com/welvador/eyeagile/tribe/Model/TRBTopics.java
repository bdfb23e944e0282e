/*
 * Describes a topic inside a channel and makes it Parcelable. The topic holds its name,
 * description, creator, attachment, reply and view counts, last modifier, modified and created
 * times, a file name, a like flag and like count, a list of attachments, a deleted flag, and the
 * owning workspace and customer. Two protected flags for subscription and upload come first in the
 * parcel. writeToParcel writes all nineteen fields in one order, and the Parcel constructor reads
 * them back in the same order. The counts and flags are stored values that these methods never
 * recompute from each other.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.List;

public class TRBTopics implements Parcelable {

    /**
     * These two fields are protected, so subclasses and classes in the same package can read them
     * directly. They are the first two values written to and read from a parcel.
     */
    protected Boolean topicSubscribe;
    protected Boolean isUploaded;
    private Integer id;
    private TRBChannel trbChannel;
    private String topicName;
    private String topicDescription;
    private Users creator;
    /**
     * This is a stored count; nothing here keeps it equal to the size of trbTopicsAttachmentsList.
     */
    private Integer attachmentCount;
    private Integer replyCount;
    private Integer viewCount;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private String fileName;
    /**
     * The like flag and likeCount are set independently, so changing one never adjusts the other.
     */
    private Boolean topicLikes;
    private Integer likeCount;
    /**
     * This is the only collection field, and it is parcelled element by element through writeList
     * and readList.
     */
    private List<TRBTopicsAttachment> trbTopicsAttachmentsList;
    /**
     * getDeleted and setDeleted read and write this flag.
     */
    private Boolean isDeleted;
    private Workspace workspace;
    private Customer customer;


    public TRBTopics()
    {
        super();
    }

    /**
     * The reads mirror writeToParcel one for one, starting with the two protected flags. Inserting
     * a field in only one of the two methods shifts every value after it.
     */
    protected TRBTopics(final Parcel in) {
        topicSubscribe  = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isUploaded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbChannel = (TRBChannel) in.readParcelable(TRBChannel.class.getClassLoader());
        topicName = in.readString();
        topicDescription = in.readString();
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        replyCount = (Integer) in.readValue(Integer.class.getClassLoader());
        viewCount = (Integer) in.readValue(Integer.class.getClassLoader());
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        fileName = in.readString();
        topicLikes = (Boolean) in.readValue(Boolean.class.getClassLoader());
        likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        // The list is created before readList fills it, so a topic rebuilt from a parcel always
        // has a non-null list.
        trbTopicsAttachmentsList = new ArrayList<TRBTopicsAttachment>();
        // Each element is read back through readValue, using the attachment class's loader to
        // resolve its type.
        in.readList(trbTopicsAttachmentsList, TRBTopicsAttachment.class.getClassLoader());
        isDeleted = (Boolean) in.readValue(Boolean.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer =  in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android calls createFromParcel to rebuild a topic, and newArray(n) to get n null slots.
     */
    public static final Creator<TRBTopics> CREATOR = new Creator<TRBTopics>() {
        @Override
        public TRBTopics createFromParcel(final Parcel in) {
            return new TRBTopics(in);
        }

        @Override
        public TRBTopics[] newArray(final int size) {
            return new TRBTopics[size];
        }
    };



    public Integer getAttachmentCount() {
        return attachmentCount;
    }



    public Long getCreatedTime() {
        return createdTime;
    }

    public Users getCreator() {
        return creator;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Boolean getDeleted() {
        return isDeleted;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getId() {
        return id;
    }


    public Users getLastModifier() {
        return lastModifier;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public Integer getReplyCount() {
        return replyCount;
    }

    public String getTopicDescription() {
        return topicDescription;
    }

    public Boolean getTopicLikes() {
        return topicLikes;
    }

    public String getTopicName() {
        return topicName;
    }

    public Boolean getTopicSubscribe() {
        return topicSubscribe;
    }

    public TRBChannel getTrbChannel() {
        return trbChannel;
    }

    /**
     * This returns the stored list itself, so adding or removing items through it changes this
     * topic.
     */
    public List<TRBTopicsAttachment> getTrbTopicsAttachmentsList() {
        return trbTopicsAttachmentsList;
    }

    public Boolean getUploaded() {
        return isUploaded;
    }

    public Integer getViewCount() {
        return viewCount;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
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

    public void setDeleted(Boolean deleted) {
        isDeleted = deleted;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReplyCount(Integer replyCount) {
        this.replyCount = replyCount;
    }

    public void setTopicDescription(String topicDescription) {
        this.topicDescription = topicDescription;
    }

    public void setTopicLikes(Boolean topicLikes) {
        this.topicLikes = topicLikes;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public void setTopicSubscribe(Boolean topicSubscribe) {
        this.topicSubscribe = topicSubscribe;
    }

    public void setTrbChannel(TRBChannel trbChannel) {
        this.trbChannel = trbChannel;
    }

    /**
     * The given list is stored as is, so later changes made by the caller show up in this topic.
     */
    public void setTrbTopicsAttachmentsList(List<TRBTopicsAttachment> trbTopicsAttachmentsList) {
        this.trbTopicsAttachmentsList = trbTopicsAttachmentsList;
    }

    public void setUploaded(Boolean uploaded) {
        isUploaded = uploaded;
    }

    public void setViewCount(Integer viewCount) {
        this.viewCount = viewCount;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order is: the two protected flags, id, channel, name, description, creator, the
        // three counts, last modifier, the two times, file name, like flag, like count,
        // attachments, deleted flag, workspace, customer.
        dest.writeValue(topicSubscribe);
        dest.writeValue(isUploaded);
        dest.writeValue(id);
        dest.writeParcelable(trbChannel, flags);
        dest.writeString(topicName);
        dest.writeString(topicDescription);
        dest.writeParcelable(creator, flags);
        dest.writeValue(attachmentCount);
        dest.writeValue(replyCount);
        dest.writeValue(viewCount);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeString(fileName);
        dest.writeValue(topicLikes);
        dest.writeValue(likeCount);
        // writeList passes each element through writeValue, so every attachment must be a type
        // that Parcel can write.
        dest.writeList(trbTopicsAttachmentsList);
        dest.writeValue(isDeleted);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
