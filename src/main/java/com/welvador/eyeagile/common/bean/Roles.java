/*
 * Describes a role (name, team and description) together with a set of Permissions, and flattens
 * the whole role into a Parcel. Parcel has no set type, so the set is written as a typed list and
 * turned back into a HashSet when read.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Roles implements Parcelable {

  private String description;
  private Set<Permissions> permissions;
  private Long roleid;
  private String rolename;
  private String team;

  public Roles() {
    // Starts with an empty set so callers can add permissions without a null check.
    permissions = new HashSet<>();
  }

  protected Roles(Parcel in) {
    description = in.readString();
    // The typed list is read into a temporary ArrayList and then copied into a HashSet.
    // Permissions overrides neither equals nor hashCode, so the set compares entries by identity
    // and keeps every entry read.
    ArrayList<Permissions> tmpPermissions = new ArrayList<>();
    in.readTypedList(tmpPermissions, Permissions.CREATOR);
    permissions = new HashSet<>(tmpPermissions);
    roleid = (Long) in.readValue(Long.class.getClassLoader());
    rolename = in.readString();
    team = in.readString();
  }

  public static final Creator<Roles> CREATOR = new Creator<Roles>() {
    @Override
    public Roles createFromParcel(Parcel in) {
      return new Roles(in);
    }

    @Override
    public Roles[] newArray(int size) {
      return new Roles[size];
    }
  };

  /**
   * get the description.
   */
  public String getDescription() {
    return description;
  }

  public Set<Permissions> getPermissions() {
    return permissions;
  }

  /**
   * get roleid.
   */
  public Long getRoleid() {
    return roleid;
  }

  /**
   * get rolename.
   */
  public String getRolename() {
    return rolename;
  }

  /**
   * get role teams.
   */
  public String getTeam() {
    return team;
  }

  /**
   * set description.
   */
  public void setDescription(String description) {
    this.description = description;
  }

  public void setPermissions(Set<Permissions> permissions) {
    this.permissions = permissions;
  }

  /**
   * set roleid.
   */

  public void setRoleid(Long roleid) {
    this.roleid = roleid;
  }

  /**
   * set rolename.
   */
  public void setRolename(String rolename) {
    this.rolename = rolename;
  }

  /**
   * set role teams.
   */
  public void setTeam(String team) {
    this.team = team;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(description);
    // The set is copied to an array and wrapped as a list for writeTypedList, so permissions must
    // not be null at this point. The set's iteration order decides the list order, so ordering is
    // not kept across a round trip.
    dest.writeTypedList(Arrays.asList(permissions.toArray(new Permissions[permissions.size()])));
    dest.writeValue(roleid);
    dest.writeString(rolename);
    dest.writeString(team);
  }
}
