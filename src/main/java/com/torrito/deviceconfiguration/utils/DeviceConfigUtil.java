package com.torrito.deviceconfiguration.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers of the device configuration library: network and device queries, dates, image
 * resizing and snack bars.
 */
public class DeviceConfigUtil {
    private static final String TAG = DeviceConfigUtil.class.getSimpleName();
    private static final int JPEG_QUALITY = 80;

    public static boolean isNetworkAvailable(Context context) {
        return ApkVersionUtil.isNetworkAvailable(context);
    }

    public static String getDeviceIMEI(Context context) {
        return ApkVersionUtil.getDeviceIMEI(context);
    }

    /**
     * Milliseconds of local midnight at the start of the given day.
     */
    public static long getStartOfDay(Date date) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Scales the image at imagePath to width x height and writes it back to the same path as a
     * JPEG. Returns the path; an image that cannot be decoded is left as it was.
     */
    public static String ResizeAndCompressImage(String imagePath, int width, int height) {
        Bitmap original = BitmapFactory.decodeFile(imagePath);
        if (original == null) {
            DeviceConfigLogs.e(TAG, "ResizeAndCompressImage: cannot decode " + imagePath);
            return imagePath;
        }
        Bitmap resized = Bitmap.createScaledBitmap(original, width, height, true);
        FileOutputStream out = null;
        File tmp = new File(imagePath + ".tmp");
        try {
            out = new FileOutputStream(tmp);
            if (!resized.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                throw new IOException("JPEG encoding failed for " + imagePath);
            }
            out.close();
            out = null;
            if (!tmp.renameTo(new File(imagePath))) {
                throw new IOException("cannot replace " + imagePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmp.delete();
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (resized != original) resized.recycle();
            original.recycle();
        }
        return imagePath;
    }

    public static void showSnackBar(View view, String message, int duration, Context context) {
        Snackbar.make(view, message, duration).show();
    }
}
