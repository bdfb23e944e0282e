/*
 * Pairs an Attachment's metadata with the raw file bytes, a workspace and an id, and moves them
 * through a Parcel. The attachment is nested as a whole parcelable and is followed by the content
 * array, so the byte payload travels inside the same parcel as everything else.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class FileResource extends BaseEntity implements Parcelable {
    private Attachment attachment;
    private byte[] content;
    private Workspace workspace;
    private Integer id;

    public FileResource() {
    }

    protected FileResource(Parcel in) {
        super(in);
        attachment = in.readParcelable(Attachment.class.getClassLoader());
        // createByteArray reads the length that writeByteArray wrote, then that many bytes. A null
        // array was written as length -1 and comes back as null, and an empty array comes back
        // empty.
        content = in.createByteArray();
        workspace= in.readParcelable(Workspace.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(attachment, flags);
        dest.writeByteArray(content);
        dest.writeParcelable(workspace, flags);
        dest.writeValue(id);
    }

    public static final Parcelable.Creator<FileResource> CREATOR = new Parcelable.Creator<FileResource>() {
        @Override
        public FileResource createFromParcel(Parcel in) {
            return new FileResource(in);
        }

        @Override
        public FileResource[] newArray(int size) {
            return new FileResource[size];
        }
    };

    public Attachment getAttachment() {
        return attachment;
    }

    /**
     * This returns the stored array itself, and setContent keeps the caller's array, so changes
     * made through either reference show up here.
     */
    public byte[] getContent() {
        return content;
    }

    public Integer getId() {
        return id;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
}
