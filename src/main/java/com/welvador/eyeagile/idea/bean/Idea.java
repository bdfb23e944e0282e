/*
 * Holds one idea record with its scalar fields, its approver, status, priority, workspace and a
 * set of tags, and flattens it into an Android Parcel and back. writeToParcel and the protected
 * Parcel constructor form a pair: the constructor must read every field in exactly the order the
 * writer puts it down, starting with the BaseEntity part. CREATOR is the entry point the platform
 * uses to reach that constructor. Nested objects are written and read through their own Parcelable
 * code.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Idea extends BaseEntity implements  Parcelable{

    private Integer id;

    private String psid;

    private String wsId;

    private String name;

    private String description;

    private Integer attachmentCount;

    private String approvedAs;

    private String approvedOn;

    private Integer ideaCommentcount;

    /**
     * Starts as an empty set rather than null, so an Idea built with the no-argument constructor
     * can be written to a parcel straight away; writeToParcel calls toArray on this set, so it
     * must not be null when the object is parcelled.
     */
    private Set<Tag> tags = new HashSet<Tag>();

    private Users approver;

    private Status status;

    private PriorityValue priorityValue;

    private Workspace workspace;

    public String ideaType;


    public Idea() {
    }

    public String getApprovedAs() {
        return approvedAs;
    }

    public String getApprovedOn() {
        return approvedOn;
    }

    public Users getApprover() {
        return approver;
    }

    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public String getDescription() {
        return description;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdeaCommentcount() {
        return ideaCommentcount;
    }

    public String getIdeaType() {
        return ideaType;
    }

    public String getName() {
        return name;
    }


    public PriorityValue getPriorityValue() {
        return priorityValue;
    }

    public String getPsid() {
        return psid;
    }

    public Status getStatus() {
        return status;
    }

    public Set<Tag> getTags() {
        return tags;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public String getWsId() {
        return wsId;
    }


    public void setApprovedAs(String approvedAs) {
        this.approvedAs = approvedAs;
    }

    public void setApprovedOn(String approvedOn) {
        this.approvedOn = approvedOn;
    }

    public void setApprover(Users approver) {
        this.approver = approver;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdeaCommentcount(Integer ideaCommentcount) {
        this.ideaCommentcount = ideaCommentcount;
    }

    public void setIdeaType(String ideaType) {
        this.ideaType = ideaType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriorityValue(PriorityValue priorityValue) {
        this.priorityValue = priorityValue;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Stores the given set itself, not a copy, so later changes the caller makes to that set show
     * up in this Idea and in what writeToParcel writes.
     */
    public void setTags(Set<Tag> tags) {
        this.tags = tags;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public void setWsId(String wsId) {
        this.wsId = wsId;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The BaseEntity part goes first, matching super(in) as the first step of the Parcel
        // constructor.
        super.writeToParcel(dest, flags);
        dest.writeString(this.approvedOn);
        dest.writeParcelable(this.approver, flags);
        // The Integer fields go through writeValue, which writes a type tag first and so keeps
        // null distinct from any number; readValue then gives back either null or a boxed Integer.
        dest.writeValue(this.attachmentCount);
        dest.writeString(this.description);
        dest.writeValue(this.id);
        dest.writeValue(this.ideaCommentcount);
        dest.writeString(this.name);
        dest.writeParcelable(this.priorityValue, flags);
        dest.writeString(this.psid);
        dest.writeParcelable(this.status, flags);
        dest.writeParcelable(this.workspace, flags);
        dest.writeString(this.ideaType);
        dest.writeString(this.wsId);
        // approvedAs is written after wsId and just before the tags, not beside approvedOn; the
        // reader follows the same order, so moving either line alone would shift every later
        // field.
        dest.writeString(this.approvedAs);
        // writeTypedList needs a List, so the set is copied to an array and wrapped. The order
        // follows HashSet iteration; for example, three tags are written as a count of 3 followed
        // by each Tag in turn.
        dest.writeTypedList(Arrays.asList(tags.toArray(new Tag[tags.size()])));
    }

    /**
     * Each read must match the type and position of the corresponding write above; otherwise every
     * later value is taken from the wrong bytes.
     */
    protected Idea(Parcel in) {
        super(in);
        this.approvedOn = in.readString();
        // Nested parcelables are read with their own class's loader so the platform can find the
        // class recorded in the parcel.
        this.approver = in.readParcelable(Users.class.getClassLoader());
        this.attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.description = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ideaCommentcount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.name = in.readString();
        this.priorityValue = in.readParcelable(PriorityValue.class.getClassLoader());
        this.psid = in.readString();
        this.status = in.readParcelable(Status.class.getClassLoader());
        this.workspace = in.readParcelable(Workspace.class.getClassLoader());
        this.ideaType = in.readString();
        this.wsId = in.readString();
        this.approvedAs = in.readString();
        // readTypedList fills an existing list, so an empty one is made first and its contents are
        // then moved into a new HashSet, which merges any tags that Tag's equality treats as
        // equal.
        ArrayList<Tag> tagList = new ArrayList<Tag>();
        in.readTypedList(tagList, Tag.CREATOR);
        this.tags = new HashSet<Tag>(tagList);

    }

    /**
     * Called by the framework, and by readParcelable wherever an Idea is nested, to rebuild an
     * Idea; newArray supplies a typed array for array reads.
     */
    public static final Parcelable.Creator<Idea> CREATOR = new Parcelable.Creator<Idea>() {
        @Override
        public Idea createFromParcel(Parcel source) {
            return new Idea(source);
        }

        @Override
        public Idea[] newArray(int size) {
            return new Idea[size];
        }
    };
}
