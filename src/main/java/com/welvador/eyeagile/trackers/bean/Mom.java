/*
 * Represents a meeting record on top of BaseEntity's fields. It holds agenda, date and time text,
 * time zone, notes, the meeting type (both as an id and as a nested MeetingType), planner, status,
 * wave, workspace, a comment count and a set of attendee Users. writeToParcel and the protected
 * constructor must keep one field order, with BaseEntity's data first and the attendees last.
 * Nested objects are written in full through their own Parcelable code, so the parcel carries
 * whole MeetingType, Users, Status, Wave and Workspace objects rather than references.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.planners.bean.Wave;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Mom extends BaseEntity implements Parcelable {

    public static final Parcelable.Creator<Mom> CREATOR = new Parcelable.Creator<Mom>() {
        @Override
        public Mom createFromParcel(Parcel source) {
            return new Mom(source);
        }

        @Override
        public Mom[] newArray(int size) {
            return new Mom[size];
        }
    };
    private String agenda;
    /**
     * Starts as an empty HashSet so a Mom made with the no-argument constructor can be parcelled.
     * writeToParcel calls size() and toArray() on this set and would throw if it were null, for
     * instance after setAttendees(null).
     */
    private Set<Users> attendees = new HashSet<>();
    private String dateOfMeeting;
    private Integer id;
    /**
     * meetingTypeId and meetingType are stored and parcelled independently; nothing here keeps the
     * id in step with the nested object's id.
     */
    private Integer meetingTypeId;
    private MeetingType meetingType;
    private Integer momCommentcount;
    private String momTime;
    private String name;
    private String notes;
    private Users planner;
    private Status status;
    private String timeZone;
    private Wave wave;
    private Workspace workspace;

    public Mom() {
        //default constructor
    }

    protected Mom(Parcel in) {
        super(in);
        this.agenda = in.readString();
        this.dateOfMeeting = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.meetingTypeId = (Integer) in.readValue(Integer.class.getClassLoader());
        this.meetingType = in.readParcelable(MeetingType.class.getClassLoader());
        this.momCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.momTime = in.readString();
        this.name = in.readString();
        this.notes = in.readString();
        this.planner = in.readParcelable(Users.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.timeZone = in.readString();
        this.wave = in.readParcelable(Wave.class.getClassLoader());
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
        // Attendees were written as a typed list, so they are read into a temporary ArrayList with
        // Users.CREATOR and then copied into a new HashSet. The sender's iteration order is not
        // kept, and entries the set treats as equal collapse into one.
        ArrayList<Users> list = new ArrayList<>();
        in.readTypedList(list, Users.CREATOR);
        this.attendees = new HashSet<>(list);
    }

    public String getAgenda() {
        return agenda;
    }

    public Set<Users> getAttendees() {
        return attendees;
    }

    public String getDateOfMeeting() {
        return dateOfMeeting;
    }

    public Integer getId() {
        return id;
    }

    public MeetingType getMeetingType() {
        return meetingType;
    }

    public Integer getMeetingTypeId() {
        return meetingTypeId;
    }

    public Integer getMomCommentcount() {
        return momCommentcount;
    }

    public String getMomTime() {
        return momTime;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public Users getPlanner() {
        return planner;
    }

    public Status getStatus() {
        return status;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public Wave getWave() {
        return wave;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setAgenda(String agenda) {
        this.agenda = agenda;
    }

    /**
     * Stores the caller's set itself, so later changes the caller makes to it show up in this Mom
     * and in what is parcelled.
     */
    public void setAttendees(Set<Users> attendees) {
        this.attendees = attendees;
    }

    public void setDateOfMeeting(String dateOfMeeting) {
        this.dateOfMeeting = dateOfMeeting;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMeetingType(MeetingType meetingType) {
        this.meetingType = meetingType;
    }

    public void setMeetingTypeId(Integer meetingTypeId) {
        this.meetingTypeId = meetingTypeId;
    }

    public void setMomCommentcount(Integer momCommentcount) {
        this.momCommentcount = momCommentcount;
    }

    public void setMomTime(String momTime) {
        this.momTime = momTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPlanner(Users planner) {
        this.planner = planner;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public void setWave(Wave wave) {
        this.wave = wave;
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
        dest.writeString(this.agenda);
        dest.writeString(this.dateOfMeeting);
        dest.writeValue(this.id);
        dest.writeValue(this.meetingTypeId);
        dest.writeParcelable(this.meetingType, flags);
        dest.writeValue(this.momCommentcount);
        dest.writeString(this.momTime);
        dest.writeString(this.name);
        dest.writeString(this.notes);
        dest.writeParcelable(this.planner, flags);
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.timeZone);
        dest.writeParcelable(this.wave, flags);
        dest.writeParcelable(this.workspace, flags);
        // A Set has no typed-list writer, so it is turned into an array and then a List in the
        // set's current iteration order. Each Users is written with its own writeToParcel and no
        // class name, which is why the reader must supply Users.CREATOR.
        dest.writeTypedList(Arrays.asList(this.attendees.toArray(new Users[this.attendees.size()])));
    }
}
