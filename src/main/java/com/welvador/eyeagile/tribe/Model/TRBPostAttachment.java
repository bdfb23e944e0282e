/*
 * Holds one file attached to a post: an Integer id, a type string, the file name and path, and
 * links to the owning post, workspace and customer. It implements Parcelable so Android can pass
 * it between components. CREATOR rebuilds an instance through the Parcel constructor, which must
 * read the fields in exactly the order writeToParcel writes them: type, id, file name, file path,
 * post, workspace, customer. Any field that is added or reordered has to change in both methods
 * together, or every later field is read from the wrong position.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostAttachment implements Parcelable {
    private Integer id;
    /**
     * Unlike the other fields this one is protected, not private, so subclasses and classes in the
     * same package can read and assign it directly.
     */
    protected String type;
    private String fileName;
    private String filePath;
    private TRBPost trbPost;
    private Workspace workspace;
    private Customer customer;

    public static final Creator<TRBPostAttachment> CREATOR = new Creator<TRBPostAttachment>() {
        @Override
        public TRBPostAttachment createFromParcel(Parcel in) {
            return new TRBPostAttachment(in);
        }

        @Override
        public TRBPostAttachment[] newArray(int size) {
            return new TRBPostAttachment[size];
        }
    };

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

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public String getType() {
        return type;
    }

    public Workspace getWorkspace() {
        return workspace;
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

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostAttachment() {
    }

    // Parcelable constructor
    protected TRBPostAttachment(Parcel in) {
        type = in.readString();
        // The id is a boxed Integer, so it goes through writeValue and readValue. These store a
        // type tag with the value, so a null id survives the round trip as null instead of
        // becoming a number.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fileName = in.readString();
        filePath = in.readString();
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeValue(id);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeParcelable(trbPost, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
