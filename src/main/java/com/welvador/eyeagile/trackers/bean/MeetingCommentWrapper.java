/*
 * Bundles a Comment with the requirement id it belongs to, a numeric dbId and a status string, and
 * flattens them to a Parcel so the group can travel between Android components. Reading and
 * writing follow the same four-field order: comment, requirementId, dbId, status.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;

public class MeetingCommentWrapper implements Parcelable {

    public static final Parcelable.Creator<MeetingCommentWrapper> CREATOR = new Parcelable.Creator<MeetingCommentWrapper>() {
        @Override
        public MeetingCommentWrapper createFromParcel(Parcel source) {
            return new MeetingCommentWrapper(source);
        }

        @Override
        public MeetingCommentWrapper[] newArray(int size) {
            return new MeetingCommentWrapper[size];
        }
    };
    private Comment comment;
    private String requirementId;
    private Integer dbId;
    private String status;

    public MeetingCommentWrapper() {
        //default constructor
    }

    protected MeetingCommentWrapper(Parcel in) {
        this.comment = in.readParcelable(Comment.class.getClassLoader());
        this.requirementId = in.readString();
        // dbId is read through readValue, so a null Integer written by writeValue comes back as
        // null instead of failing on unboxing.
        this.dbId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
    }

    public Comment getComment() {
        return comment;
    }

    public Integer getDbId() {
        return dbId;
    }

    public String getRequirementId() {
        return requirementId;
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

    public void setRequirementId(String requirementId) {
        this.requirementId = requirementId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null comment is written as a null Parcelable and read back as null by readParcelable,
        // so any of the four fields may be unset when parcelling.
        dest.writeParcelable(this.comment, flags);
        dest.writeString(this.requirementId);
        dest.writeValue(this.dbId);
        dest.writeString(this.status);
    }
}
