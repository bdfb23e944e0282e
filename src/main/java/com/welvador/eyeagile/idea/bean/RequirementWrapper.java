/*
 * Groups one Requirement with its attachment and comment lists and sends them through a Parcel in
 * the order requirement, attachments, comments. The Parcel constructor reads them back in that
 * same order.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RequirementWrapper implements Parcelable {

    public RequirementWrapper() {
    }

    private Requirement requirement;

    /**
     * Both lists start empty, so a wrapper made by the no-argument constructor writes two
     * zero-length lists rather than null markers.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();

    private List<Comment> comments = new ArrayList<Comment>();


    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Comment> getComments() {
        return comments;
    }


    public Requirement getRequirement() {
        return requirement;
    }

    /**
     * Keeps the list passed in; if it is null, writeTypedList records a null marker and the reader
     * gets null back from createTypedArrayList.
     */
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setRequirement(Requirement requirement) {
        this.requirement = requirement;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.requirement, flags);
        dest.writeTypedList(attachments);
        dest.writeTypedList(comments);
    }

    protected RequirementWrapper(Parcel in) {
        // The Requirement is rebuilt by its own CREATOR, found through the given class loader; a
        // null requirement that was written comes back as null.
        this.requirement = in.readParcelable(Requirement.class.getClassLoader());
        // Each list is recreated as a new ArrayList of the recorded length, one element per entry
        // written.
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
    }

    public static final Parcelable.Creator<RequirementWrapper> CREATOR = new Parcelable.Creator<RequirementWrapper>() {
        @Override
        public RequirementWrapper createFromParcel(Parcel source) {
            return new RequirementWrapper(source);
        }

        @Override
        public RequirementWrapper[] newArray(int size) {
            return new RequirementWrapper[size];
        }
    };
}
