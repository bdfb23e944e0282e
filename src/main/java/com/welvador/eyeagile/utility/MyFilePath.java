/*
 * getPath tries the cheap ways to a real path first and copies only as a last resort. A file Uri
 * gives its path directly, a document Uri is mapped by its provider authority, and any other
 * content Uri asks Utils.getDataColumn. A found path is used only if that file exists; otherwise
 * copyToCache writes the content into the cache directory and returns the copy's path. Any
 * exception along the way ends in null.
 */
package com.welvador.eyeagile.utility;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri a file picker returns into a file path. A content the device can't map to a file
 * is copied into the app's cache first. Returns null when the Uri can't be read.
 */
public class MyFilePath {

    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        try {
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            String path = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // A document id has the form type:rest, such as image:42 or
                // primary:Download/a.pdf.
                String[] split = docId.split(":");
                if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                    // Only the primary volume maps directly: primary:Download/a.pdf gives the
                    // external storage directory plus /Download/a.pdf, and other volumes fall
                    // through to the copy.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    try {
                        // A non-numeric download id makes parseLong throw; the catch leaves path
                        // null so the content is copied instead.
                        path = Utils.getDataColumn(context, ContentUris.withAppendedId(
                                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId)), null, null);
                    } catch (Exception e) {
                        path = null;
                    }
                } else if ("com.android.providers.media.documents".equals(uri.getAuthority()) && split.length > 1) {
                    Uri contentUri = null;
                    // Only image, video and audio ids map to a MediaStore table; for image:42 the
                    // query is _id=? with 42 on the images table.
                    if ("image".equals(split[0])) {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if ("audio".equals(split[0])) {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    if (contentUri != null) {
                        path = Utils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                try {
                    path = Utils.getDataColumn(context, uri, null, null);
                } catch (Exception e) {
                    path = null;
                }
            }
            // A path that doesn't exist on disk is discarded, so the caller is not handed a file
            // it can't open.
            if (path != null && new File(path).exists()) {
                return path;
            }
            return copyToCache(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) throws Exception {
        String name = null;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor != null) {
            try {
                // A provider need not offer DISPLAY_NAME, so a missing index falls back to the
                // Uri's last path segment.
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0 && cursor.moveToFirst()) {
                    name = cursor.getString(index);
                }
            } finally {
                cursor.close();
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null || name == null) {
            if (in != null) {
                in.close();
            }
            return null;
        }
        // getName drops any directory parts of the name, so the copy lands directly in the cache
        // directory; a file of the same name there is overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        OutputStream out;
        try {
            // If the output can't be opened, the input is closed before the exception goes up to
            // getPath, which returns null.
            out = new FileOutputStream(file);
        } catch (Exception e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
