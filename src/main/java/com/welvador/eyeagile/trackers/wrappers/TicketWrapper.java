/*
 * Packages a Ticket with its attachments and comments into one Parcelable. writeToParcel writes
 * the ticket, then the attachment list, then the comment list. The Parcel constructor reads them
 * back in that order, using each element type's CREATOR.
 */
package com.welvador.eyeagile.trackers.wrappers;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.trackers.bean.Ticket;

import java.util.ArrayList;
import java.util.List;

public class TicketWrapper implements Parcelable {

    private Ticket ticket;
    /**
     * Both lists start empty for objects built with the default constructor, so callers can add to
     * them without a null check until a setter replaces them.
     */
    private List<Attachment> attachments = new ArrayList<>();
    private List<Comment> comments = new ArrayList<>();

    public static final Creator<TicketWrapper> CREATOR = new Creator<TicketWrapper>() {
        public TicketWrapper createFromParcel(Parcel in) {
            return new TicketWrapper(in);
        }

        public TicketWrapper[] newArray(int size) {
            return new TicketWrapper[size];
        }
    };

    public TicketWrapper() {

    }

    /**
     * These assignments replace the empty defaults. A list that was written as null comes back as
     * null from createTypedArrayList.
     */
    protected TicketWrapper(Parcel in) {
        this.ticket = in.readParcelable(Ticket.class.getClassLoader());
        this.attachments = in.createTypedArrayList(Attachment.CREATOR);
        this.comments = in.createTypedArrayList(Comment.CREATOR);
    }

    public int describeContents() {
        return 0;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(ticket, flags);
        dest.writeTypedList(attachments);
        dest.writeTypedList(comments);
    }
}
