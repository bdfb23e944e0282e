/*
 * Records one history entry for a Ticket (a name, a detail, a date and a workspace) and passes it
 * as a Parcelable. The date is the only field not written as it is: it is flattened to epoch
 * milliseconds and rebuilt on read, with -1 standing for null. Read order in the parcel
 * constructor mirrors writeToParcel after BaseEntity's fields.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.Date;

public class TicketHistory extends BaseEntity implements Parcelable {

    private String detail;
    private Integer id;
    private String name;
    private Ticket ticket;
    private Date ticketHistoryDate;
    private Workspace workspace;

    public TicketHistory() {
    }

    /**
     * Creates an entry that carries only its id; every other field stays null.
     */
    public TicketHistory(Integer id) {
        this.id = id;
    }

    protected TicketHistory(Parcel in) {
        super(in);
        detail = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        ticket = in.readParcelable(Ticket.class.getClassLoader());
        // -1 stands for a missing date. Any other value, including 0, becomes a Date that many
        // milliseconds after the epoch.
        long tmpTicketHistoryDate = in.readLong();
        ticketHistoryDate = tmpTicketHistoryDate == -1 ? null : new Date(tmpTicketHistoryDate);
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public static final Creator<TicketHistory> CREATOR = new Creator<TicketHistory>() {
        @Override
        public TicketHistory createFromParcel(Parcel in) {
            return new TicketHistory(in);
        }

        @Override
        public TicketHistory[] newArray(int size) {
            return new TicketHistory[size];
        }
    };

    public String getDetail() {
        return detail;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public Date getTicketHistoryDate() {
        return ticketHistoryDate;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public void setTicketHistoryDate(Date ticketHistoryDate) {
        this.ticketHistoryDate = ticketHistoryDate;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(detail);
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeParcelable(ticket, flags);
        // Writes the date's millisecond value, or -1 when it is null, which the constructor turns
        // back into null.
        dest.writeLong(ticketHistoryDate != null ? ticketHistoryDate.getTime() : -1);
        dest.writeParcelable(workspace, flags);
    }

}
