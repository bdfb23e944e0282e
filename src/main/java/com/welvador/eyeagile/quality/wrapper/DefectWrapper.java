/*
 * Bundles one defect with its attachment and comment lists so all three can be passed together as
 * a single Parcelable. writeToParcel writes the defect first, then the attachments, then the
 * comments. The parcel constructor reads them back in that order, rebuilding each list with its
 * element type's CREATOR, so the order in both methods must match.
 */
package com.welvador.eyeagile.quality.wrapper;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.quality.bean.Defect;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class DefectWrapper implements Parcelable {

    public static final Parcelable.Creator<DefectWrapper> CREATOR = new Parcelable.Creator<DefectWrapper>() {

        @Override
        public DefectWrapper createFromParcel(Parcel source) {
            return new DefectWrapper(source);
        }

        @Override
        public DefectWrapper[] newArray(int size) {
            return new DefectWrapper[size];
        }
    };
    private Defect defect;
    /**
     * Both lists start empty, so a wrapper built with the no-argument constructor returns non-null
     * lists until a setter replaces them.
     */
    private List<Attachment> attachments = new ArrayList<>();
    private List<Comment> comments = new ArrayList<>();


    public DefectWrapper() {
        super();
    }

    protected DefectWrapper(Parcel in) {
        this.defect = in.readParcelable(Defect.class.getClassLoader());
        // createTypedArrayList rebuilds each element through Attachment.CREATOR; a null list
        // written by writeTypedList comes back as null, not empty.
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Defect getDefect() {
        return defect;
    }

    public void setAttachments(List<Attachment> attachments) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show through
        // getAttachments.
        this.attachments = attachments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setDefect(Defect defect) {
        this.defect = defect;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.defect, flags);
        // writeTypedList writes the size and then each element; a null list is recorded as a size
        // of -1.
        dest.writeTypedList(this.attachments);
        dest.writeTypedList(this.comments);
    }
}
