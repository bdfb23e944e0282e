/*
 * Describes a file attached to a comment: its Integer id, the file name and path, the owning
 * comment, the workspace and the customer. It implements Parcelable so it can travel inside
 * Intents and Bundles. The Parcel constructor used by CREATOR reads the fields in the order
 * writeToParcel writes them: id, comment, file name, file path, workspace, customer.
 * TRBPostComments reads and writes instances of this class as the elements of its attachment list,
 * resolving them through this class's loader.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostCommentsAttachment implements Parcelable {
    private Integer id;
    private TRBPostComments trbPostComments;
    private String fileName;
    private String filePath;
    private Workspace workspace;
    private Customer customer;

    public static final Creator<TRBPostCommentsAttachment> CREATOR = new Creator<TRBPostCommentsAttachment>() {
        @Override
        public TRBPostCommentsAttachment createFromParcel(Parcel in) {
            return new TRBPostCommentsAttachment(in);
        }

        @Override
        public TRBPostCommentsAttachment[] newArray(int size) {
            return new TRBPostCommentsAttachment[size];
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

    public TRBPostComments getTrbPostComments() {
        return trbPostComments;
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

    public void setTrbPostComments(TRBPostComments trbPostComments) {
        this.trbPostComments = trbPostComments;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostCommentsAttachment() {
    }

    // Parcelable constructor
    protected TRBPostCommentsAttachment(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // readParcelable uses the class name stored by writeParcelable to find
        // TRBPostComments.CREATOR and rebuild the owning comment. If null was written, it returns
        // null.
        trbPostComments = in.readParcelable(TRBPostComments.class.getClassLoader());
        fileName = in.readString();
        filePath = in.readString();
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id is written first as a tagged value, so a null id is preserved. The constructor
        // reads it first for the same reason.
        dest.writeValue(id);
        dest.writeParcelable(trbPostComments, flags);
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
