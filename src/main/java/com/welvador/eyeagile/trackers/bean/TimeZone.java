/*
 * Holds two strings, ACTUAL and SHOW, with plain getters and setters. It does not implement
 * Parcelable.
 */
package com.welvador.eyeagile.trackers.bean;

public class TimeZone {

    private String ACTUAL;

    public String getACTUAL() {
        return ACTUAL;
    }

    public String getSHOW() {
        return SHOW;
    }

    public void setACTUAL(String ACTUAL) {
        this.ACTUAL = ACTUAL;
    }

    public void setSHOW(String SHOW) {
        this.SHOW = SHOW;
    }

    /**
     * Although declared last, SHOW is used by the accessors above it.
     */
    private String SHOW;
}
