/*
 * Models a comment on a post: its text, the author and the last editor, modification and creation
 * times, file attachments, a type string, and a list of replies that are themselves comments. It
 * implements Parcelable so it can be passed in Intents or Bundles. writeToParcel writes each field
 * in a fixed sequence, and the Parcel constructor reached through CREATOR reads them back in the
 * same sequence. The two must stay aligned, or every later field is read from the wrong place.
 * Replies nest recursively, so a whole comment tree is written and restored.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.List;

public class TRBPostComments implements Parcelable {
    private Integer id;
    private TRBPost trbPost;
    private String commentText;
    private Users creator;
    private Users lastModifier;
    private Long modifiedTime;
    private Long createdTime;
    private List<TRBPostCommentsAttachment> trbPostCommentsAttachments;
    private String type;
    /**
     * Replies to this comment. Each entry is another TRBPostComments, so the structure can nest to
     * any depth.
     */
    private List<TRBPostComments> trbInnerPostComments;
    private Workspace workspace;
    private Customer customer;

    public static final Creator<TRBPostComments> CREATOR = new Creator<TRBPostComments>() {
        @Override
        public TRBPostComments createFromParcel(Parcel in) {
            return new TRBPostComments(in);
        }

        @Override
        public TRBPostComments[] newArray(int size) {
            return new TRBPostComments[size];
        }
    };

    public String getCommentText() {
        return commentText;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public Users getCreator() {
        return creator;
    }

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public Users getLastModifier() {
        return lastModifier;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public List<TRBPostComments> getTrbInnerPostComments() {
        return trbInnerPostComments;
    }

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public List<TRBPostCommentsAttachment> getTrbPostCommentsAttachments() {
        return trbPostCommentsAttachments;
    }

    public String getType() {
        return type;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCommentText(String commentText) {
        this.commentText = commentText;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(Users creator) {
        this.creator = creator;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastModifier(Users lastModifier) {
        this.lastModifier = lastModifier;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setTrbInnerPostComments(List<TRBPostComments> trbInnerPostComments) {
        this.trbInnerPostComments = trbInnerPostComments;
    }

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setTrbPostCommentsAttachments(List<TRBPostCommentsAttachment> trbPostCommentsAttachments) {
        this.trbPostCommentsAttachments = trbPostCommentsAttachments;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostComments() {
    }

    // Parcelable constructor
    protected TRBPostComments(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        commentText = in.readString();
        creator = in.readParcelable(Users.class.getClassLoader());
        lastModifier = in.readParcelable(Users.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        // The attachments list is created here and then filled by readList, which does not return
        // a list. After unparceling, this field is therefore always a non-null ArrayList, even
        // when no entries were added.
        trbPostCommentsAttachments = new ArrayList<>();
        in.readList(trbPostCommentsAttachments, TRBPostCommentsAttachment.class.getClassLoader());
        type = in.readString();
        // createTypedArrayList uses this class's own CREATOR for each element, so every reply is
        // rebuilt by a recursive call to this constructor. It pairs with writeTypedList in
        // writeToParcel, which writes the elements without per-item class names.
        trbInnerPostComments = in.createTypedArrayList(TRBPostComments.CREATOR);
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeParcelable(trbPost, flags);
        dest.writeString(commentText);
        dest.writeParcelable(creator, flags);
        dest.writeParcelable(lastModifier, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        // writeList stores each attachment with its type information through writeValue. This
        // matches readList with the attachment class loader in the constructor, so changing this
        // call to writeTypedList would require changing the read side to match.
        dest.writeList(trbPostCommentsAttachments);
        dest.writeString(type);
        // Replies are written as a typed list, so every entry must be a TRBPostComments. A null
        // list is written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(trbInnerPostComments);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
