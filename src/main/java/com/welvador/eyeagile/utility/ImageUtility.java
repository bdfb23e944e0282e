/*
 * Resolves directories under the app's external files area by category, such as images, documents,
 * map data, APK, database and crash reports. getPath picks the directory for a file from its
 * extension. Every path comes from Context.getExternalFilesDir, which creates the directory if it
 * is missing.
 */
package com.welvador.eyeagile.utility;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ImageUtility {
    /**
     * Subdirectory names passed to getExternalFilesDir.
     */
    private String images = "IMAGES";
    private String documents = "DOCUMENTS";
    private String mapData = "FeatureData";
    private String apk = "APK";
    private String db = "DB";
    private String crashReport = "CRASHREPORT";
    private String files = "files";
    private Context context;

    public ImageUtility(Context context) {
        this.context = context;
    }

    public String getApkPath() {
        return context.getExternalFilesDir(apk).getAbsolutePath();
    }

    public String getCrashReportPath() {
        return context.getExternalFilesDir(crashReport).getAbsolutePath();
    }

    public String getDBPath() {
        return context.getExternalFilesDir(db).getAbsolutePath();
    }

    public String getDocumentPath() {
        return context.getExternalFilesDir(documents).getAbsolutePath();
    }

    public String getFilePath() {
        return context.getExternalFilesDir(files).getAbsolutePath();
    }

    public String getImagePath() {
        return context.getExternalFilesDir(images).getAbsolutePath();
    }

    public String getMapDataPath() {
        return context.getExternalFilesDir(mapData).getAbsolutePath();
    }

    /**
     * Takes the text after the last dot as the extension, or the whole name if there is no dot.
     * Checks use case-sensitive contains in the order shown, so "docx" matches "doc" and goes to
     * DOCUMENTS, while "photo.JPG" matches nothing and falls through to the root of the external
     * files directory.
     */
    public String getPath(String imageName) {
        String fileExtension = imageName.substring(imageName.lastIndexOf(".") + 1, imageName.length());

        if (fileExtension.contains("png") || fileExtension.contains("jpg") || fileExtension.contains("jpeg")) {
            return context.getExternalFilesDir(images).getAbsolutePath() + File.separator + imageName;

        } else if (fileExtension.contains("pdf") || fileExtension.contains("doc") || fileExtension.contains("xls")
                || fileExtension.contains("xlsx")) {
            return context.getExternalFilesDir(documents).getAbsolutePath() + File.separator + imageName;
        } else if (fileExtension.contains("kml") || fileExtension.contains("txt")) {
            return context.getExternalFilesDir(mapData).getAbsolutePath() + File.separator + imageName;
        } else if (fileExtension.contains("apk")) {
            return context.getExternalFilesDir(apk).getAbsolutePath() + File.separator + imageName;
        } else if (fileExtension.contains("mp3") || fileExtension.contains("3gp") || fileExtension.contains("mkv") || fileExtension.contains("wav")) {
            // Audio and video extensions go to the standard music subdirectory.
            return context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + imageName;
        } else if (fileExtension.contains("sql") || fileExtension.contains("sqlite")) {
            return context.getExternalFilesDir(db).getAbsolutePath() + File.separator + imageName;
        } else if (fileExtension.contains("stacktrace")) {
            return context.getExternalFilesDir(crashReport).getAbsolutePath() + File.separator + imageName;
        } else {
            return context.getExternalFilesDir(null).getAbsolutePath() + File.separator + imageName;
        }
    }
}
