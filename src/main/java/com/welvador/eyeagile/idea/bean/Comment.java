/*
 * Stores a comment's text, id and workspace, plus the type and id of the entity it belongs to, and
 * carries them across a Parcel. The constructor reads back in the order writeToParcel writes: base
 * fields, workspace, text, id, entity type, entity id.
 */
package com.welvador.eyeagile.idea.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class Comment extends BaseEntity implements Parcelable {
    private Workspace workspace;
    private String comment;
    private Integer id;
    /**
     * entityType together with entityId points at the commented record. The pair is kept as a
     * plain string and number, not as an object reference.
     */
    private String entityType;
    private Integer entityId;


    public Comment() {
    }

    protected Comment(Parcel in) {
        super(in);
        // The workspace is read before the text because writeToParcel writes it first. Swapping
        // either side alone would make every later read take the wrong value.
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        comment = in.readString();
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        entityType = in.readString();
        entityId = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeString(comment);
        dest.writeValue(id);
        dest.writeString(entityType);
        dest.writeValue(entityId);
    }

    public static final Parcelable.Creator<Comment> CREATOR = new Parcelable.Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public String getComment() {
        return comment;
    }

    public Integer getEntityId() {
        return entityId;
    }

    public String getEntityType() {
        return entityType;
    }

    public Integer getId() {
        return id;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setEntityId(Integer entityId) {
        this.entityId = entityId;
    }

    public void setEntityType(String entityType) {
        this.entityType = entityType;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
}
