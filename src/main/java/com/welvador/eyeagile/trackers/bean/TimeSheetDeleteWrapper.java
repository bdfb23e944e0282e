/*
 * Holds two lists of integer ids, one for timesheets and one for timesheet groups. It only stores
 * and returns the lists; it does not check, copy or parcel them.
 */
package com.welvador.eyeagile.trackers.bean;

import java.util.List;

public class TimeSheetDeleteWrapper {
    /**
     * Either list may be null if its setter is never called.
     */
    private List<Integer> timeSheet;
    private List<Integer> timeSheetGroup;

    public List<Integer> getTimeSheet() {
        return timeSheet;
    }

    public List<Integer> getTimeSheetGroup() {
        return timeSheetGroup;
    }

    public void setTimeSheet(List<Integer> timeSheet) {
        this.timeSheet = timeSheet;
    }

    public void setTimeSheetGroup(List<Integer> timeSheetGroup) {
        this.timeSheetGroup = timeSheetGroup;
    }
}
