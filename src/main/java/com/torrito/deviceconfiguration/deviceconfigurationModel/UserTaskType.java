package com.torrito.deviceconfiguration.deviceconfigurationModel;

/**
 * Task type of a DeviceConfiguration ("deviceTaskType" in the JSON): basic, database, method or
 * notification.
 */
public class UserTaskType {

    private int id;
    private String type;

    public String getType() {
        return type;
    }
}
