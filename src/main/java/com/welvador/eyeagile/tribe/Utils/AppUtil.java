/*
 * Static helpers for the tribe screens, with no shared state besides fixed tables: the error-text
 * list, the badge palette and the character set for random strings. Text helpers decode server
 * HTML and shorten counts. Time helpers turn epoch milliseconds into relative or dated text.
 * Network helpers recognise the fixed error replies and warn when offline. Image helpers choose
 * between a local file, a download through WebServicesCalls and an initials badge. File helpers
 * resolve picked Uris and shrink images in place. resetTribeAttributes clears the DataHandler and
 * database helper singletons.
 */
package com.welvador.eyeagile.tribe.Utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.tribe.Activity.UserProfileActivity;
import com.welvador.eyeagile.tribe.Constants.MessageConstant;
import com.welvador.eyeagile.tribe.Constants.PhotoConstant;
import com.welvador.eyeagile.tribe.Model.TRBPost;
import com.welvador.eyeagile.tribe.db.ChannelDbHelper;
import com.welvador.eyeagile.tribe.db.ConnectionDbHelper;
import com.welvador.eyeagile.tribe.db.GenieDbHelper;
import com.welvador.eyeagile.tribe.db.PostDbHelper;
import com.welvador.eyeagile.tribe.db.SpaceDbHelper;
import com.welvador.eyeagile.tribe.db.TopicDbHelper;
import com.welvador.eyeagile.tribe.net.WebServicesCalls;
import com.welvador.eyeagile.utility.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Static helpers shared by the tribe screens: text, time, network, image and file work.
 */
public class AppUtil {

    /**
     * The fixed texts that RequestHandler and WebServicesCalls hand back instead of data.
     */
    private static final List<String> ERROR_RESPONSES = Arrays.asList(
            MessageConstant.SERVER_DOWN,
            MessageConstant.REQUEST_TIMEOUT,
            MessageConstant.NETWORK_ERROR,
            MessageConstant.PROBLEM_IN_FETCHING_DATA,
            MessageConstant.UPLOAD_EXCEPTION,
            MessageConstant.EMPTY_DATA_SET,
            MessageConstant.SESSION_EXPIRED);

    /**
     * Ten fixed badge colours; generateRandomColor indexes by position, so the choice repeats
     * every ten positions.
     */
    private static final String[] COLORS = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#FF9800", "#795548", "#607D8B"};

    /**
     * 62 letters and digits, from which generateRandomString draws uniformly.
     */
    private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    /**
     * Private, so the class is used only through its static methods.
     */
    private AppUtil() {
    }

    // ---- Text ----

    /**
     * Decodes HTML entities and tags of server text into plain text. Null stays null.
     */
    public static String getHtml(String text) {
        if (text == null) {
            return null;
        }
        // From Android N the two-argument form with legacy mode is used; earlier versions only
        // offer the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        }
        return Html.fromHtml(text).toString();
    }

    /**
     * A colour (#RRGGBB) for an initials badge, the same one for the same position.
     */
    public static String generateRandomColor(int position) {
        // Math.abs keeps a negative position in range: position 23 gives index 3 and -4 gives
        // index 4.
        return COLORS[Math.abs(position) % COLORS.length];
    }

    /**
     * Builds text of the given length from RANDOM_CHARS using SecureRandom. Zero gives empty text;
     * a negative length fails when the builder is created.
     */
    public static String generateRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * A count in short form: 999, 1.2K, 3.4M.
     */
    public static String formatValue(int value) {
        // Values below 1000, negatives included, come back as plain digits.
        if (value < 1000) {
            return String.valueOf(value);
        }
        // exp is the power of 1000 at or below the value: 1234 gives 1 and 3,400,000 gives 2.
        int exp = (int) (Math.log(value) / Math.log(1000));
        // Rounding to one decimal can reach 1000 of the unit. For 999,950, 999.95 times 10 rounds
        // to 10000, so exp moves up and the value prints as 1M instead of 1000K. The same step
        // also catches a logarithm that falls just short at an exact power of 1000.
        if (Math.round(value / Math.pow(1000, exp) * 10) >= 10000) {
            exp++;
        }
        // One decimal in US format, so the separator is always a dot: 1234 gives "1.2".
        String formatted = String.format(Locale.US, "%.1f", value / Math.pow(1000, exp));
        // A trailing ".0" is dropped, so 1000 prints as 1K and 2,000,000 as 2M.
        if (formatted.endsWith(".0")) {
            formatted = formatted.substring(0, formatted.length() - 2);
        }
        // exp 1 to 4 maps to K, M, G and T; an int tops out near 2.1 billion, which prints as
        // 2.1G.
        return formatted + "KMGT".charAt(exp - 1);
    }

    // ---- Network ----

    /**
     * True when the reply is null or one of the fixed error texts instead of data.
     */
    public static boolean checkErrorResponse(String response) {
        // Matching is exact and case-sensitive, so an error text with other case or extra spaces
        // passes as data.
        return response == null || ERROR_RESPONSES.contains(response);
    }

    public static boolean isNetworkAvailable(Context context) {
        return Utils.isNetworkAvailable(context);
    }

    /**
     * Like isNetworkAvailable, and tells the user when there is no network.
     */
    public static boolean checkNetworkAvailability(Context context) {
        boolean available = isNetworkAvailable(context);
        if (!available) {
            Toast.makeText(context, R.string.please_connect_to_internet, Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    // ---- Time ----

    /**
     * The time in the given format; no time gives an empty text.
     */
    public static String convertLongDateToStringDate(Long date, String format) {
        if (date == null) {
            return "";
        }
        // A new SimpleDateFormat is built on each call, in the device locale and time zone; an
        // invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(date));
    }

    /**
     * The current day of the month, as the screens keep it in their "today" fields.
     */
    public static String getToday() {
        // Only the day number, such as "7", with no month, so the same day number in another month
        // matches too.
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Age of a post: relative ("5 mins ago") when it was created on the given day of the month
     * within the last day, else its date.
     */
    public static String getTimeDuration(Long createdTime, String today) {
        if (createdTime == null) {
            return "";
        }
        Calendar created = Calendar.getInstance();
        created.setTimeInMillis(createdTime);
        long diff = System.currentTimeMillis() - createdTime;
        // Both checks are needed. The day number alone would match a post from the same day of
        // another month, and the 24-hour window alone would call a post from late yesterday
        // relative. A future time, with diff below 0, falls to the date form.
        if (String.valueOf(created.get(Calendar.DAY_OF_MONTH)).equals(today) && diff >= 0 && diff < TimeUnit.DAYS.toMillis(1)) {
            return relativeTime(diff);
        }
        return convertLongDateToStringDate(createdTime, "dd MMM, yyyy");
    }

    /**
     * How long ago a time was: "Just now", "5 mins ago", "3 hrs ago", "2 days ago", else the date.
     */
    public static String getTimeForActive(Long time) {
        if (time == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - time;
        // Future times, with a negative diff, also take this branch and read "Just now", because
        // relativeTime clamps at zero.
        if (diff < TimeUnit.DAYS.toMillis(1)) {
            return relativeTime(diff);
        }
        // Days are rounded down: 36 hours gives "1 day ago", while 8 days gives the date.
        long days = TimeUnit.MILLISECONDS.toDays(diff);
        if (days < 7) {
            return days + (days == 1 ? " day ago" : " days ago");
        }
        return convertLongDateToStringDate(time, "dd MMM, yyyy");
    }

    private static String relativeTime(long diff) {
        // Negative differences count as zero minutes; 59 minutes 59 seconds still gives "59 mins
        // ago".
        long minutes = TimeUnit.MILLISECONDS.toMinutes(Math.max(diff, 0));
        if (minutes < 1) {
            return "Just now";
        }
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min ago" : " mins ago");
        }
        // From 60 minutes on, hours are rounded down, so 150 minutes gives "2 hrs ago".
        long hours = TimeUnit.MILLISECONDS.toHours(diff);
        return hours + (hours == 1 ? " hr ago" : " hrs ago");
    }

    /**
     * Whole calendar days from the first time to the second.
     */
    public static long dateDifference(long from, long to) {
        // Both times are moved to midnight of their day in the default time zone before
        // subtracting, so 23:59 to 00:01 the next day counts as 1.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(from);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(to);
        for (Calendar calendar : new Calendar[]{start, end}) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        // Rounding instead of truncating absorbs a 23- or 25-hour day across a daylight-saving
        // change; a second time earlier than the first gives a negative count.
        return Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) TimeUnit.DAYS.toMillis(1));
    }

    // ---- UI ----

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        // Not cancelable, so the caller must dismiss it.
        progressDialog.setCancelable(false);
        return progressDialog;
    }

    public static void showSnackBar(String message, Context context) {
        // A Snackbar needs the activity's content view; any other context, or an activity without
        // that view, falls back to a long Toast.
        if (context instanceof Activity) {
            View root = ((Activity) context).findViewById(android.R.id.content);
            if (root != null) {
                Snackbar.make(root, message, Snackbar.LENGTH_LONG).show();
                return;
            }
        }
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        Utils.hideSoftKeyboard(activity);
    }

    public static void loadFragment(Activity activity, Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets the replace run even after the activity saved its state;
        // the change can then be lost if the activity is restored.
        activity.getFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void callUserProfileActivity(Users users, Context context) {
        // The user is passed through DataHandler, not the intent, so it is set before the profile
        // screen starts.
        DataHandler.getInstance().setSelectedUser(users);
        context.startActivity(new Intent(context, UserProfileActivity.class));
    }

    // ---- Images ----

    /**
     * True when the file named by the last segment of the path is already under /mnt/sdcard/.Collaboration.
     */
    public static boolean checkImageExistOrNot(String path) {
        if (path == null) {
            return false;
        }
        // Only the file name counts, so two server paths that end in the same name match the same
        // local file.
        String fileName = path.substring(path.lastIndexOf("/") + 1);
        return new File(PhotoConstant.IMAGES_DEFAULT_PATH + PhotoConstant.IMAGE_DIR, fileName).exists();
    }

    /**
     * A server file path made fit for the getFile?path= query.
     */
    public static String getMainUrl(String path) {
        // Backslashes become slashes and spaces become %20; other characters are left as they are.
        return path == null ? null : path.replace("\\", "/").replace(" ", "%20");
    }

    /**
     * Shows the picture stored at the path, or the placeholder when there is none.
     */
    public static void setImageFromFilePath(Context context, String filePath, ImageView imageView) {
        if (filePath == null) {
            imageView.setImageResource(R.drawable.default_photo);
            return;
        }
        // With no disk cache, a file rewritten at the same path shows its new content; a half-size
        // thumbnail loads first.
        Glide.with(context).load(Uri.fromFile(new File(filePath))).thumbnail(0.5f).placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo).crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
    }

    /**
     * Shows the user's photo (from the device, else downloaded), or the initials on a coloured
     * badge when the user has none.
     */
    public static void setProfilePhoto(Context context, Users user, ImageView imageView, TextView initialsView) {
        String firstName = user.getFirstname() != null ? getHtml(user.getFirstname()) : "";
        String lastName = user.getLastname() != null ? getHtml(user.getLastname()) : "";
        // A path equal to IMAGE_NA, ignoring case, counts as no photo and gets the initials badge.
        if (user.getImagePath() != null && !PhotoConstant.IMAGE_NA.equalsIgnoreCase(user.getImagePath())) {
            imageView.setVisibility(View.VISIBLE);
            initialsView.setVisibility(View.GONE);
            String imageUrl = getHtml(user.getImagePath());
            // When the file is not stored locally, the download call receives both views, the user
            // id (0 when null) and the decoded names.
            if (!checkImageExistOrNot(imageUrl)) {
                WebServicesCalls.getInstance(context).downloadUserIcon(imageUrl, imageView, initialsView,
                        user.getUserid() != null ? user.getUserid() : 0, firstName, lastName);
            } else {
                // Rebuilds the same local path that checkImageExistOrNot tested.
                String filePath = PhotoConstant.IMAGES_DEFAULT_PATH + PhotoConstant.IMAGE_DIR + "/" + imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
                Glide.with(context).load(Uri.fromFile(new File(filePath))).thumbnail(0.5f).error(R.drawable.user)
                        .crossFade().diskCacheStrategy(DiskCacheStrategy.NONE).into(imageView);
            }
        } else {
            imageView.setVisibility(View.GONE);
            initialsView.setVisibility(View.VISIBLE);
            // The colour is applied only when the badge background is a GradientDrawable;
            // otherwise the layout's background stays.
            if (initialsView.getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) initialsView.getBackground()).setColor(android.graphics.Color.parseColor(
                        generateRandomColor(user.getUserid() != null ? user.getUserid() : 0)));
            }
            // Initials are the first letters separated by a space, such as "A B"; with no first
            // name the result is " B", leading space included.
            String initials = firstName.length() > 0 ? firstName.substring(0, 1) : "";
            if (lastName.length() > 0) {
                initials = initials + " " + lastName.substring(0, 1);
            }
            initialsView.setText(initials);
        }
    }

    /**
     * The picture of a shared post: its first attachment, else its owner's photo.
     */
    public static void setUserImageforSharing(Context context, TRBPost trbPost, ImageView imageView, TextView initialsView) {
        if (trbPost == null) {
            return;
        }
        // Only the first attachment is used, and only when it has a file path.
        if (trbPost.getTrbPostAttachments() != null && trbPost.getTrbPostAttachments().size() > 0
                && trbPost.getTrbPostAttachments().get(0).getFilePath() != null) {
            imageView.setVisibility(View.VISIBLE);
            initialsView.setVisibility(View.GONE);
            String filePath = getHtml(trbPost.getTrbPostAttachments().get(0).getFilePath());
            // A path that exists on the device is shown directly. Otherwise it is treated as a
            // server folder, joined with the file name and downloaded.
            if (new File(filePath).exists()) {
                setImageFromFilePath(context, filePath, imageView);
            } else {
                String fileName = trbPost.getTrbPostAttachments().get(0).getFileName();
                WebServicesCalls.getInstance(context).downloadImageIcon(getMainUrl(filePath + "/" + fileName), fileName, imageView);
            }
        } else if (trbPost.getOwner() != null) {
            setProfilePhoto(context, trbPost.getOwner(), imageView, initialsView);
        }
    }

    // ---- Files ----

    /**
     * The file system path of a picked content or file Uri, or null.
     */
    public static String getPathNew(Context context, Uri uri) {
        // Document Uris exist from KitKat on; their id has the form "type:rest" and is split at
        // colons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            String[] split = docId.split(":");
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return android.os.Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    // A download id is parsed as a number. A non-numeric id makes Long.valueOf
                    // throw, and then the Uri as given is queried instead.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    return Utils.getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return Utils.getDataColumn(context, uri, null, null);
                }
            } else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Starts from the general Files table and narrows it to images, video or audio by
                // the id's prefix; the part after the colon is looked up as _id.
                Uri contentUri = MediaStore.Files.getContentUri("external");
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(split[0])) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                return Utils.getDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            return Utils.getDataColumn(context, uri, null, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static long getFileSize(String path) {
        // File.length gives 0 for a missing file rather than failing.
        return new File(path).length();
    }

    public static boolean isFileSizeValid(double size) {
        // A size equal to the limit counts as valid.
        return size <= PhotoConstant.MAXIMUM_IMAGE_SIZE;
    }

    public static void copy(File src, File dst) throws IOException {
        Utils.copy(src, dst);
    }

    /**
     * Scales the image file down to fit the given size and writes it back as JPEG.
     */
    public static void compressImage(String filePath, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int sampleSize = 1;
        // Doubles the sample size while halving again still leaves both sides at or above the
        // target. For a 4000x3000 image and 1000x1000 it stops at 2, since 4 would give 1000x750.
        while (options.outWidth / (sampleSize * 2) >= maxWidth && options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // A file that is not a decodable image gives null, and the file is left untouched.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            // Overwrites the source file as JPEG at quality 80, whatever its earlier format; the
            // file name is kept.
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Recycled in finally, so the bitmap's memory is freed whether or not writing failed.
            bitmap.recycle();
        }
    }

    // ---- Validation and other ----

    public static boolean singleFieldValidation(EditText editText) {
        // Whitespace-only input counts as empty; a passing field has any earlier error cleared.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError("Required");
            return false;
        }
        editText.setError(null);
        return true;
    }

    public static boolean singleSpinnerValidation(MaterialBetterSpinner spinner) {
        // Same rule as singleFieldValidation, applied to the spinner's chosen text.
        if (TextUtils.isEmpty(spinner.getText().toString().trim())) {
            spinner.setError("Required");
            return false;
        }
        spinner.setError(null);
        return true;
    }

    public static boolean isCursorNotNull(Cursor cursor) {
        // False for null and for a cursor with no rows.
        return cursor != null && cursor.getCount() > 0;
    }

    public static boolean isAtLeastOnePositive(List<Integer> values) {
        if (values != null) {
            for (Integer value : values) {
                // Null entries are skipped; zero and negatives do not count.
                if (value != null && value > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String getDeviceIMEI(Context context) {
        return Utils.getDeviceIMEI(context);
    }

    /**
     * Forgets the tribe state of the signed-in user (selections and the helpers bound to its
     * workspace), before another login.
     */
    public static void resetTribeAttributes() {
        // Each call clears the shared instance held by that class, for DataHandler and each of the
        // six database helpers.
        DataHandler.getInstance().setInstanceToNull();
        ChannelDbHelper.setInstanceToNull();
        ConnectionDbHelper.setInstanceToNull();
        GenieDbHelper.setInstanceToNull();
        PostDbHelper.setInstanceToNull();
        SpaceDbHelper.setInstanceToNull();
        TopicDbHelper.setInstanceToNull();
    }
}
