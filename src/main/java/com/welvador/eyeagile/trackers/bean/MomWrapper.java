/*
 * Pairs one Mom with the list of its MomAction items and carries both through a Parcel, the Mom
 * first and then the actions as a typed list.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MomWrapper implements Parcelable {

    public static final Parcelable.Creator<MomWrapper> CREATOR = new Parcelable.Creator<MomWrapper>() {
        @Override
        public MomWrapper createFromParcel(Parcel source) {
            return new MomWrapper(source);
        }

        @Override
        public MomWrapper[] newArray(int size) {
            return new MomWrapper[size];
        }
    };
    private Mom mom;
    private List<MomAction> momActionList;

    public MomWrapper() {
        //default constructor
    }

    protected MomWrapper(Parcel in) {
        this.mom = in.readParcelable(Mom.class.getClassLoader());
        // createTypedArrayList rebuilds each action with MomAction.CREATOR into a new ArrayList. A
        // list written as null comes back null, and an empty list comes back empty.
        this.momActionList = in.createTypedArrayList(MomAction.CREATOR);
    }

    public Mom getMom() {
        return mom;
    }

    public List<MomAction> getMomActionList() {
        return momActionList;
    }

    public void setMom(Mom mom) {
        this.mom = mom;
    }

    public void setMomActionList(List<MomAction> momActionList) {
        this.momActionList = momActionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mom, flags);
        // writeTypedList stores no class names, so the reader must name MomAction.CREATOR to
        // rebuild the elements.
        dest.writeTypedList(this.momActionList);
    }
}
