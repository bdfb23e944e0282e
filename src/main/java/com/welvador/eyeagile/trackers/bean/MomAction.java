/*
 * Models an action item raised from a meeting, on top of BaseEntity's fields. It holds the parent
 * Mom, an owner, notes, a progress number, a Status, a target date text and a comment count.
 * writeToParcel and the protected constructor move these through a Parcel in one shared order,
 * base data first. The parent Mom is written in full, attendees and nested objects included, so
 * each parcelled action carries its own copy of the meeting and the receiver gets a separate Mom
 * object for each action.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.idea.bean.Status;

public class MomAction extends BaseEntity implements Parcelable {

    public static final Parcelable.Creator<MomAction> CREATOR = new Parcelable.Creator<MomAction>() {
        @Override
        public MomAction createFromParcel(Parcel source) {
            return new MomAction(source);
        }

        @Override
        public MomAction[] newArray(int size) {
            return new MomAction[size];
        }
    };
    private Integer id;
    private Integer momActionCommentcount;
    private Mom mom;
    private String notes;
    private Users owner;
    private Integer progress;
    private Status status;
    private String targetDate;

    public MomAction() {
        //default constructor
    }

    protected MomAction(Parcel in) {
        // BaseEntity's fields come first in the parcel, matching the super.writeToParcel call at
        // the start of writeToParcel.
        super(in);
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.momActionCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.mom = in.readParcelable(Mom.class.getClassLoader());
        this.notes = in.readString();
        this.owner = in.readParcelable(Users.class.getClassLoader());
        // progress is a boxed Integer read via readValue. The code puts no bound on its value, and
        // a null written by writeValue stays null.
        this.progress = (Integer) in.readValue(Integer.class.getClassLoader());
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.targetDate = in.readString();
    }

    public Integer getId() {
        return id;
    }

    public Mom getMom() {
        return mom;
    }

    public Integer getMomActionCommentcount() {
        return momActionCommentcount;
    }

    public String getNotes() {
        return notes;
    }

    public Users getOwner() {
        return owner;
    }

    public Integer getProgress() {
        return progress;
    }

    public Status getStatus() {
        return status;
    }

    public String getTargetDate() {
        return targetDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMom(Mom mom) {
        this.mom = mom;
    }

    public void setMomActionCommentcount(Integer momActionCommentcount) {
        this.momActionCommentcount = momActionCommentcount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOwner(Users owner) {
        this.owner = owner;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setTargetDate(String targetDate) {
        this.targetDate = targetDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.id);
        dest.writeValue(this.momActionCommentcount);
        // Delegates to Mom.writeToParcel through writeParcelable, which also records the class
        // name so readParcelable with Mom's class loader can find Mom.CREATOR. A null mom is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.mom, flags);
        dest.writeString(this.notes);
        dest.writeParcelable(this.owner, flags);
        dest.writeValue(this.progress);
        dest.writeParcelable(this.status, flags);
        dest.writeString(this.targetDate);
    }
}
