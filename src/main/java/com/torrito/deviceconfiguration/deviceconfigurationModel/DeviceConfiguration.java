/*
 * Holds one configurable task as plain fields with getters and setters. In this code, Gson
 * serializes lists of these objects to JSON for storage, using its defaults, so the stored keys
 * match the field names, such as isExecutedOnApp. The scheduled date is kept as an unparsed
 * string.
 */
package com.torrito.deviceconfiguration.deviceconfigurationModel;

/**
 * This class keeps DeviceConfiguration entity details.
 */
public class DeviceConfiguration {

    private int id;
    private String value;
    private String name;
    /**
     * This field keeps its "is" prefix, so in the JSON it appears as isExecutedOnApp, while its
     * accessors are isExecutedOnApp() and setExecutedOnApp().
     */
    private boolean isExecutedOnApp;
    private UserTaskType deviceTaskType;
    private String scheduledDate;

    public UserTaskType getDeviceTaskType() {
        return deviceTaskType;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getScheduledDate() {
        return scheduledDate;
    }

    public String getValue() {
        return value;
    }

    public boolean isExecutedOnApp() {
        return isExecutedOnApp;
    }

    public void setDeviceTaskType(UserTaskType deviceTaskType) {
        this.deviceTaskType = deviceTaskType;
    }

    public void setExecutedOnApp(boolean executedOnApp) {
        isExecutedOnApp = executedOnApp;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheduledDate(String scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
