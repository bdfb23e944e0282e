/*
 * Drives a chain of update dialogs for an app version check and reports each outcome to the host
 * through ApkVersioningDialogCallback. The entry points are showAlertDialog and showReleaseNote.
 * When the user refuses a mandatory update, the flow goes to alertDialogBeforeCancelNewUpdate; its
 * Yes leads to confirmationDialogBeforeDownloadingNewAPK, and that Yes opens the app's store page.
 * alertDialogBeforeInstallingApp separately hands a downloaded APK file to the system installer.
 * Each step first reads a static action flag on ApkVersioning: at -1 or below it shows its dialog
 * and records the pressed button as 1 or 0, otherwise it replays the recorded answer without any
 * UI.
 */
package com.torrito.apkversioninglibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.torrito.apkversioninglibrary.net.Callback;
import com.torrito.apkversioninglibrary.release_note.fragment.ReleaseNoteDialogFragment;
import com.torrito.apkversioninglibrary.utils.ApkVersionUtil;
import com.torrito.apkversioninglibrary.utils.Logs;
import com.torrito.apkversioninglibrary.wrapper.ApkInformation;

import java.io.File;

/**
 * An instance is bound to one Context and one callback, while the action flags it reads are static
 * on ApkVersioning, so a recorded answer carries over to any new instance.
 */
public class ApkVersioningDialogs {

    private static final String TAG = ApkVersioningDialogs.class.getSimpleName();

    /**
     * Rebuilt for each dialog and set back to null when that dialog is dismissed or when building
     * or showing it throws.
     */
    private AlertDialog.Builder mDialogBuilder;
    /**
     * Holds only the most recently created dialog; click handlers read this field when clicked,
     * not when built, so each handler dismisses whatever dialog the field points to at that
     * moment.
     */
    private AlertDialog mAlertDialog;
    /**
     * Used for resources, dialogs and starting activities; showReleaseNote casts it to
     * AppCompatActivity and the install path to Activity, so it must be such an activity there.
     */
    private Context mContext;

    /*An interface which is responsible to communicate between activity and this class*/
    private ApkVersioningDialogCallback apkVersioningDialogCallback;

    /**
     * Every outcome except a process kill ends in stopVersioning: result true with a null message
     * or "Show apk installation dialog" when the user is sent on, false with a reason such as
     * "Skip apk download", "Please connect to internet" or "Exception in showing dialog".
     */
    public interface ApkVersioningDialogCallback {
        /*A callback which is fired when user click on dialog button, Yes, No ok the result will be true if
        user click of Yes, others it'll false*/
        void stopVersioning(boolean result, String message);

        /*Called before the apk installation screen is opened, so that versioning dialog can be dismissed*/
        void dismissDialog();

        void downloadApk(String downloadUrl);
    }

    /*Constructor*/
    public ApkVersioningDialogs(Context context, ApkVersioningDialogCallback apkVersioningDialogCallback) {
        this.mContext = context;
        this.apkVersioningDialogCallback = apkVersioningDialogCallback;
    }

    /**
     * Shows the expiry date of the current version and asks whether the user wants to download the new one.
     * On "Yes" it goes on to confirmationDialogBeforeDownloadingNewAPK() if the network is available, otherwise
     * it notifies the calling activity through apkVersioningDialogCallback.stopVersioning() with "false".
     * A previously chosen answer is reused without showing the dialog again.
     *
     * @param apkDownloadUrl download url
     * @param expiryDate     version expiry date
     */
    private void alertDialogBeforeCancelNewUpdate(final String apkDownloadUrl, final long expiryDate) {
        Logs.d(TAG, "Inside alertDialogBeforeCancelNewUpdate");
        try {
            // At -1 or below no answer is recorded, so the dialog is shown; otherwise 1 replays
            // Yes and any other value replays No.
            if (ApkVersioning.CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION <= -1) {
                //Converting milisecond into human readable date
                String strDate = ApkVersionUtil.longToString(expiryDate, "dd/MM/yyyy");

                // The text is built as the expiry text, a space, the dd/MM/yyyy date, a period and
                // a space, then the download question.
                String msg = mContext.getResources().getString(R.string.avl_msg_apk_will_expire_at) +
                        " " + strDate + ". " +
                        mContext.getResources().getString(R.string.avl_msg_apk_do_you_want_to_download);

                mDialogBuilder = new AlertDialog.Builder(mContext);
                mDialogBuilder.setMessage(msg);

                mDialogBuilder.setPositiveButton(R.string.avl_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded before anything else so the next call to this method takes the
                        // replay branch and skips the dialog.
                        ApkVersioning.CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION = 1;
                        // Dismiss first, because the next dialog overwrites mAlertDialog and this
                        // one would otherwise stay on screen with nothing pointing at it.
                        if (mAlertDialog.isShowing())
                            mAlertDialog.dismiss();

                        // Without a network the flow ends with false, but the recorded Yes stays,
                        // so the next call checks the network again without asking.
                        if (ApkVersionUtil.isNetworkAvailable(mContext)) {
                            // Passes isExpired false and mandatory true, so a No in the
                            // confirmation dialog only stops versioning and never kills the
                            // process.
                            confirmationDialogBeforeDownloadingNewAPK(apkDownloadUrl, false, true);
                        } else {
                            Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_LONG).show();
                            apkVersioningDialogCallback.stopVersioning(false, "Please connect to internet");
                        }
                    }
                });

                mDialogBuilder.setNegativeButton(R.string.avl_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Recorded as No, so later calls end straight in stopVersioning without
                        // showing the dialog.
                        ApkVersioning.CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION = 0;
                        if (mAlertDialog.isShowing())
                            mAlertDialog.dismiss();

                        apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                    }
                });

                mAlertDialog = mDialogBuilder.create();
                // Neither the back key nor an outside tap closes it, so the user can leave it only
                // through its buttons.
                mAlertDialog.setCancelable(false);
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
                // Attached after show and runs on any dismissal, including one from
                // setInstanceToNull.
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialogBuilder = null;
                    }
                });
            } else {
                // Replay path with the same network check as a clicked Yes.
                if (ApkVersioning.CONFIRMATION_DIALOG_ON_CANCEL_NEW_UPDATE_ACTION == 1) {
                    if (ApkVersionUtil.isNetworkAvailable(mContext)) {
                        confirmationDialogBeforeDownloadingNewAPK(apkDownloadUrl, false, true);
                    } else {
                        Toast.makeText(mContext, "Please connect to internet", Toast.LENGTH_LONG).show();
                        apkVersioningDialogCallback.stopVersioning(false, "Please connect to internet");
                    }
                } else {
                    apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                }
            }
        } catch (Exception e) {
            // Any failure while building or showing ends the flow with false and "Exception in
            // showing dialog".
            mDialogBuilder = null;
            e.printStackTrace();
            Logs.e(TAG, "Exception in alertDialogBeforeCancelNewUpdate");
            apkVersioningDialogCallback.stopVersioning(false, "Exception in showing dialog");
        }

    }

    /**
     * Warns that the application data will be erased and asks for confirmation.
     * On "Yes" the calling activity is redirected to the Play Store; on "No" the application is closed if the
     * current version is expired and mandatory, otherwise versioning is stopped.
     * A previously chosen answer is reused without showing the dialog again.
     *
     * @param apkDownloadUrl download urls
     * @param isExpired      is current version is expired or not
     * @param mandatory      update is mandatory or not
     */
    private void confirmationDialogBeforeDownloadingNewAPK(final String apkDownloadUrl, final boolean isExpired, final boolean mandatory) {
        Logs.d(TAG, "Inside confirmationDialogBeforeDownloadingNewAPK");
        try {
            // Same flag rule as the other dialogs: -1 or below shows it, 1 replays Yes, anything
            // else replays No.
            if (ApkVersioning.CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION <= -1) {
                mDialogBuilder = new AlertDialog.Builder(mContext);
                mDialogBuilder.setMessage(mContext.getResources().getString(R.string.avl_msg_apk_data_will_be_erased));

                mDialogBuilder.setPositiveButton(R.string.avl_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkVersioning.CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION = 1;
                        if (mAlertDialog.isShowing())
                            mAlertDialog.dismiss();
                        // The host is told before the store opens, with result true and no
                        // message.
                        apkVersioningDialogCallback.stopVersioning(true, null);
                        try {
                            // The market: link is tried first; if no activity handles it,
                            // ActivityNotFoundException sends the user to the https store page
                            // instead, which a browser can open.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + mContext.getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                        }
                    }
                });

                mDialogBuilder.setNegativeButton(R.string.avl_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkVersioning.CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION = 0;
                        if (mAlertDialog.isShowing())
                            mAlertDialog.dismiss();

                        // Both flags must be true for the kill; only showAlertDialog's replay path
                        // passes a real isExpired, so an expired mandatory update ends the process
                        // here only after a recorded Download followed by No.
                        if (isExpired && mandatory) {
                            // Ends the app's own process at once; no callback is made on this
                            // path.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                        }
                    }
                });

                mAlertDialog = mDialogBuilder.create();
                mAlertDialog.setCancelable(false);
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialogBuilder = null;
                    }
                });
            } else {
                // Replays the recorded answer with the same store launch or refusal handling as
                // the buttons.
                if (ApkVersioning.CONFIRMATION_DIALOG_ON_DOWNLOADING_NEW_UPDATE_ACTION == 1) {
                    apkVersioningDialogCallback.stopVersioning(true, null);
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mContext.getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                    }
                } else {
                    if (isExpired && mandatory) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                    }
                }
            }
        } catch (Exception e) {
            mDialogBuilder = null;
            e.printStackTrace();
            Logs.e(TAG, "Exception in confirmationDialogBeforeDownloadingNewAPK");
            apkVersioningDialogCallback.stopVersioning(false, "Exception in showing dialog");
        }
    }


    /**
     * Dismisses the shown dialog and clears the references held by this instance
     */
    public void setInstanceToNull() {
        // mAlertDialog is cleared only when it was still showing; the builder, callback and
        // context are cleared in every case.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }
        mDialogBuilder = null;
        apkVersioningDialogCallback = null;
        // Call this last, since every other method needs mContext and the callback.
        mContext = null;
    }

    /**
     * Asks the user to acknowledge a notice before the system installer opens apkFile; once the
     * flag is above -1, even at 0, later calls open the installer directly because this dialog has
     * only an OK button. If a dialog of this class is still showing, the call does nothing and no
     * callback fires. mContext must be an Activity.
     */
    public void alertDialogBeforeInstallingApp(final File apkFile) {
        try {
            Logs.d(TAG, "alertDialogBeforeInstallingApp: mAlertDialog--->" + mAlertDialog);
            if (ApkVersioning.SECURITY_MSG_DIALOG_ACTION <= -1) {
                if (mAlertDialog == null || !mAlertDialog.isShowing()) {
                    mDialogBuilder = new AlertDialog.Builder(mContext);
                    mDialogBuilder.setMessage(mContext.getString(R.string.avl_alert_before_install));

                    mDialogBuilder.setPositiveButton(R.string.avl_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Order matters: the host gets stopVersioning(true) and then
                            // dismissDialog before this dialog closes and the installer opens.
                            ApkVersioning.SECURITY_MSG_DIALOG_ACTION = 1;
                            apkVersioningDialogCallback.stopVersioning(true, "Show apk installation dialog");
                            apkVersioningDialogCallback.dismissDialog();
                            if (mAlertDialog.isShowing())
                                mAlertDialog.dismiss();
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // NEW_TASK starts the installer activity in its own task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The APK MIME type on the file Uri is what lets the system
                                // package installer take the intent.
                                intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                ((Activity) mContext).startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                //TODO handle exception if PMS service not found
                                Logs.e(TAG, "ActivityNotFoundException in alertDialogBeforeInstallingApp");
                            }
                        }
                    });

                    mAlertDialog = mDialogBuilder.create();
                    mAlertDialog.setCancelable(false);
                    mAlertDialog.setCanceledOnTouchOutside(false);
                    mAlertDialog.show();
                    mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Logs.d(TAG, "onDismiss:");
                            mDialogBuilder = null;
                        }
                    });
                }
            } else {
                // Replay path with the same call order as the OK button.
                apkVersioningDialogCallback.stopVersioning(true, "Show apk installation dialog");
                apkVersioningDialogCallback.dismissDialog();
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    ((Activity) mContext).startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    //TODO handle exception if PMS service not found
                    Logs.e(TAG, "ActivityNotFoundException in alertDialogBeforeInstallingApp");
                }
            }
        } catch (Exception e) {
            mDialogBuilder = null;
            e.printStackTrace();
            Logs.e(TAG, "Exception in alertDialogBeforeCancelNewUpdate");
            apkVersioningDialogCallback.stopVersioning(false, "Exception in showing dialog");
        }

    }

    /**
     * Shows the server message with Download and Not now buttons, or replays the recorded choice.
     * A clicked Download opens the store at once even when mandatory, while a replayed Download on
     * a mandatory update goes through confirmationDialogBeforeDownloadingNewAPK first. Not now
     * stops versioning when optional, kills the process when mandatory and expired, and otherwise
     * moves on to alertDialogBeforeCancelNewUpdate.
     */
    public void showAlertDialog(final ApkInformation apkInformation, final String apkDownloadUrl, String msg,
                                final boolean isExpired, final long expiryDate, final boolean mandatory, final boolean isNotificationOnly) {
        Logs.d(TAG, "Inside showAlertDialog");
        try {
            if (ApkVersioning.SHOW_NOTIFICATION_MSG_DIALOG_ACTION <= -1) {

                String strMsg = msg;
                mDialogBuilder = new AlertDialog.Builder(mContext);

                // Title cases: neither expired nor notification-only gives "update available";
                // notification-only and not expired gives the notification title; expired gives
                // "blocked", even when notification-only.
                if (!isExpired && !isNotificationOnly) {
                    mDialogBuilder.setTitle(R.string.avl_update_available);
                } else {
                    /*if there is any notification from server*/
                    if (isNotificationOnly && !isExpired) {
                        mDialogBuilder.setTitle(R.string.notification);
                    } else {
                        /*If versioning object is expired, for the very first time it'll display msg as expire msg*/
                        if (isExpired) {
                            mDialogBuilder.setTitle(R.string.avl_blocked);
                        }
                    }
                }

                mDialogBuilder.setMessage(strMsg);

                mDialogBuilder.setPositiveButton(mContext.getResources().getString(R.string.avl_download), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A clicked Download goes to the store whether or not the update is
                        // mandatory.
                        ApkVersioning.SHOW_NOTIFICATION_MSG_DIALOG_ACTION = 1;
                        if (mAlertDialog.isShowing())
                            mAlertDialog.dismiss();

                            apkVersioningDialogCallback.stopVersioning(true, null);
                            try {
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + mContext.getPackageName())));
                            } catch (android.content.ActivityNotFoundException anfe) {
                                mContext.startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                            }

                    }
                });

                mDialogBuilder.setNegativeButton(mContext.getResources().getString(R.string.avl_not_now), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Also runs for the OK button of a notification-only dialog, which reuses
                        // this negative button.
                        ApkVersioning.SHOW_NOTIFICATION_MSG_DIALOG_ACTION = 0;
                        if (mAlertDialog.isShowing())
                            mAlertDialog.dismiss();

                        /*To show exact msg for each user's action*/
                        if (!mandatory) {
                            apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                        } else {
                            if (isExpired)
                                android.os.Process.killProcess(android.os.Process.myPid());
                            else {
                                // Mandatory but not yet expired: asks again, now showing the
                                // expiry date.
                                alertDialogBeforeCancelNewUpdate(apkDownloadUrl, expiryDate);
                            }
                        }
                    }
                });

                mAlertDialog = mDialogBuilder.create();
                mAlertDialog.setCancelable(false);
                mAlertDialog.setCanceledOnTouchOutside(false);
                mAlertDialog.show();
                mAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mDialogBuilder = null;
                    }
                });

                /*Manage button visibility for different cases*/
                if (isNotificationOnly) {
                    // Buttons exist only after show(), which is why they are adjusted here. A
                    // notification-only dialog hides Download and relabels Not now as OK.
                    mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.GONE);
                    mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                    mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.avl_ok);
                } else {
                    if (isExpired && mandatory) {
                        // An expired mandatory update relabels Not now as Cancel, and a click on
                        // it kills the process.
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.avl_cancel);
                    } else {
                        /*If it is first time or it's not a expire object condition*/
                        mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setVisibility(View.VISIBLE);
                        mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Replay path: 1 means Download was chosen before, any other value means Not now.
                if (ApkVersioning.SHOW_NOTIFICATION_MSG_DIALOG_ACTION == 1) {
                    if (!mandatory) {
                        apkVersioningDialogCallback.stopVersioning(true, null);
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + mContext.getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            mContext.startActivity(
                                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                        }
                    } else {
                        // Unlike a click, a replayed Download on a mandatory update asks for
                        // confirmation first and passes the real isExpired, so a No there can kill
                        // the process.
                        confirmationDialogBeforeDownloadingNewAPK(apkDownloadUrl, isExpired, mandatory);
                    }
                } else {
                    if (!mandatory) {
                        apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                    } else {
                        if (isExpired)
                            android.os.Process.killProcess(android.os.Process.myPid());
                        else {
                            alertDialogBeforeCancelNewUpdate(apkDownloadUrl, expiryDate);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logs.e(TAG, "Exception in showAlertDialog");
            e.printStackTrace();
            apkVersioningDialogCallback.stopVersioning(false, "Exception in showing dialog");
        }
    }

    /**
     * Shows the release note via ReleaseNoteDialogFragment, reusing one that is already added.
     * <p/>
     * if ("Download" option)
     * -- then calling activity will be redirected to play store, or asked for confirmation if mandatory
     * else
     * -- versioning is stopped, or alertDialogBeforeCancelNewUpdate() is shown if mandatory
     * <p/>
     * The user's choice is remembered and reused on later calls.
     * User must implements ApkVersioningDialogCallback Interface in activity or fragment
     * which creates object of versioning class
     *
     * @param apkInformation apk information
     * @param apkDownloadUrl download url
     * @param expiryDate     expiry date
     * @param mandatory      it is mandatory or not
     */
    public void showReleaseNote(final ApkInformation apkInformation, final String apkDownloadUrl, final long expiryDate, final boolean mandatory) {

        Logs.d(TAG, "Inside showReleaseNote");
        // At -1 or below the release note fragment is shown; otherwise the recorded answer is
        // replayed without UI.
        if (ApkVersioning.RELEASE_NOTE_DIALOG_ACTION <= -1) {
            ReleaseNoteDialogFragment releaseNoteDialogFragment = null;
            boolean isAlreadyShown = false;
            // This method has no catch, so a failed cast or fragment error reaches the caller.
            FragmentTransaction fragmentTransaction = ((AppCompatActivity) mContext).getSupportFragmentManager().beginTransaction();
            if (((AppCompatActivity) mContext).getSupportFragmentManager() != null
                    && ((AppCompatActivity) mContext).getSupportFragmentManager().getFragments() != null
                    && !((AppCompatActivity) mContext).getSupportFragmentManager().getFragments().isEmpty()) {
                // If more than one ReleaseNoteDialogFragment is attached, the last one found in
                // the list is used.
                for (Fragment frag : ((AppCompatActivity) mContext).getSupportFragmentManager().getFragments()) {
                    if (frag instanceof ReleaseNoteDialogFragment) {
                        releaseNoteDialogFragment = (ReleaseNoteDialogFragment) frag;
                        isAlreadyShown = true;
                    }
                }
            }
            if (!isAlreadyShown) {
                releaseNoteDialogFragment = new ReleaseNoteDialogFragment();
                Bundle bundle = new Bundle();
                // The version argument falls back to "0" when apkInformation or its version is
                // null.
                bundle.putString("version", apkInformation == null || null == apkInformation.getVersion() ? "0" : apkInformation.getVersion());
                releaseNoteDialogFragment.setArguments(bundle);
            }
            // Release notes and the callback are also set on a reused fragment, so it reports to
            // this call's url, expiry and mandatory values.
            if (apkInformation != null)
                releaseNoteDialogFragment.setReleaseNotes(apkInformation.getReleaseNotes());
            releaseNoteDialogFragment.setCallbackListener(new Callback() {
                @Override
                public void onResult(Object resultType, int resultCode) {
                    Logs.d(TAG, "releaseNoteDialogFragment.setCallbackListener onResult");
                    // A null result is handled the same way as a refusal.
                    if (resultType == null) {
                        ApkVersioning.RELEASE_NOTE_DIALOG_ACTION = 0;
                        if (!mandatory) {
                            apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                        } else {
                            alertDialogBeforeCancelNewUpdate(apkDownloadUrl, expiryDate);
                        }
                    } else if (resultType.toString().equalsIgnoreCase(mContext.getResources().getString(R.string.avl_download))) {
                        ApkVersioning.RELEASE_NOTE_DIALOG_ACTION = 1;
                        if (!mandatory) {
                            apkVersioningDialogCallback.stopVersioning(true, null);
                            try {
                                mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + mContext.getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                mContext.startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                            }
                        } else {
                            // isExpired is passed as false, so a No in the confirmation only stops
                            // versioning.
                            confirmationDialogBeforeDownloadingNewAPK(apkDownloadUrl, false, mandatory);
                        }
                    } else {
                        ApkVersioning.RELEASE_NOTE_DIALOG_ACTION = 0;
                        if (!mandatory) {
                            apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                        } else {
                            alertDialogBeforeCancelNewUpdate(apkDownloadUrl, expiryDate);
                        }
                    }
                }
            });
            // A reused fragment is already added, so it is neither added nor committed again.
            if (!isAlreadyShown) {
                fragmentTransaction.add(releaseNoteDialogFragment, ReleaseNoteDialogFragment.class.getSimpleName());
                // commitAllowingStateLoss lets the add go through after the activity has saved its
                // state, at the cost that the fragment may be missing if that state is restored.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            // Replay path, matching the callback's handling of Download and refusal.
            if (ApkVersioning.RELEASE_NOTE_DIALOG_ACTION == 1) {
                if (!mandatory) {
                    apkVersioningDialogCallback.stopVersioning(true, null);
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + mContext.getPackageName())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + mContext.getPackageName())));
                    }
                } else {
                    confirmationDialogBeforeDownloadingNewAPK(apkDownloadUrl, false, mandatory);
                }
            } else {
                if (!mandatory) {
                    apkVersioningDialogCallback.stopVersioning(false, "Skip apk download");
                } else {
                    alertDialogBeforeCancelNewUpdate(apkDownloadUrl, expiryDate);
                }
            }
        }
    }

}
