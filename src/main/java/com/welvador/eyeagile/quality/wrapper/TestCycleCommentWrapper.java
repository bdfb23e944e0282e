/*
 * Groups a comment with an idea id, a database id and a status for a test cycle, and makes the
 * group a Parcelable. Fields are written and read back in one fixed order: comment, idea id, db
 * id, status. A field added to only one of the two methods, or at a different position, shifts
 * every later read.
 */
package com.welvador.eyeagile.quality.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Comment;

@SuppressWarnings("unused")
public class TestCycleCommentWrapper implements Parcelable {
    public static final Creator<TestCycleCommentWrapper> CREATOR = new Creator<TestCycleCommentWrapper>() {
        public TestCycleCommentWrapper createFromParcel(Parcel source) {
            return new TestCycleCommentWrapper(source);
        }

        public TestCycleCommentWrapper[] newArray(int size) {
            return new TestCycleCommentWrapper[size];
        }
    };
    /**
     * Read back with Comment's class loader, so the nested object keeps its own parcel format.
     */
    private Comment comment;
    private String ideaId;
    /**
     * Boxed so a missing id survives a parcel round trip as null instead of turning into 0.
     */
    private Integer dbId;
    private String status;


    public TestCycleCommentWrapper() {

    }

    protected TestCycleCommentWrapper(Parcel in) {
        this.comment = in.readParcelable(Comment.class.getClassLoader());
        this.ideaId = in.readString();
        // The cast turns readValue's Object back into an Integer; null stays null.
        this.dbId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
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
        // Write order here must match the read order in the parcel constructor.
        dest.writeParcelable(this.comment, flags);
        dest.writeString(this.ideaId);
        dest.writeValue(this.dbId);
        dest.writeString(this.status);
    }
}
