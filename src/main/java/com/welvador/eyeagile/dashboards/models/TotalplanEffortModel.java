/*
 * Carries weekly effort totals (planned time, actual time and planned cost) with the week's start
 * and end dates. All of them are held as strings and parceled in a fixed order.
 */
package com.welvador.eyeagile.dashboards.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TotalplanEffortModel implements Parcelable {
    /**
     * All five values are strings, so no numeric or date parsing happens here, and any arithmetic
     * needs conversion by the caller.
     */
    private String totalPlanEffortTime;
    private String totalActualTime;
    private String totalPlanEffortCost;
    private String weekStartDate;
    private String weekEndDate;

    public TotalplanEffortModel() {
    }

    /**
     * Reads planned time, actual time, planned cost, week start and week end. Every field is a
     * string, so a mismatch with writeToParcel raises no error and silently swaps values, for
     * example putting weekEndDate into weekStartDate.
     */
    protected TotalplanEffortModel(Parcel in) {
        totalPlanEffortTime = in.readString();
        totalActualTime = in.readString();
        totalPlanEffortCost = in.readString();
        weekStartDate = in.readString();
        weekEndDate = in.readString();
    }

    public static final Creator<TotalplanEffortModel> CREATOR = new Creator<TotalplanEffortModel>() {
        @Override
        public TotalplanEffortModel createFromParcel(Parcel in) {
            return new TotalplanEffortModel(in);
        }

        @Override
        public TotalplanEffortModel[] newArray(int size) {
            return new TotalplanEffortModel[size];
        }
    };

    public String getTotalActualTime() {
        return totalActualTime;
    }

    public String getTotalPlanEffortCost() {
        return totalPlanEffortCost;
    }

    public String getTotalPlanEffortTime() {
        return totalPlanEffortTime;
    }

    public String getWeekEndDate() {
        return weekEndDate;
    }

    public String getWeekStartDate() {
        return weekStartDate;
    }

    public void setTotalActualTime(String totalActualTime) {
        this.totalActualTime = totalActualTime;
    }

    public void setTotalPlanEffortCost(String totalPlanEffortCost) {
        this.totalPlanEffortCost = totalPlanEffortCost;
    }

    public void setTotalPlanEffortTime(String totalPlanEffortTime) {
        this.totalPlanEffortTime = totalPlanEffortTime;
    }

    public void setWeekEndDate(String weekEndDate) {
        this.weekEndDate = weekEndDate;
    }

    public void setWeekStartDate(String weekStartDate) {
        this.weekStartDate = weekStartDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(totalPlanEffortTime);
        dest.writeString(totalActualTime);
        dest.writeString(totalPlanEffortCost);
        dest.writeString(weekStartDate);
        dest.writeString(weekEndDate);
    }
}
