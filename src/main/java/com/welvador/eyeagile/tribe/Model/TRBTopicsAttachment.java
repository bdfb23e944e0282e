/*
 * Holds one attachment record tied to a TRBTopics object and carries it between Android components
 * inside a Parcel. Callers build it with the no-argument constructor and setters, or Android
 * rebuilds it through CREATOR, which hands the parcel to the protected constructor. writeToParcel
 * and that constructor share one fixed field order, so the two must always change together. Every
 * field is a nullable object type, and each parcel call used keeps a null as null. Nested
 * TRBTopics, Users, Workspace and Customer values are flattened by their own writeToParcel.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBTopicsAttachment implements Parcelable {

    /**
     * type and isImageUploaded are protected, unlike the other fields, so subclasses and classes
     * in this package can change them without going through the setters.
     */
    protected String type;
    protected Boolean isImageUploaded;
    private Integer id;
    private String fileName;
    private String filePath;
    private TRBTopics trbTopics;
    private Users creator;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private Workspace workspace;
    private Customer customer;

    /**
     * Leaves every field null; this is the path for building an attachment in code rather than
     * from a parcel.
     */
    public TRBTopicsAttachment() {
    }
    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel stores no field names,
     * so swapping two reads shifts every later value and usually ends in a failed cast or wrong
     * data.
     */
    protected TRBTopicsAttachment(Parcel in) {
        type = in.readString();
        // readValue returns the boxed value or null, matching writeValue, so an unset flag comes
        // back as null rather than false.
        isImageUploaded = (Boolean) in.readValue(Boolean.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        fileName = in.readString();
        filePath = in.readString();
        // readParcelable reads the class name that writeParcelable stored and loads that class
        // with the given class loader; a null written in this slot comes back as null.
        trbTopics = (TRBTopics) in.readParcelable(TRBTopics.class.getClassLoader());
        creator = (Users) in.readParcelable(Users.class.getClassLoader());
        lastModifier = (Users) in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR field by name when unparcelling; createFromParcel
     * delegates to the protected constructor, and newArray only allocates an empty array of the
     * requested size.
     */
    public static final Creator<TRBTopicsAttachment> CREATOR = new Creator<TRBTopicsAttachment>() {
        @Override
        public TRBTopicsAttachment createFromParcel(Parcel in) {
            return new TRBTopicsAttachment(in);
        }

        @Override
        public TRBTopicsAttachment[] newArray(int size) {
            return new TRBTopicsAttachment[size];
        }
    };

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

    /**
     * Returns the boxed flag, which may be null; unboxing it into a boolean without a check throws
     * NullPointerException.
     */
    public Boolean getImageUploaded() {
        return isImageUploaded;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public TRBTopics getTrbTopics() {
        return trbTopics;
    }

    public String getType() {
        return type;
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

    public void setImageUploaded(Boolean imageUploaded) {
        isImageUploaded = imageUploaded;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setTrbTopics(TRBTopics trbTopics) {
        this.trbTopics = trbTopics;
    }

    public void setType(String type) {
        this.type = type;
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
     * The write order here defines the parcel layout read back by the protected constructor. For
     * example, a new field written after filePath must also be read right after filePath there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeValue(isImageUploaded);
        dest.writeValue(id);
        dest.writeString(fileName);
        dest.writeString(filePath);
        // flags are passed down unchanged, so nested objects write in the same context as this
        // one.
        dest.writeParcelable(trbTopics, flags);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
