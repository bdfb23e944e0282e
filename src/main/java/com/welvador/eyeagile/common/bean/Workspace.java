/*
 * Describes a workspace on top of a BaseEntity and flattens it into a Parcel. It holds a customer,
 * code, name, remarks, start and end dates kept as strings, and an enabled flag. The base class's
 * data leads the parcel. This class's fields follow in a fixed order that the Parcel constructor
 * reads back.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class Workspace extends BaseEntity implements Parcelable {

  private Customer customer;
  private String endDate;
  private Integer id;
  /**
   * Exposed as getEnabled and setEnabled rather than under its own name.
   */
  private Boolean isEnabled;
  private String name;
  private String remarks;
  private String startDate;
  private String workspaceCode;

  public Workspace() {
    super();
  }

  /**
   * super(in) must run first so the base class takes its part of the parcel before the customer is
   * read here.
   */
  protected Workspace(Parcel in) {
    super(in);
    // A null customer written by writeParcelable is read back as null. The Customer class loader
    // lets the parcel find that class.
    customer = in.readParcelable(Customer.class.getClassLoader());
    endDate = in.readString();
    // id and isEnabled use readValue, so a null written for either comes back as null.
    id = (Integer) in.readValue(Integer.class.getClassLoader());
    isEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
    name = in.readString();
    remarks = in.readString();
    startDate = in.readString();
    workspaceCode = in.readString();
  }

  public static final Creator<Workspace> CREATOR = new Creator<Workspace>() {
    @Override
    public Workspace createFromParcel(Parcel in) {
      return new Workspace(in);
    }

    @Override
    public Workspace[] newArray(int size) {
      return new Workspace[size];
    }
  };

  /** get Customer. */
  public Customer getCustomer() {
    return customer;
  }

  /** get Enabled. */
  public Boolean getEnabled() {
    return isEnabled;
  }

  /** get EndDate. */
  public String getEndDate() {
    return endDate;
  }

  /** get Id. */
  public Integer getId() {
    return id;
  }

  /** get Name. */
  public String getName() {
    return name;
  }

  /** get Remarks. */
  public String getRemarks() {
    return remarks;
  }

  /** get StartDate. */
  public String getStartDate() {
    return startDate;
  }

  /** get WorkspaceCode. */
  public String getWorkspaceCode() {
    return workspaceCode;
  }

  /** set Customer. */
  public void setCustomer(Customer customer) {
    this.customer = customer;
  }

  /** set Enabled. */
  public void setEnabled(Boolean enabled) {
    isEnabled = enabled;
  }

  /** set EndDate. */
  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  /** set Id. */
  public void setId(Integer id) {
    this.id = id;
  }

  /** set Name. */
  public void setName(String name) {
    this.name = name;
  }


  /** set Remarks. */

  public void setRemarks(String remarks) {
    this.remarks = remarks;
  }

  /** set StartDate. */
  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  /** set WorkspaceCode. */
  public void setWorkspaceCode(String workspaceCode) {
    this.workspaceCode = workspaceCode;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes the base part first, mirroring super(in). The remaining order must match the
    // constructor field for field: customer, endDate, id, isEnabled, name, remarks, startDate,
    // workspaceCode.
    super.writeToParcel(dest, flags);
    dest.writeParcelable(customer, flags);
    dest.writeString(endDate);
    dest.writeValue(id);
    dest.writeValue(isEnabled);
    dest.writeString(name);
    dest.writeString(remarks);
    dest.writeString(startDate);
    dest.writeString(workspaceCode);
  }
}
