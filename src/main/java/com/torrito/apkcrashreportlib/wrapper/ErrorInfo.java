/*
 * Holds the user, module, app, version and device IMEI details that the upload service puts into
 * the crash report and its request, and is Serializable so it can travel as an intent extra. A
 * lazily created shared instance is available through getInstance alongside ordinary construction.
 */
package com.torrito.apkcrashreportlib.wrapper;

import java.io.Serializable;

/**
 * Wrapper class to accommodate the module name, app name, device IMEI, user name, app version details.
 */
public class ErrorInfo implements Serializable
{
	/**
	 * Static, so it is not part of the serialized form; a deserialized copy is a separate object
	 * from this shared one.
	 */
	public static ErrorInfo errorInfo;
	private String userName;
	private String moduleName;
	private String appName;
	private String versionName;
	private String deviceIMEI;

	/**
	 * 
	 * @return instance of ErrorInfo
	 */
	public static ErrorInfo getInstance()
	{
		if (errorInfo == null)
		{
			errorInfo = new ErrorInfo();
		}
		return errorInfo;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getModuleName()
	{
		return moduleName;
	}

	public void setModuleName(String moduleName)
	{
		this.moduleName = moduleName;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getVersionName()
	{
		return versionName;
	}

	public void setVersionName(String versionName)
	{
		this.versionName = versionName;
	}

	public String getDeviceIMEI()
	{
		return deviceIMEI;
	}

	public void setDeviceIMEI(String deviceIMEI)
	{
		this.deviceIMEI = deviceIMEI;
	}
}
