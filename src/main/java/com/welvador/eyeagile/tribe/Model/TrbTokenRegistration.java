/*
 * Carries a device token registration (user, request id, type, device id, workspace, customer and
 * numeric id) across an Android Parcel. It has the same shape as the user registration model plus
 * deviceId, which is written and read between type and workspace. writeToParcel and the Parcel
 * constructor must keep an identical field order, because nothing in a Parcel marks where one
 * field ends.
 */
package com.welvador.eyeagile.tribe.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.Customer;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.Workspace;

public class TrbTokenRegistration implements Parcelable{

    private Customer customer;
    private String deviceId;
    private Integer id;
    private Users user;
    private String requestId;
    private String type;
    private Workspace workspace;

    public TrbTokenRegistration() {
    }

    /**
     * The order here is id, user, requestId, type, deviceId, workspace, customer, matching
     * writeToParcel. Moving deviceId in only one of the two places would shift every read after
     * it.
     */
    protected TrbTokenRegistration(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        user = in.readParcelable(Users.class.getClassLoader());
        requestId = in.readString();
        type = in.readString();
        deviceId = in.readString();
        workspace = in.readParcelable(Workspace.class.getClassLoader());
        customer = in.readParcelable(Customer.class.getClassLoader());
    }

    /**
     * Android finds this public static CREATOR by name to build instances and arrays from a
     * Parcel.
     */
    public static final Creator<TrbTokenRegistration> CREATOR = new Creator<TrbTokenRegistration>() {
        @Override
        public TrbTokenRegistration createFromParcel(Parcel in) {
            return new TrbTokenRegistration(in);
        }

        @Override
        public TrbTokenRegistration[] newArray(int size) {
            return new TrbTokenRegistration[size];
        }
    };

    public Customer getCustomer() {
        return customer;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Integer getId() {
        return id;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getType() {
        return type;
    }

    public Users getUser() {
        return user;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boxed id goes through writeValue, so null is allowed. The string fields also accept
        // null through writeString.
        dest.writeValue(id);
        dest.writeParcelable(user, flags);
        dest.writeString(requestId);
        dest.writeString(type);
        dest.writeString(deviceId);
        dest.writeParcelable(workspace, flags);
        dest.writeParcelable(customer, flags);
    }
}
