/*
 * Links an uploaded file and its file name to a Ticket, with its own id, and makes that link a
 * Parcelable. Reading and writing follow the same order: BaseEntity data, then fileUploads,
 * filename, id and ticket. The parcel constructor and writeToParcel must therefore change
 * together.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.quality.bean.FileUploads;

public class TicketAttach extends BaseEntity implements Parcelable {

    private FileUploads fileUploads;
    private String filename;
    private Integer id;
    private Ticket ticket;

    public TicketAttach() {
    }

    /**
     * Creates an attachment that carries only its id; the file, name and ticket stay null.
     */
    public TicketAttach(Integer id) {
        this.id = id;
    }

    protected TicketAttach(Parcel in) {
        super(in);
        fileUploads = in.readParcelable(FileUploads.class.getClassLoader());
        filename = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        // The whole Ticket is nested in the parcel, so reading an attachment also rebuilds the
        // full ticket, including its requirements.
        ticket = in.readParcelable(Ticket.class.getClassLoader());
    }

    public static final Creator<TicketAttach> CREATOR = new Creator<TicketAttach>() {
        @Override
        public TicketAttach createFromParcel(Parcel in) {
            return new TicketAttach(in);
        }

        @Override
        public TicketAttach[] newArray(int size) {
            return new TicketAttach[size];
        }
    };

    public FileUploads getFileUploads() {
        return fileUploads;
    }

    public String getFilename() {
        return filename;
    }

    public Integer getId() {
        return id;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setFileUploads(FileUploads fileUploads) {
        this.fileUploads = fileUploads;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(fileUploads, flags);
        dest.writeString(filename);
        dest.writeValue(id);
        // writeParcelable accepts null and readParcelable then returns null, so an attachment
        // without a ticket still survives the round trip.
        dest.writeParcelable(ticket, flags);
    }
}
