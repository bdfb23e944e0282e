/*
 * Represents a feed post with its content, owner, counters, attachments, target spaces and
 * connections, a topic and an optional nested post, and flattens the whole graph into an Android
 * Parcel. Nested model objects are written with writeParcelable or list writes, so their own
 * writeToParcel methods run inside this one and their CREATORs rebuild them on read. The order in
 * writeToParcel, which differs from the field declaration order, is the wire layout, and the
 * Parcel constructor must read in that same order.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

import java.util.ArrayList;
import java.util.List;

public class TRBPost implements Parcelable {

    public TRBPost() {
    }
    /**
     * Package-private, unlike the other fields, so same-package code can reach the list without
     * the accessor.
     */
    List<TRBPostAttachment> trbPostAttachments;
    private Integer id;

    /**
     * The count is stored on its own and is not derived from the size of trbPostAttachments.
     */
    public Integer getAttachmentCount() {
        return attachmentCount;
    }

    public void setAttachmentCount(Integer attachmentCount) {
        this.attachmentCount = attachmentCount;
    }

    private Integer attachmentCount;
    private String postContent;
    private String postJson;
    private Users owner;
    private Integer likesCount;
    private Integer commentCount;
    /**
     * trbSpaces holds full space objects, while spaceList below holds plain Integer values. The
     * two lists are stored and parcelled independently.
     */
    private List<TRBSpaces> trbSpaces;
    private List<Users> trbConnections;
    private TRBTopics trbTopics;
    private String type;
    private String category;
    /**
     * A post may contain another post of the same class, which is parcelled recursively with the
     * same layout.
     */
    private TRBPost trbPost;
    private Long modifiedTime;
    private Long createdTime;
    private Boolean isLiked;
    private List<Integer> connectionList;
    private List<Integer> spaceList;
    private String postCreateType;
    private Users connection;
    private TRBSpaces space;
    private Workspace workspace;
    private Customer customer;

    /**
     * Lists read with readList are created empty first and then filled in place. writeList of a
     * null list writes a length of -1, which readList treats as no elements. So a null attachment,
     * spaces, connectionList or spaceList list comes back as an empty ArrayList: a post sent with
     * trbPostAttachments null arrives with a list of size 0.
     */
    protected TRBPost(Parcel in) {
        trbPostAttachments = new ArrayList<>();
        in.readList(trbPostAttachments, TRBPostAttachment.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        postContent = in.readString();
        postJson = in.readString();
        owner = in.readParcelable(Users.class.getClassLoader());
        likesCount = (Integer) in.readValue(Integer.class.getClassLoader());
        commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        trbSpaces = new ArrayList<>();
        in.readList(trbSpaces, TRBSpaces.class.getClassLoader());
        // Uses Users.CREATOR directly. Unlike the readList fields, a null list stays null here,
        // because writeTypedList records -1 and createTypedArrayList then returns null.
        trbConnections = in.createTypedArrayList(Users.CREATOR);
        trbTopics = in.readParcelable(TRBTopics.class.getClassLoader());
        type = in.readString();
        category = in.readString();
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        modifiedTime = (Long) in.readValue(Long.class.getClassLoader());
        createdTime = (Long) in.readValue(Long.class.getClassLoader());
        isLiked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Read after isLiked, not where the field is declared, to match its position in
        // writeToParcel.
        attachmentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        connectionList = new ArrayList<>();
        in.readList(connectionList, Integer.class.getClassLoader());
        spaceList = new ArrayList<>();
        in.readList(spaceList, Integer.class.getClassLoader());
        postCreateType = in.readString();
        connection = in.readParcelable(Users.class.getClassLoader());
        space = in.readParcelable(TRBSpaces.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        customer = (Customer) in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element with writeValue, so every element must be a type Parcel
        // can write, such as a Parcelable or an Integer.
        dest.writeList(trbPostAttachments);
        dest.writeValue(id);
        dest.writeString(postContent);
        dest.writeString(postJson);
        dest.writeParcelable(owner, flags);
        dest.writeValue(likesCount);
        dest.writeValue(commentCount);
        dest.writeList(trbSpaces);
        // Must stay paired with createTypedArrayList(Users.CREATOR). Changing the call on one side
        // only would break the layout for every field after it.
        dest.writeTypedList(trbConnections);
        dest.writeParcelable(trbTopics, flags);
        dest.writeString(type);
        dest.writeString(category);
        // Recurses into the nested post's writeToParcel, or writes a null marker when there is
        // none.
        dest.writeParcelable(trbPost, flags);
        dest.writeValue(modifiedTime);
        dest.writeValue(createdTime);
        dest.writeValue(isLiked);
        dest.writeValue(attachmentCount);
        dest.writeList(connectionList);
        dest.writeList(spaceList);
        dest.writeString(postCreateType);
        dest.writeParcelable(connection, flags);
        dest.writeParcelable(space, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }

    public static final Creator<TRBPost> CREATOR = new Creator<TRBPost>() {
        @Override
        public TRBPost createFromParcel(Parcel in) {
            return new TRBPost(in);
        }

        @Override
        public TRBPost[] newArray(int size) {
            return new TRBPost[size];
        }
    };

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getPostContent() {
        return postContent;
    }

    public void setPostContent(String postContent) {
        this.postContent = postContent;
    }

    public String getPostJson() {
        return postJson;
    }

    public void setPostJson(String postJson) {
        this.postJson = postJson;
    }

    public Users getOwner() {
        return owner;
    }

    public void setOwner(Users owner) {
        this.owner = owner;
    }

    public Integer getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(Integer likesCount) {
        this.likesCount = likesCount;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public List<TRBSpaces> getTrbSpaces() {
        return trbSpaces;
    }

    public void setTrbSpaces(List<TRBSpaces> trbSpaces) {
        this.trbSpaces = trbSpaces;
    }

    public List<Users> getTrbConnections() {
        return trbConnections;
    }

    public void setTrbConnections(List<Users> trbConnections) {
        this.trbConnections = trbConnections;
    }

    public TRBTopics getTrbTopics() {
        return trbTopics;
    }

    public void setTrbTopics(TRBTopics trbTopics) {
        this.trbTopics = trbTopics;
    }

    public List<TRBPostAttachment> getTrbPostAttachments() {
        return trbPostAttachments;
    }

    public void setTrbPostAttachments(List<TRBPostAttachment> trbPostAttachments) {
        this.trbPostAttachments = trbPostAttachments;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public Long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Long createdTime) {
        this.createdTime = createdTime;
    }

    public Boolean getLiked() {
        return isLiked;
    }

    /**
     * Returns the same field as getLiked. Both return the boxed flag, which may be null.
     */
    public Boolean isLiked() {
        return isLiked;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
    }

    public List<Integer> getConnectionList() {
        return connectionList;
    }

    public void setConnectionList(List<Integer> connectionList) {
        this.connectionList = connectionList;
    }

    public List<Integer> getSpaceList() {
        return spaceList;
    }

    public void setSpaceList(List<Integer> spaceList) {
        this.spaceList = spaceList;
    }

    public String getPostCreateType() {
        return postCreateType;
    }

    public void setPostCreateType(String postCreateType) {
        this.postCreateType = postCreateType;
    }

    public Users getConnection() {
        return connection;
    }

    public void setConnection(Users connection) {
        this.connection = connection;
    }

    public TRBSpaces getSpace() {
        return space;
    }

    public void setSpace(TRBSpaces space) {
        this.space = space;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }
}
