/*
 * Runs as a started Android service that turns crash details delivered in an intent into a
 * timestamped .stacktrace file and uploads it. onStartCommand reads the server base URL and upload
 * path from preferences, then a background thread builds the report text with getAdditionalInfo,
 * writes it with writeToFile and hands off to uploadCrashReport. The upload goes through
 * WebServiceCalls, and the file is deleted only after a success reply; without network a
 * connectivity receiver is enabled instead and the file is left in place. Each exit path ends in
 * stopService, which stops the service and kills the process.
 */
package com.torrito.apkcrashreportlib.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.torrito.apkcrashreportlib.ApkCrashReportAppUtil;
import com.torrito.apkcrashreportlib.Callback;
import com.torrito.apkcrashreportlib.Logs;
import com.torrito.apkcrashreportlib.PreferenceHelper;
import com.torrito.apkcrashreportlib.net.WebServiceCalls;
import com.torrito.apkcrashreportlib.receivers.ApkCrashReportConnectivityReceiver;
import com.torrito.apkcrashreportlib.wrapper.ErrorInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class UploadApkCrashReportService extends Service
{
	private final String TAG = UploadApkCrashReportService.class.getSimpleName();
	/**
	 * Result of the last writeToFile call; stays false when the intent lacks a directory or
	 * ErrorInfo, and uploadCrashReport checks it before sending anything.
	 */
	boolean mIsCrashReportFileWritten;
	/**
	 * Loaded from preferences on each start; a null value here or in mUrlUploadCrashReport makes
	 * uploadCrashReport skip the upload.
	 */
	private String mBaseUrl;
	private String mUrlUploadCrashReport;
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported, so clients must start this service with startService.
		return null;

	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId)
	{
		Logs.i(TAG, "Inside onStartCommand");
		PreferenceHelper preferences = new PreferenceHelper(this);
		mBaseUrl = preferences.getStringPreference(PreferenceHelper.BASE_URL);
		mUrlUploadCrashReport = preferences.getStringPreference(PreferenceHelper.URL_UPLOAD_CRASH_REPORT);
		
		// With no extras there is nothing to report, so the process is ended at once and no worker
		// thread is started.
		if (intent == null || intent.getExtras() == null)
		{
			Logs.d(TAG, "Crash Report details intent data is null");
			stopService();
		} else
		{
			// File writing and the network call run off the main thread; the thread itself ends
			// the service through uploadCrashReport.
			Thread t = new Thread(new Runnable()
			{
				@SuppressLint("SimpleDateFormat")
				public void run()
				{
					Logs.i(TAG, "Inside Service's Background Thread");
					Bundle extras = intent.getExtras();
					String dirPath = extras.getString("CrashReportDirPath");
					String crashLog = extras.getString("CrashLogs");
					// These keys must match the ones set by the code that starts this service; a
					// missing key yields null.
					ErrorInfo errorInfoPojo = (ErrorInfo) extras.getSerializable("AdditionalInfo");
					// Must be non-null whenever an upload is attempted, since getHttpHeader calls
					// containsKey on it.
					HashMap<String, String> headers = (HashMap<String, String>) extras.getSerializable("FileUploadHeaders");
					Logs.i(TAG, "Bundle Data--->" + dirPath + "," + crashLog);
					// The same Date feeds both the file name and the report's Date line, so the
					// two agree.
					Date currentTime = new Date();
					String fileName = "CrashReport_"
							+ new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.getDefault()).format(currentTime);
					// Spaces, colons and dashes become underscores, so a time formatted as
					// dd-MM-yyyy hh:mm:ss aa turns into dd_MM_yyyy_hh_mm_ss_aa plus the
					// .stacktrace suffix, which keeps characters such as ':' out of the file name.
					fileName = fileName.toString().replaceAll(" ", "_");
					fileName = fileName.toString().replaceAll(":", "_");
					fileName = fileName.toString().replaceAll("-", "_") + ".stacktrace";
					if (dirPath == null || errorInfoPojo == null )
					{
						Logs.d(TAG, "Crash details not available");
					} else
					{
						mIsCrashReportFileWritten = writeToFile(getAdditionalInfo(currentTime, errorInfoPojo, crashLog), fileName,
								dirPath);
					}
					Logs.d(TAG, "Is Crash Report File Created --->" + mIsCrashReportFileWritten);
					// Called even when nothing was written; uploadCrashReport then sees the false
					// flag and just stops.
					uploadCrashReport(dirPath, errorInfoPojo, fileName, headers);
				}

			});
			t.start();
		}

		/*
		 * Have the intent delivered again if the process is killed before
		 * the service has finished.
		 */
		return START_REDELIVER_INTENT;
	}

	/**
	 * Build the crash report text with the app and device details.
	 * 
	 * @param currentTime
	 *            time of the crash report
	 * @param errorInfoPojo
	 *            app and user details
	 * @param crashLog
	 *            stack trace of the crash
	 * @return the crash report text
	 */
	public String getAdditionalInfo(Date currentTime, ErrorInfo errorInfoPojo, String crashLog)
	{
		Logs.i(TAG, "Inside getAdditionalInfo");
		// Unlike the file name, this stamp keeps its separators and adds the full time zone name.
		String s = "\n\nDate : "
				+ new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa zzzz", Locale.getDefault()).format(currentTime);
		String s1 = "\nUser name : " + errorInfoPojo.getUserName();
		String s2 = "\nModule Name : " + errorInfoPojo.getModuleName();
		String s3 = "\nApp Name : " + errorInfoPojo.getAppName();
		String s4 = "\nApp Version : " + errorInfoPojo.getVersionName();
		String s5 = "\nDevice Brand : " + android.os.Build.BRAND;
		String s6 = "\nDevice Model : " + android.os.Build.MODEL;
		String s7 = "\nDevice IMEI/Serial No : " + errorInfoPojo.getDeviceIMEI();
		// Getting screen resolution details.
		DisplayMetrics displaymetrics = getApplicationContext().getResources().getDisplayMetrics();
		String s8 = "\nScreen Resolution : " + displaymetrics.widthPixels + " x " + displaymetrics.heightPixels;
		String s9 = "\nScreen Density Dpi : " + displaymetrics.densityDpi;
		// Getting Android OS version details.
		String s10 = "\nAndroid OS Version : " + getAndroidVersion();
		// The stack trace goes last, after the Error label and a blank line; a null crashLog shows
		// up as the text null through string concatenation.
		String s11 = "\n\n" + crashLog;
		String additionalInfo ="\n----------------------------- CRASH REPORT COLLECTED -----------------------------"+ s +
				s1 + s2 + s3 + s4 + s5 + s6 + s7 + s8 + s9 + s10 + "\n\nError : " + s11;
		return additionalInfo;
	}
	
	/**
	 * Returns header values to be sent for crash report file upload. It must include values for versionname and imei.
	 * 
	 * @param inputHeaders
	 *            The Headers provided by client to be sent in submit crash report web-service.
	 * @return must include values for "versionname" and "imei"
	 */
	public HashMap<String, String> getHttpHeader(String imeiNo,String appVersion,HashMap<String, String> inputHeaders) 
	{
		Logs.i(TAG, "Inside getHttpHeader");
		// Mutates and returns the caller's own map: values the client already supplied for imei or
		// versionname are kept, only missing ones are filled in, and a null value becomes an empty
		// string.
		if (!inputHeaders.containsKey("imei")) 
		{
			inputHeaders.put("imei", imeiNo != null ? imeiNo : "");
		}
		if (!inputHeaders.containsKey("versionname")) 
		{
			inputHeaders.put("versionname", appVersion != null ? appVersion : "");
		}
		return inputHeaders;
	}
	
	/**
	 * Delete crash report file from directory.
	 * 
	 * @param pathFileName
	 *            full path of the crash report file
	 */
	private void deleteCrashReportFileFromDirectory(String pathFileName)
	{
		Logs.i(TAG, "Inside deleteCrashReportFileFromDirectory");
		// Null or blank paths are ignored, and the boolean returned by delete is not examined.
		if (pathFileName != null && !pathFileName.trim().isEmpty())
		{
			File stacktraceFile = new File(pathFileName);
			Logs.i(TAG, "Delete Crash Report File At Path--->" + stacktraceFile.getAbsolutePath());
			if (!stacktraceFile.exists())
			{
				Logs.i(TAG, "Crash Report File Not Deleted");
			} else
			{
				stacktraceFile.delete();
				Logs.i(TAG, "Crash Report File Deleted");
			}
		}
	}

	/**
	 * 
	 * @return -Android OS version details
	 */
	private String getAndroidVersion()
	{
		Logs.i(TAG, "Inside getAndroidVersion");
		StringBuilder out = new StringBuilder();
		out.append(android.os.Build.VERSION.RELEASE);
		// Scans the public VERSION_CODES constants for names whose value equals the running
		// SDK_INT; for example, with SDK_INT 28 the field P matches and RELEASE is followed by "
		// P  SDK=28".
		for (Field field : android.os.Build.VERSION_CODES.class.getFields())
		{
			String name = field.getName();
			int value = -1;
			try
			{
				// The constants are static, so the object argument is ignored; a field that cannot
				// be read keeps -1 and never matches.
				value = field.getInt(new Object());
			} catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			} catch (IllegalAccessException e)
			{
				e.printStackTrace();
			} catch (NullPointerException e)
			{
				e.printStackTrace();
			}
			if (value == android.os.Build.VERSION.SDK_INT)
			{
				out.append("  ").append(name).append("  ");
				out.append("SDK=").append(value);
			}
		}
		return out.toString();
	}

	/**
	 * Upload crash report file on server.
	 * 
	 * @param pathFileName
	 *            directory of the crash report file
	 * @param errorInfoPojo
	 *            app and user details
	 * @param fileName
	 *            name of the crash report file
	 * @param headers
	 *            headers to send with the upload
	 */
	private void uploadCrashReport(final String pathFileName, ErrorInfo errorInfoPojo, final String fileName, HashMap<String, String> headers)
	{
		// Three outcomes: stop when no file was written or a URL is missing, defer when offline,
		// otherwise upload.
		if (!mIsCrashReportFileWritten || mBaseUrl == null || mUrlUploadCrashReport == null)
		{
			Logs.d(TAG, "Urls is not available for uploading crash report");
			stopService();
		} else if (!ApkCrashReportAppUtil.isNetworkAvailable(UploadApkCrashReportService.this))
		{
			// registerReceiver and stopService are posted to the main thread instead of running on
			// the worker thread.
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new Runnable()
			{
				@Override
				public void run()
				{
					registerReceiver();
					stopService();
				}
			});
		} else
		{
			Logs.i(TAG, "Upload crash report file on server");
			// The request path is the configured upload URL with the device IMEI appended, and the
			// headers map gets imei and versionname added when absent.
			WebServiceCalls.getInstance(mBaseUrl).uploadCrashReportOnServer(mUrlUploadCrashReport + errorInfoPojo.getDeviceIMEI(),
					getHttpHeader(errorInfoPojo.getDeviceIMEI(), errorInfoPojo.getVersionName(),headers), errorInfoPojo.getUserName(),errorInfoPojo.getModuleName(), errorInfoPojo.getVersionName(),
					new File(pathFileName + File.separator + fileName), fileName, new Callback()
			{
				@Override
				public void onResult(Object result, int requestCode)
				{
					Logs.i(TAG, "uploadCrashReportOnServer onResult--->" + result);
					// Success is recognised only by the reply text containing "file uploaded
					// successfully" in any letter case; on any other reply, including null, the
					// file is kept, and the service stops either way.
					if (result != null && result.toString().toLowerCase().contains("file uploaded successfully"))
					{
						deleteCrashReportFileFromDirectory(pathFileName + File.separator + fileName);
					}
					stopService();
				}
			});
		}

	}

	private void registerReceiver()
	{
		Logs.i(TAG, "Inside registerReceiver");
		ComponentName receiver = new ComponentName(this, ApkCrashReportConnectivityReceiver.class);
		PackageManager pm = getApplicationContext().getPackageManager();
		int state = pm.getComponentEnabledSetting(receiver);
		Logs.d(TAG, "Receiver status --->" + state);
		// Only a disabled or default-state receiver is switched to enabled, and DONT_KILL_APP
		// keeps the app running through the change; the state is read again afterwards just for
		// logging.
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
		{
			Logs.d(TAG, "Enabling Receiver");
			getApplicationContext().getPackageManager().setComponentEnabledSetting(receiver,
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
		int state1 = pm.getComponentEnabledSetting(receiver);
		Logs.d(TAG, "Receiver status --->" + state1);
	}

	/**
	 * Write crash log details on the file.
	 * 
	 * @param string
	 *            text to write
	 * @param fileName
	 *            name of the file
	 * @param dirPath
	 *            directory of the file
	 * @return true if the file was written
	 */
	private boolean writeToFile(String string, String fileName, String dirPath)
	{
		Logs.i(TAG, "Inside writeToFile");
		try
		{
			// A failure of mkdirs is not checked here; if the directory is still missing, the
			// FileWriter below throws and the method returns false.
			if (!new File(dirPath).exists())
			{
				new File(dirPath).mkdirs();
			}
			File stacktraceFile = new File(dirPath + File.separator + fileName);
			Logs.i(TAG, "Crash Report File Path of stack trace file--->" + stacktraceFile.getAbsolutePath());
			if (!stacktraceFile.exists())
			{
				stacktraceFile.createNewFile();
			}
			// Passing false overwrites any earlier content; the inner finally closes the writer
			// even if write fails, and any exception makes the method return false.
			BufferedWriter buf = new BufferedWriter(new FileWriter(dirPath + "/" + fileName, false));
			try
			{
				buf.write(string);
				buf.flush();
			} finally
			{
				buf.close();
			}
			return true;
		} catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Stop Crash Report upload service.
	 */
	private void stopService()
	{
		Logs.i(TAG, "Inside stopService");
		// After stopSelf, killProcess ends this app's whole process, so any work still running in
		// the same process stops with it.
		stopSelf();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
