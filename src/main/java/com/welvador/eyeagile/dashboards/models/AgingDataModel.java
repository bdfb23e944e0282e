/*
 * Forms the middle level of the aging data: a type label plus a list of AgingDashboardStatus
 * items, parceled so the nested list travels with it.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class AgingDataModel implements Parcelable {
    private String type;
    private ArrayList<AgingDashboardStatus> priorityData;

    public AgingDataModel() {
    }

    /**
     * The nested list is rebuilt through AgingDashboardStatus.CREATOR, so it must be read at the
     * same position writeToParcel wrote it, right after type.
     */
    protected AgingDataModel(Parcel in) {
        type = in.readString();
        priorityData = in.createTypedArrayList(AgingDashboardStatus.CREATOR);
    }

    public static final Creator<AgingDataModel> CREATOR = new Creator<AgingDataModel>() {
        @Override
        public AgingDataModel createFromParcel(Parcel in) {
            return new AgingDataModel(in);
        }

        @Override
        public AgingDataModel[] newArray(int size) {
            return new AgingDataModel[size];
        }
    };

    public ArrayList<AgingDashboardStatus> getPriorityData() {
        return priorityData;
    }

    public String getType() {
        return type;
    }

    public void setPriorityData(ArrayList<AgingDashboardStatus> priorityData) {
        this.priorityData = priorityData;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        // A null priorityData stays null across parceling rather than becoming an empty list.
        dest.writeTypedList(priorityData);
    }
}
