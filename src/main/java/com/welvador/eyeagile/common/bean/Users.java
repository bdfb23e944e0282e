/*
 * Carries a user's account data and flattens it into a Parcel, which CREATOR rebuilds. The data
 * covers identity, contact details, flags, string timestamps, customer, address, settings, roles
 * and workspaces. writeToParcel and the Parcel constructor walk the same 22 fields in the same
 * order. Customer, Address and UserConfig go in as parcelables, roles and workspaces as typed
 * lists, and boxed numbers and flags through writeValue so that null survives. The two lists start
 * empty in the default constructor, but they can become null through their setters or after
 * reading a parcel that held a null list.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Users implements Parcelable {

  private String activationkey;
  private Customer customer;
  private Address userAddress;
  private String email;
  private Boolean enabled;
  private Boolean registeredby;
  private UserConfig userConfig;
  private String firstname;
  private String lastname;
  private String imagePath;
  private String userDetail;
  /**
   * Declared as ArrayList, which matches what createTypedArrayList returns in the parcel
   * constructor.
   */
  private ArrayList<Roles> roles;
  private String telephone;
  private Integer userid;
  private Integer creatorId;
  private String modifiedTime;
  private String createdTime;
  private String username;
  private List<Workspace> workspaces;
  private Long lastLoginDate;
  private Boolean isCheck;
  private String workgroups;

  /**
   * Both lists start empty so a new user can be filled through getRoles and getWorkspaces without
   * null checks.
   */
  public Users() {
    roles = new ArrayList<>();
    workspaces = new ArrayList<>();
  }

  /**
   * Reads in the same order as writeToParcel. Adding, removing or moving a field on one side only
   * shifts every later read onto the wrong value.
   */
  protected Users(Parcel in) {
    activationkey = in.readString();
    customer = in.readParcelable(Customer.class.getClassLoader());
    userAddress = in.readParcelable(Address.class.getClassLoader());
    email = in.readString();
    // readValue returns null for a null Boolean. The cast holds because writeValue tagged the
    // value with its type.
    enabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    registeredby = (Boolean) in.readValue(Boolean.class.getClassLoader());
    // UserConfig itself contains a Users, so this read works only when that chain ends. A config
    // that refers back to this same user could not have been written in the first place.
    userConfig = in.readParcelable(UserConfig.class.getClassLoader());
    firstname = in.readString();
    lastname = in.readString();
    imagePath = in.readString();
    userDetail = in.readString();
    // createTypedArrayList builds each Roles through Roles.CREATOR and returns null if a null list
    // was written, so roles can be null after unparcelling.
    roles = in.createTypedArrayList(Roles.CREATOR);
    telephone = in.readString();
    userid = (Integer) in.readValue(Integer.class.getClassLoader());
    creatorId = (Integer) in.readValue(Integer.class.getClassLoader());
    modifiedTime = in.readString();
    createdTime = in.readString();
    username = in.readString();
    // Workspace.CREATOR passes the parcel to the Workspace constructor, which reads its base-class
    // part before its own fields.
    workspaces = in.createTypedArrayList(Workspace.CREATOR);
    lastLoginDate = (Long) in.readValue(Long.class.getClassLoader());
    isCheck = (Boolean) in.readValue(Boolean.class.getClassLoader());
    workgroups = in.readString();
  }

  public static final Creator<Users> CREATOR = new Creator<Users>() {
    @Override
    public Users createFromParcel(Parcel in) {
      return new Users(in);
    }

    @Override
    public Users[] newArray(int size) {
      return new Users[size];
    }
  };

  /**
   * get ActivationKey.
   */
  public String getActivationkey() {
    return activationkey;
  }

  /**
   * get created Time.
   */
  public String getCreatedTime() {
    return createdTime;
  }

  /**
   * get CreatorId.
   */
  public Integer getCreatorId() {
    return creatorId;
  }

  /** get customer. */
  public Customer getCustomer() {
    return customer;
  }

  /** get email. */
  public String getEmail() {
    return email;
  }

  /** get enable. */
  public Boolean getEnabled() {
    return enabled;
  }

  /** get firstname. */
  public String getFirstname() {
    return firstname;
  }

  /** get image path. */
  public String getImagePath() {
    return imagePath;
  }

  /** get last login date. */
  public Long getLastLoginDate() {
    return lastLoginDate;
  }

  /** getlast name. */
  public String getLastname() {
    return lastname;
  }

  /** get modified time. */
  public String getModifiedTime() {
    return modifiedTime;
  }

  /** register by. */
  public Boolean getRegisteredby() {
    return registeredby;
  }

  /** getting roles. */
  public ArrayList<Roles> getRoles() {
    // Returns the live list, so any change the caller makes alters this user.
    return roles;
  }

  /** getting telephone. */
  public String getTelephone() {
    return telephone;
  }

  /** get user address. */
  public Address getUserAddress() {
    return userAddress;
  }

  /** get UserConfig. */
  public UserConfig getUserConfig() {
    return userConfig;
  }

  /** get userdata. */
  public String getUserDetail() {
    return userDetail;
  }

  /** get userid. */
  public Integer getUserid() {
    return userid;
  }

  /** get user name. */
  public String getUsername() {
    return username;
  }

  /** get workgroups. */
  public String getWorkgroups() {
    return workgroups;
  }

  /** get workspaces. */
  public List<Workspace> getWorkspaces() {
    // Returns the live list, so any change the caller makes alters this user.
    return workspaces;
  }

  /** is  user is check. */
  public Boolean isCheck() {
    return isCheck;
  }

  /** Set active key. */
  public void setActivationkey(String activationkey) {
    this.activationkey = activationkey;
  }

  /** set created Time. */
  public void setCreatedTime(String createdTime) {
    this.createdTime = createdTime;
  }

  /** chang creater id. */
  public void setCreatorId(Integer creatorId) {
    this.creatorId = creatorId;
  }

  /** set customer. */
  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  /** set email. */
  public void setEmail(String email) {
    this.email = email;
  }

  /** set enable. */
  public void setEnabled(Boolean enabled) {
    this.enabled = enabled;
  }

  /** set frist name. */
  public void setFirstname(String firstname) {
    this.firstname = firstname;
  }

  /** change image path. */
  public void setImagePath(String imagePath) {
    this.imagePath = imagePath;
  }

  /** setting is_check. */
  public void setIsCheck(Boolean isCheck) {
    this.isCheck = isCheck;
  }

  /** setting  last login date. */
  public void setLastLoginDate(Long lastLoginDate) {
    this.lastLoginDate = lastLoginDate;
  }

  /** setting last name. */
  public void setLastname(String lastname) {
    this.lastname = lastname;
  }

  /** setting modify time. */
  public void setModifiedTime(String modifiedTime) {
    this.modifiedTime = modifiedTime;
  }

  /** setting register by. */
  public void setRegisteredby(Boolean registeredby) {
    this.registeredby = registeredby;
  }

  /** setting role. */
  public void setRoles(ArrayList<Roles> roles) {
    this.roles = roles;
  }

  /** setting telephone. */
  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  /** setting user address. */
  public void setUserAddress(Address userAddress) {
    this.userAddress = userAddress;
  }

  /** setting user Configration. */
  public void setUserConfig(UserConfig userConfig) {
    this.userConfig = userConfig;
  }

  /** setting user detail. */
  public void setUserDetail(String userDetail) {
    this.userDetail = userDetail;
  }

  /** setting user id. */
  public void setUserid(Integer userid) {
    this.userid = userid;
  }

  /** setting user name. */
  public void setUsername(String username) {
    this.username = username;
  }

  /** setting workgroup. */
  public void setWorkgroups(String workgroups) {
    this.workgroups = workgroups;
  }

  /** setting workspace. */
  public void setWorkspaces(List<Workspace> workspaces) {
    this.workspaces = workspaces;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(activationkey);
    dest.writeParcelable(customer, flags);
    dest.writeParcelable(userAddress, flags);
    dest.writeString(email);
    dest.writeValue(enabled);
    dest.writeValue(registeredby);
    dest.writeParcelable(userConfig, flags);
    dest.writeString(firstname);
    dest.writeString(lastname);
    dest.writeString(imagePath);
    dest.writeString(userDetail);
    // writeTypedList accepts a null list and writes a marker that createTypedArrayList reads back
    // as null. Each element is written through its own writeToParcel.
    dest.writeTypedList(roles);
    dest.writeString(telephone);
    dest.writeValue(userid);
    dest.writeValue(creatorId);
    dest.writeString(modifiedTime);
    dest.writeString(createdTime);
    dest.writeString(username);
    dest.writeTypedList(workspaces);
    dest.writeValue(lastLoginDate);
    dest.writeValue(isCheck);
    dest.writeString(workgroups);
  }
}
