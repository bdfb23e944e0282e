/*
 * Holds one permission's id, name and description and flattens them into an Android Parcel. The
 * CREATOR field rebuilds the object from that parcel, so it can be passed between Android
 * components and nested inside other parcelable beans.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * user defined Class Permissions to set permission name.
 *
 */
public class Permissions implements Parcelable {

  private String description;
  private Long permissionid;
  private String permissionname;

  public Permissions() {
  }

  /**
   * Fields are read in the exact order writeToParcel writes them: description, id, then name. The
   * parcel stores no field names, so reordering either side would put every later value into the
   * wrong field.
   */
  protected Permissions(Parcel in) {
    description = in.readString();
    // readValue brings a null id back as null. It pairs with writeValue, which tags the value with
    // its type; a plain readLong could not express null.
    permissionid = (Long) in.readValue(Long.class.getClassLoader());
    permissionname = in.readString();
  }

  /**
   * Android looks up this static CREATOR field to rebuild instances. Nested reads such as
   * readTypedList in Roles use it too.
   */
  public static final Creator<Permissions> CREATOR = new Creator<Permissions>() {
    @Override
    public Permissions createFromParcel(Parcel in) {
      return new Permissions(in);
    }

    @Override
    public Permissions[] newArray(int size) {
      return new Permissions[size];
    }
  };

  /**
   * get the description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * get Permission id.
   */
  public Long getPermissionid() {
    return permissionid;
  }

  /**
   * get Permission name.
   */
  public String getPermissionname() {
    return permissionname;
  }

  /** Set description name. */
  public void setDescription(String description) {
    this.description = description;
  }

  /** Set permission id. */
  public void setPermissionid(Long permissionid) {
    this.permissionid = permissionid;
  }

  /** Set permission name. */
  public void setPermissionname(String permissionname) {
    this.permissionname = permissionname;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(description);
    dest.writeValue(permissionid);
    dest.writeString(permissionname);
  }
}
