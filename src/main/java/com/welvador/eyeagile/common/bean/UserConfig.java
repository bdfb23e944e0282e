/*
 * Holds a user's display settings (currency format, date format, time zone and language), a
 * default Workspace and the owning Users object, and flattens them into a Parcel. The nested
 * Workspace and Users are written whole through their own writeToParcel. The constructor reads
 * everything back in the same order.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserConfig implements Parcelable {

  private String currencyFormat;
  private String dateFormat;
  private Workspace defaultWorkspace;
  private Integer id;
  private String timeZone;
  private Users userid;
  private String userLanguage;

  public UserConfig() {
  }

  /**
   * Field order here must mirror writeToParcel exactly. Each read takes the next value in the
   * parcel, with no names to check against.
   */
  protected UserConfig(Parcel in) {
    currencyFormat = in.readString();
    dateFormat = in.readString();
    // Passing the Workspace class loader lets the parcel find the app class named inside the
    // nested entry. A null written by writeParcelable comes back as null.
    defaultWorkspace = in.readParcelable(Workspace.class.getClassLoader());
    id = (Integer) in.readValue(Integer.class.getClassLoader());
    timeZone = in.readString();
    // userid holds a full Users object, not a number, and Users in turn holds a UserConfig.
    // Parcelling follows each link by value, so the chain must end; a config that points back to
    // the same user would recurse without end.
    userid = in.readParcelable(Users.class.getClassLoader());
    userLanguage = in.readString();
  }

  public static final Creator<UserConfig> CREATOR = new Creator<UserConfig>() {
    @Override
    public UserConfig createFromParcel(Parcel in) {
      return new UserConfig(in);
    }

    @Override
    public UserConfig[] newArray(int size) {
      return new UserConfig[size];
    }
  };

  /**
   * currencyFormat.
   */
  public String getCurrencyFormat() {
    return currencyFormat;
  }

  /** get dateformat. */
  public String getDateFormat() {
    return dateFormat;
  }

  /** get default workspace. */
  public Workspace getDefaultWorkspace() {
    return defaultWorkspace;
  }

  /** get config id. */
  public Integer getId() {
    return id;
  }

  /** get user timezone. */
  public String getTimeZone() {
    return timeZone;
  }

  /** get userlanguage. */
  public String getUserLanguage() {
    return userLanguage;
  }

  /** get user id. */
  public Users getUserid() {
    return userid;
  }

  /** set currencyFormat. */
  public void setCurrencyFormat(String currencyFormat) {
    this.currencyFormat = currencyFormat;
  }

  /** setting date Format. */
  public void setDateFormat(String dateFormat) {
    this.dateFormat = dateFormat;
  }

  /** setting default workspace. */
  public void setDefaultWorkspace(Workspace defaultWorkspace) {
    this.defaultWorkspace = defaultWorkspace;
  }

  /** seting config id. */
  public void setId(Integer id) {
    this.id = id;
  }

  /** setting TimeZone. */
  public void setTimeZone(String timeZone) {
    this.timeZone = timeZone;
  }

  /** setting user language. */
  public void setUserLanguage(String userLanguage) {
    this.userLanguage = userLanguage;
  }

  /** setting user id. */
  public void setUserid(Users userid) {
    this.userid = userid;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(currencyFormat);
    dest.writeString(dateFormat);
    dest.writeParcelable(defaultWorkspace, flags);
    dest.writeValue(id);
    dest.writeString(timeZone);
    dest.writeParcelable(userid, flags);
    dest.writeString(userLanguage);
  }
}
