/*
 * Holds one attachment linked to a TRBTopicsReply and carries it through Android Parcels. It has
 * the same shape as TRBTopicsAttachment, but it points to a reply instead of a topic and has no
 * type field or upload flag. The protected constructor, reached through CREATOR, and writeToParcel
 * share one field order. Every field is a nullable object that the parcel calls keep as null.
 * Writing the linked reply also writes that reply's whole tree, so one parcel can carry far more
 * than this record.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBTopicsReplyAttachment implements Parcelable {

    private Integer id;
    private String fileName;
    private String filePath;
    /**
     * Parcelled whole through writeParcelable. TRBTopicsReply in turn writes its parent, its
     * nested replies and its attachments, so the size of the parcel grows with the reply tree.
     */
    private TRBTopicsReply trbTopicsReply;
    private Users creator;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    /**
     * Leaves every field null, for building an instance in code before calling the setters.
     */
    public TRBTopicsReplyAttachment() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; any mismatch shifts every later
     * value.
     */
    protected TRBTopicsReplyAttachment(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fileName = in.readString();
        filePath = in.readString();
        // A null reply written by writeParcelable is read back as null here.
        trbTopicsReply = (TRBTopicsReply) in.readParcelable(TRBTopicsReply.class.getClassLoader());
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android finds CREATOR by name to unparcel; createFromParcel delegates to the protected
     * constructor, and newArray only allocates an empty array of the requested size.
     */
    public static final Creator<TRBTopicsReplyAttachment> CREATOR = new Creator<TRBTopicsReplyAttachment>() {
        @Override
        public TRBTopicsReplyAttachment createFromParcel(Parcel in) {
            return new TRBTopicsReplyAttachment(in);
        }

        @Override
        public TRBTopicsReplyAttachment[] newArray(int size) {
            return new TRBTopicsReplyAttachment[size];
        }
    };

    /**
     * Returns the boxed Long, which may be null; unboxing it into a long without a check throws
     * NullPointerException.
     */
    public Long getCreatedTime() {
        return createdTime;

    }

    public Users getCreator() {
        return creator;
    }

    public Customer getCustomer() {
        return customer;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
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

    public TRBTopicsReply getTrbTopicsReply() {
        return trbTopicsReply;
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

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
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

    public void setTrbTopicsReply(TRBTopicsReply trbTopicsReply) {
        this.trbTopicsReply = trbTopicsReply;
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
     * This order is the parcel layout. For example, id is written first because the constructor
     * reads id first; a new field must go in the same slot on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeParcelable(trbTopicsReply, flags);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
