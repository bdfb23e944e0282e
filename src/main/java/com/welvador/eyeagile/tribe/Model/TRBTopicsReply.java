/*
 * Holds one reply on a TRBTopics object and moves it through Android Parcels. Besides its own
 * text, a reply carries a list of attachments, a list of Users, an optional parent reply and a
 * list of nested replies. The protected constructor, reached through CREATOR, reads fields in the
 * order writeToParcel writes them, so both sequences must be edited together. Replies parcel
 * recursively: the parent and each nested reply run their own writeToParcel, so the whole
 * reachable reply tree travels in one parcel.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.List;

public class TRBTopicsReply implements Parcelable {

    private Integer id;
    /**
     * attachmentCount is stored separately. Nothing in this class derives it from
     * trbTopicsReplyAttachments, so the two can differ unless callers keep them in step.
     */
    private Integer attachmentCount;
    private TRBTopics trbTopics;
    /**
     * Links to another reply of this same type and is parcelled through writeParcelable. The chain
     * of parent links must end in null; a chain that loops back would recurse while writing.
     */
    private TRBTopicsReply trbTopicsReply;
    private String replyText;
    private Users creator;
    private Long modifiedTime;
    /**
     * Both lists are parcelled as typed lists. Their elements are rebuilt with the element type's
     * CREATOR (Users.CREATOR and TRBTopicsAttachment.CREATOR), so each element type must expose
     * one.
     */
    private List<Users> trbTopicsReplyConnections;
    private List<TRBTopicsAttachment> trbTopicsReplyAttachments;
    private Workspace workspace;
    private Customer customer;
    /**
     * Nested replies of this same type, rebuilt with this class's own CREATOR.
     */
    private List<TRBTopicsReply> trbInnerTopicReply;

    public TRBTopicsReply() {
    }

    /**
     * The read order must match writeToParcel field for field, including the three list reads.
     */
    protected TRBTopicsReply(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        trbTopics = (TRBTopics) in.readParcelable(TRBTopics.class.getClassLoader());
        trbTopicsReply = (TRBTopicsReply) in.readParcelable(TRBTopicsReply.class.getClassLoader());
        replyText = in.readString();
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given null, so a null list
        // stays null and an empty list stays empty.
        trbTopicsReplyConnections = in.createTypedArrayList(Users.CREATOR);
        trbTopicsReplyAttachments = in.createTypedArrayList(TRBTopicsAttachment.CREATOR);
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
        // Uses this class's CREATOR, which calls this constructor again for each nested reply. For
        // example, a reply with two inner replies reads a count of 2 and then two full replies,
        // each with its own inner list.
        trbInnerTopicReply = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<TRBTopicsReply> CREATOR = new Creator<TRBTopicsReply>() {
        @Override
        public TRBTopicsReply createFromParcel(Parcel in) {
            return new TRBTopicsReply(in);
        }

        @Override
        public TRBTopicsReply[] newArray(int size) {
            return new TRBTopicsReply[size];
        }
    };

    public Integer getAttachmentCount() {
        return attachmentCount;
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

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public String getReplyText() {
        return replyText;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this reply.
     */
    public List<TRBTopicsReply> getTrbInnerTopicReply() {
        return trbInnerTopicReply;
    }

    public TRBTopics getTrbTopics() {
        return trbTopics;
    }

    public TRBTopicsReply getTrbTopicsReply() {
        return trbTopicsReply;
    }

    public List<TRBTopicsAttachment> getTrbTopicsReplyAttachments() {
        return trbTopicsReplyAttachments;
    }

    public List<Users> getTrbTopicsReplyConnections() {
        return trbTopicsReplyConnections;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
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

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public void setTrbInnerTopicReply(List<TRBTopicsReply> trbInnerTopicReply) {
        this.trbInnerTopicReply = trbInnerTopicReply;
    }

    public void setTrbTopics(TRBTopics trbTopics) {
        this.trbTopics = trbTopics;
    }

    public void setTrbTopicsReply(TRBTopicsReply trbTopicsReply) {
        this.trbTopicsReply = trbTopicsReply;
    }

    public void setTrbTopicsReplyAttachments(List<TRBTopicsAttachment> trbTopicsReplyAttachments) {
        this.trbTopicsReplyAttachments = trbTopicsReplyAttachments;
    }

    public void setTrbTopicsReplyConnections(List<Users> trbTopicsReplyConnections) {
        this.trbTopicsReplyConnections = trbTopicsReplyConnections;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(attachmentCount);
        dest.writeParcelable(trbTopics, flags);
        dest.writeParcelable(trbTopicsReply, flags);
        dest.writeString(replyText);
        dest.writeParcelable(creator, flags);
        dest.writeValue(modifiedTime);
        // writeTypedList writes the element count and then each element's writeToParcel output,
        // with no class name. This is why the read side has to name the exact CREATOR.
        dest.writeTypedList(trbTopicsReplyConnections);
        dest.writeTypedList(trbTopicsReplyAttachments);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
        dest.writeTypedList(trbInnerTopicReply);
    }
}
