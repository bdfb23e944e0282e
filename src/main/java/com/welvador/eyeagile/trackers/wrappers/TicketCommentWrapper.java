/*
 * Holds a Comment plus an idea id, a database id and a status, so they can be passed between
 * components as one Parcelable. writeToParcel writes comment, ideaId, dbId and status, and the
 * Parcel constructor reads them back in that order. Any new field must be added to both methods at
 * the same position.
 */
package com.welvador.eyeagile.trackers.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;

public class TicketCommentWrapper implements Parcelable {

    private Comment comment;
    private String ideaId;
    /**
     * Integer rather than int, so an absent id survives parcelling as null through writeValue and
     * readValue.
     */
    private Integer dbId;
    private String status;

    public static final Creator<TicketCommentWrapper> CREATOR = new Creator<TicketCommentWrapper>() {
        public TicketCommentWrapper createFromParcel(Parcel in) {
            return new TicketCommentWrapper(in);
        }

        public TicketCommentWrapper[] newArray(int size) {
            return new TicketCommentWrapper[size];
        }
    };

    public TicketCommentWrapper() {
    }

    /**
     * A Parcel stores values without names, so reading out of order would shift every later field.
     */
    protected TicketCommentWrapper(Parcel in) {
        this.comment = in.readParcelable(Comment.class.getClassLoader());
        this.ideaId = in.readString();
        this.dbId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(comment, flags);
        dest.writeString(ideaId);
        dest.writeValue(dbId);
        dest.writeString(status);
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

}
