/*
 * Records that one user liked one topic, scoped to a workspace and customer, and can travel as a
 * Parcel. writeToParcel writes id, topic, liker, workspace and customer in order, and the
 * constructor used by CREATOR reads them in the same order. The nested topic is written in full,
 * including its attachment list, so the size of each like grows with its topic.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TRBTopicLikes  implements Parcelable{
    private Integer id;
    private TRBTopics trbTopics;
    private Users liker;
    private Workspace workspace;
    private Customer customer;

    public TRBTopicLikes()
    {
        super();
    }

    protected TRBTopicLikes(final Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        trbTopics = (TRBTopics) in.readParcelable(TRBTopics.class.getClassLoader());
        // The liker is rebuilt as its own user object from the parcel.
        liker = (Users) in.readParcelable(Users.class.getClassLoader());
        workspace = (Workspace) in.readParcelable(Workspace.class.getClassLoader());
        // No cast is needed, because readParcelable's return type is inferred from the field.
        customer =  in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * createFromParcel calls the Parcel constructor, and newArray(n) returns n null slots.
     */
    public static final Creator<TRBTopicLikes> CREATOR = new Creator<TRBTopicLikes>() {
        @Override
        public TRBTopicLikes createFromParcel(final Parcel in) {
            return new TRBTopicLikes(in);
        }

        @Override
        public TRBTopicLikes[] newArray(final int size) {
            return new TRBTopicLikes[size];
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

    public TRBTopics getTrbTopics() {
        return trbTopics;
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

    public void setTrbTopics(TRBTopics trbTopics) {
        this.trbTopics = trbTopics;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        // Zero reports no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // This order must stay identical to the constructor's reads.
        dest.writeValue(id);
        dest.writeParcelable(trbTopics, flags);
        dest.writeParcelable(liker, flags);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
