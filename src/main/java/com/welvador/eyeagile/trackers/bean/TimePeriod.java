/*
 * Represents a time period with start and end values, an id and a Workspace, parceled for passing
 * between Android components. Both bounds are boxed Longs written with writeValue, so null bounds
 * survive the round trip. The parcel constructor reads the end before the start, exactly as
 * writeToParcel writes them.
 */
package com.welvador.eyeagile.trackers.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvador.eyeagile.common.bean.BaseEntity;
import com.welvador.eyeagile.common.bean.Workspace;

public class TimePeriod extends BaseEntity implements Parcelable {
    /**
     * Nothing in this class compares endPeriod with startPeriod, so no order between them is
     * enforced here.
     */
    private Long endPeriod;
    private Integer id;
    private Long startPeriod;
    private Workspace workspace;

    public TimePeriod() {
    }

    protected TimePeriod(Parcel in) {
        // BaseEntity's data is read first, then endPeriod, id, startPeriod and workspace.
        super(in);
        endPeriod = (Long) in.readValue(Long.class.getClassLoader());
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        startPeriod = (Long) in.readValue(Long.class.getClassLoader());
        workspace = in.readParcelable(Workspace.class.getClassLoader());
    }

    public static final Creator<TimePeriod> CREATOR = new Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel in) {
            return new TimePeriod(in);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };

    public Long getEndPeriod() {
        return endPeriod;
    }

    public Integer getId() {
        return id;
    }

    public Long getStartPeriod() {
        return startPeriod;
    }

    public Workspace getWorkspace() {
        return workspace;
    }

    public void setEndPeriod(Long endPeriod) {
        this.endPeriod = endPeriod;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStartPeriod(Long startPeriod) {
        this.startPeriod = startPeriod;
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
        // The order here is BaseEntity data, endPeriod, id, startPeriod, workspace; keep it in
        // step with the constructor.
        super.writeToParcel(dest, flags);
        dest.writeValue(endPeriod);
        dest.writeValue(id);
        dest.writeValue(startPeriod);
        dest.writeParcelable(workspace, flags);
    }
}
