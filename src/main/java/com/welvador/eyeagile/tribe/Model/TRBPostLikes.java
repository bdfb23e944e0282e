/*
 * Records one like on a post: which post, which user liked it, and the workspace and customer it
 * belongs to, under an Integer id. It is Parcelable. The Parcel constructor reached through
 * CREATOR reads the id, post, liker, workspace and customer in the same order that writeToParcel
 * writes them, so the two methods must change together.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBPostLikes implements Parcelable {
    private Integer id;
    private TRBPost trbPost;
    private Users liker;
    private Workspace workspace;
    private Customer customer;

    public static final Creator<TRBPostLikes> CREATOR = new Creator<TRBPostLikes>() {
        @Override
        public TRBPostLikes createFromParcel(Parcel in) {
            return new TRBPostLikes(in);
        }

        @Override
        public TRBPostLikes[] newArray(int size) {
            return new TRBPostLikes[size];
        }
    };

    public Customer getCustomer() {
        return customer;
    }

    public Integer getId() {
        return id;
    }

    public Users getLiker() {
        return liker;
    }

    public TRBPost getTrbPost() {
        return trbPost;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLiker(Users liker) {
        this.liker = liker;
    }

    public void setTrbPost(TRBPost trbPost) {
        this.trbPost = trbPost;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    // Default constructor
    public TRBPostLikes() {
    }

    // Parcelable constructor
    protected TRBPostLikes(Parcel in) {
        // readValue returns Object, so a cast is needed. A null id written by writeValue is read
        // back as null, not zero.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbPost = in.readParcelable(TRBPost.class.getClassLoader());
        liker = in.readParcelable(Users.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The caller's flags are passed on to each nested writeParcelable call, so the post,
        // liker, workspace and customer are written under the same conditions as this object.
        dest.writeValue(id);
        dest.writeParcelable(trbPost, flags);
        dest.writeParcelable(liker, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
