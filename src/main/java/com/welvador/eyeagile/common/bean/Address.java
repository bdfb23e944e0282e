package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address of a user (Users.userAddress). The app reads none of its fields; it is only carried
 * along when a Users is parcelled.
 */
public class Address implements Parcelable {

    public Address() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Address(Parcel in) {
    }

    public static final Parcelable.Creator<Address> CREATOR = new Parcelable.Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel source) {
            return new Address(source);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
