/*
 * Groups a comment with an idea id, a database id and a status so the set can travel between
 * Android components as a Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them (comment, idea id, db id, status). Any new field must be added at the
 * same position in both, or every later field is read from the wrong bytes.
 */
package com.welvador.eyeagile.quality.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;

public class DefectCommentWrapper implements Parcelable {
    public static final Creator<DefectCommentWrapper> CREATOR = new Creator<DefectCommentWrapper>() {
        public DefectCommentWrapper createFromParcel(Parcel source) {
            return new DefectCommentWrapper(source);
        }

        public DefectCommentWrapper[] newArray(int size) {
            return new DefectCommentWrapper[size];
        }
    };
    private Comment comment;
    private String ideaId;
    /**
     * Boxed so it can be null; writeValue and readValue carry the null through a parcel round
     * trip, which readInt could not.
     */
    private Integer dbId;
    private String status;


    public DefectCommentWrapper() {

    }

    protected DefectCommentWrapper(Parcel in) {
        // Uses Comment's class loader so the nested parcelable can be rebuilt; a null comment
        // written earlier reads back as null.
        this.comment = in.readParcelable(Comment.class.getClassLoader());
        this.ideaId = in.readString();
        // readValue returns an Object, so the cast restores the Integer, or null if null was
        // written.
        this.dbId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    public Comment getComment() {
        return comment;
    }

    public Integer getDbId() {
        return dbId;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public String getStatus() {
        return status;
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    public void setDbId(Integer dbId) {
        this.dbId = dbId;
    }

    public void setIdeaId(String ideaId) {
        this.ideaId = ideaId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.comment, flags);
        dest.writeString(this.ideaId);
        dest.writeValue(this.dbId);
        dest.writeString(this.status);
    }
}
