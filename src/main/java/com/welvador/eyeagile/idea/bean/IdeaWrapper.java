/*
 * Bundles one Idea with its attachment and comment lists and an int dbId, and passes all four
 * through a Parcel. The writer and the Parcel constructor handle them in the same order: idea,
 * attachments, comments, dbId.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class IdeaWrapper implements Parcelable {

    public IdeaWrapper() {
    }

    private Idea idea;

    /**
     * Both lists start empty, so a wrapper built with the no-argument constructor writes two
     * zero-length lists rather than null markers.
     */
    private List<Attachment> attachments = new ArrayList<Attachment>();

    private List<Comment> comments = new ArrayList<Comment>();

    /**
     * A primitive int, so it is 0 until setDbId is called, and it is written with writeInt rather
     * than writeValue.
     */
    private int dbId;

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public int getDbId() {
        return dbId;
    }

    public Idea getIdea() {
        return idea;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setDbId(int dbId) {
        this.dbId = dbId;
    }

    public void setIdea(Idea idea) {
        this.idea = idea;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Idea is written through its own writeToParcel; a null idea is recorded as null and
        // read back as null.
        dest.writeParcelable(this.idea, flags);
        dest.writeTypedList(attachments);
        dest.writeTypedList(comments);
        dest.writeInt(this.dbId);
    }

    protected IdeaWrapper(Parcel in) {
        this.idea = in.readParcelable(Idea.class.getClassLoader());
        // createTypedArrayList builds a new list of the recorded length; if a null list was
        // written, it returns null rather than an empty list.
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
        this.dbId = in.readInt();
    }

    public static final Parcelable.Creator<IdeaWrapper> CREATOR = new Parcelable.Creator<IdeaWrapper>() {
        @Override
        public IdeaWrapper createFromParcel(Parcel source) {
            return new IdeaWrapper(source);
        }

        @Override
        public IdeaWrapper[] newArray(int size) {
            return new IdeaWrapper[size];
        }
    };
}
