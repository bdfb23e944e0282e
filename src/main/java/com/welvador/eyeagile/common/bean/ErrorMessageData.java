package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Class ErrorMessageData.
 * 
 */
public class ErrorMessageData implements Parcelable {
    /** The error msg. */
    private String errorMsg;

    /** The error code. */
    private String errorCode;

    /** The user excep msg. */
    private String userExcepMsg;

    /**
     * The platform looks up this public static field by name to unparcel the error. Renaming or
     * removing it breaks reading.
     */
    public static final Creator<ErrorMessageData> CREATOR = new Creator<ErrorMessageData>() {
        public ErrorMessageData createFromParcel(Parcel source) {
            return new ErrorMessageData(source);
        }

        public ErrorMessageData[] newArray(int size) {
            return new ErrorMessageData[size];
        }
    };

    public ErrorMessageData() {

    }

    /**
     * Reads the three strings by position, so the order errorMsg, errorCode, userExcepMsg must
     * match writeToParcel. A null string reads back as null.
     */
    protected ErrorMessageData(Parcel in) {
        errorMsg = in.readString();
        errorCode = in.readString();
        userExcepMsg = in.readString();

    }

    /**
     * 0 because no file descriptors are written.
     */
    public int describeContents() {

        return 0;
    }

    /**
     * Gets the error code.
     * 
     * @return the error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Gets the error msg.
     * 
     * @return the error msg
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Gets the user excep msg.
     * 
     * @return the user excep msg
     */
    public String getUserExcepMsg() {
        return userExcepMsg;
    }

    /**
     * Sets the error code.
     * 
     * @param error_code
     *            the new error code
     */
    public void setErrorCode(String error_code) {
        this.errorCode = error_code;
    }

    /**
     * Sets the error msg.
     * 
     * @param error_msg
     *            the new error msg
     */
    public void setErrorMsg(String error_msg) {
        this.errorMsg = error_msg;
    }

    /**
     * Sets the user excep msg.
     * 
     * @param user_excep_msg
     *            the new user excep msg
     */
    public void setUserExcepMsg(String user_excep_msg) {
        this.userExcepMsg = user_excep_msg;
    }

    /**
     * Keep this in step with the parcel constructor. All three fields are strings, so swapping two
     * lines raises no error and silently swaps the messages.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorMsg);
        dest.writeString(errorCode);
        dest.writeString(userExcepMsg);

    }

}
