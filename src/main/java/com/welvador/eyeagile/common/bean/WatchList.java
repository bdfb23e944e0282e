/*
 * Records one watched item for a user on top of a BaseEntity. It holds a name, a type string with
 * its id, optional Requirement, Defect and Ticket objects, a workspace id, and comment and
 * attachment counts. When flattening to a Parcel, the base class writes first and then this
 * class's fields follow. The Parcel constructor reads back in that same order, handing the parcel
 * to the base constructor before touching its own fields.
 */
package com.welvador.eyeagile.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.trackers.bean.Ticket;

public class WatchList extends BaseEntity implements Parcelable {

  /**
   * A primitive int, so it is 0 until set and can never be null, unlike the boxed Integer fields
   * below.
   */
  private int id;
  private String name;
  private String type;
  private Integer typeId;
  private Requirement requirement;
  private Defect defect;
  private Ticket ticket;
  private Integer userId;
  /**
   * Holds a workspace id number, not a Workspace object.
   */
  private Integer workspace;
  private Integer commentCount;
  private Integer attachmentCount;

  public WatchList() {
  }

  /**
   * The base constructor must consume exactly what super.writeToParcel put at the front of the
   * parcel. Only then does the read position sit at this class's id.
   */
  protected WatchList(Parcel in) {
    super(in);
    // readInt pairs with writeInt and carries no type tag. The boxed fields that follow use
    // readValue instead, which can return null.
    id = in.readInt();
    name = in.readString();
    type = in.readString();
    typeId = (Integer) in.readValue(Integer.class.getClassLoader());
    // Each linked item is read with its own class loader, and an item that was null when written
    // comes back as null. Requirement, Defect and Ticket must stay in this order, which matches
    // writeToParcel.
    requirement = in.readParcelable(Requirement.class.getClassLoader());
    defect = in.readParcelable(Defect.class.getClassLoader());
    ticket = in.readParcelable(Ticket.class.getClassLoader());
    userId = (Integer) in.readValue(Integer.class.getClassLoader());
    workspace = (Integer) in.readValue(Integer.class.getClassLoader());
    commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
    attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
  }

  public static final Creator<WatchList> CREATOR = new Creator<WatchList>() {
    @Override
    public WatchList createFromParcel(Parcel in) {
      return new WatchList(in);
    }

    @Override
    public WatchList[] newArray(int size) {
      return new WatchList[size];
    }
  };

  /**
   * get Attachment Count.
   */
  public Integer getAttachmentCount() {
    return attachmentCount;
  }

  /**
   * get comment count.
   */
  public Integer getCommentCount() {
    return commentCount;
  }

  /** get defect. */
  public Defect getDefect() {
    return defect;
  }

  /** getId. */
  public int getId() {
    return id;
  }

  /** getName. */
  public String getName() {
    return name;
  }

  /** get Requirement. */
  public Requirement getRequirement() {
    return requirement;
  }

  /** get Ticket. */
  public Ticket getTicket() {
    return ticket;
  }

  /** get Type. */
  public String getType() {
    return type;
  }

  /** get Type Id. */
  public Integer getTypeId() {
    return typeId;
  }

  /** get User Id. */
  public Integer getUserId() {
    return userId;
  }

  /** get Workspace. */
  public Integer getWorkspace() {
    return workspace;
  }

  /** set Attachment Count. */
  public void setAttachmentCount(Integer attachmentCount) {
    this.attachmentCount = attachmentCount;
  }

  /** set Comment Count. */
  public void setCommentCount(Integer commentCount) {
    this.commentCount = commentCount;
  }

  /** set Defect. */
  public void setDefect(Defect defect) {
    this.defect = defect;
  }

  /** set id. */
  public void setId(int id) {
    this.id = id;
  }

  /** set Name. */
  public void setName(String name) {
    this.name = name;
  }

  /** set Requirement. */
  public void setRequirement(Requirement requirement) {
    this.requirement = requirement;
  }

  /** set Ticket. */
  public void setTicket(Ticket ticket) {
    this.ticket = ticket;
  }

  /** set Type. */
  public void setType(String type) {
    this.type = type;
  }

  /** set Type Id. */
  public void setTypeId(Integer typeId) {
    this.typeId = typeId;
  }

  /** set UserId. */
  public void setUserId(Integer userId) {
    this.userId = userId;
  }

  /** set Workspace. */
  public void setWorkspace(Integer workspace) {
    this.workspace = workspace;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The base class writes first, matching super(in) in the constructor. Moving this call after
    // the fields would misalign every read.
    super.writeToParcel(dest, flags);
    // writeInt here must stay paired with readInt in the constructor. Switching one side to
    // writeValue would add a type tag the other side does not expect.
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(type);
    dest.writeValue(typeId);
    dest.writeParcelable(requirement, flags);
    dest.writeParcelable(defect, flags);
    dest.writeParcelable(ticket, flags);
    dest.writeValue(userId);
    dest.writeValue(workspace);
    dest.writeValue(commentCount);
    dest.writeValue(attachmentCount);
  }
}
