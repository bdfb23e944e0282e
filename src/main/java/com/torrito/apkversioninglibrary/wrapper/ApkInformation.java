/*
 * Holds one app package's details as plain mutable fields, each with a getter and a setter: names
 * and launcher activity, type and version, release notes, notification text, file, icon and script
 * locations, three long time values and a module. Nothing is checked or copied, so the
 * ReleaseNotes and ApkModule objects given to the setters are stored by reference and shared with
 * the caller. Unlike ReleaseNotes and Defects, this class does not implement Parcelable.
 */
package com.torrito.apkversioninglibrary.wrapper;

public class ApkInformation {

    /**
     * Primitive int, so it reads as 0 until setId is called.
     */
    private int id;

    private String appName;

    private String appPackageName;

    private String appLauncherActivity;

    private String type;

    /**
     * Kept as a String, so any ordering of versions has to be done by the caller.
     */
    private String version;

    /**
     * Null until setReleaseNotes is called; callers must check before reading its fields.
     */
    private ReleaseNotes releaseNotes;

    private String notificationMessage;

    /**
     * fileName and filePath are set separately, and nothing here keeps them in agreement.
     */
    private String fileName;

    private String filePath;

    /**
     * Icon path and icon name are likewise independent; neither is derived from the other.
     */
    private String appIconPath;

    private String appIconName;

    private String scriptFilePath;

    /**
     * The three time fields are primitive longs that start at 0, so a zero cannot be told apart
     * from a value that was never set.
     */
    private long notificationDate;

    private long expiryDate;

    private long serverDate;

    private ApkModule apkModule;

    public ApkModule getApkModule() {
        return apkModule;
    }

    public String getAppIconName() {
        return appIconName;
    }

    public String getAppIconPath() {
        return appIconPath;
    }

    public String getAppLauncherActivity() {
        return appLauncherActivity;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getId() {
        return id;
    }

    public long getNotificationDate() {
        return notificationDate;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public ReleaseNotes getReleaseNotes() {
        return releaseNotes;
    }

    public String getScriptFilePath() {
        return scriptFilePath;
    }

    public long getServerDate() {
        return serverDate;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public void setApkModule(ApkModule apkModule) {
        this.apkModule = apkModule;
    }

    public void setAppIconName(String appIconName) {
        this.appIconName = appIconName;
    }

    public void setAppIconPath(String appIconPath) {
        this.appIconPath = appIconPath;
    }

    public void setAppLauncherActivity(String appLauncherActivity) {
        this.appLauncherActivity = appLauncherActivity;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotificationDate(long notificationDate) {
        this.notificationDate = notificationDate;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setReleaseNotes(ReleaseNotes releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public void setScriptFilePath(String scriptFilePath) {
        this.scriptFilePath = scriptFilePath;
    }

    public void setServerDate(long serverDate) {
        this.serverDate = serverDate;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

}
