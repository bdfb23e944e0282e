/*
 * Runs the sign-in screen. onClick validates the customer, user name and password fields, asks for
 * runtime permissions where the platform needs them, and calls login, which authenticates online
 * through RequestHandler or, with no network, matches a stored user in UserDB. After a successful
 * login the language and permissions are derived from the user, then the update check runs; its
 * callback starts the device configuration fetch, and that result decides whether callActivity
 * opens MainActivity. onCreate reads the saved preferences and, if UserDB still holds a matching
 * user, refills the fields and clicks login itself. A forgot-password panel swaps visibility with
 * the login panel and posts a reset request.
 */
package com.welvador.eyeagile.common.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.DBController;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.HeaderAssets;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.tribe.Utils.AppUtil;
import com.welvador.eyeagile.utility.EncryptionDecryptionAES;
import com.welvador.eyeagile.utility.Utils;
import com.torrito.apkcrashreportlib.ApkExceptionHandler;
import com.torrito.apkversioninglibrary.ApkVersioning;
import com.torrito.deviceconfiguration.DeviceconfigurationProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import materialdesign.retrofitlibrary.AppLog;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set only by changeLanguage to "en", "es" or "fr". Being public and static, it is readable
     * without an instance and keeps its value across instances of this activity within the
     * process.
     */
    public static String language = "en";
    /**
     * Request code sent with the permission request in checkPermissions and matched again in
     * onRequestPermissionsResult to resume the login.
     */
    private final int REQUEST_ID_MULTIPLE_PERMISSIONS = 10;
    private EditText edtCustomer, edtUserName, edtPassword,forgotCustomerName,forgotUserName;
    private Button loginButton;
    /**
     * Captured in onClick and kept in fields so onRequestPermissionsResult can retry login after
     * the user grants permissions; the online callback also reads customer from here.
     */
    private String username, password, customer;
    /**
     * Filled by login (parsed from the server reply or read from UserDB) or by the auto-login in
     * onCreate; checkApkUpdate, setDefaultUncaughtExceptionHandler, fetchSiteTypeList and
     * callActivity all dereference it without a null check.
     */
    private Users users;
    private LinearLayout forgotPasswordLL,loginPageLL;
    /**
     * One dialog shared by login, the update check and the device configuration fetch;
     * dismissProgressBar always resets it to null so the next step creates a fresh one.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays null until the first successful online login installs it; later logins only update its
     * user name.
     */
    private ApkExceptionHandler apkExceptionHandler;
    public String initVector = "RandomInitVector";
    /**
     * initVector and key are passed to EncryptionDecryptionAES both when saving and when reading
     * credentials, so values in preferences and UserDB only match while this pair is unchanged.
     */
    public String key = "YOUR_16_BYTE_KEY";
    /**
     * Starts empty in onCreate, is replaced by Utils.setPermissions after login, and travels to
     * MainActivity as an extra.
     */
    private LocalPermission localPermissions;
    private ApkVersioning apkVersioning;

    private String TAG = LoginActivity.class.getName();
    private TextView trialTv;

    /**
     * Hands the user id, as an int, and the permissions to MainActivity, then finishes this
     * activity so Back from MainActivity does not return to the sign-in screen.
     */
    private void callActivity(Users users) {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        intent.putExtra("user_id", users.getUserid().intValue());
        intent.putExtra("localPermissions", localPermissions);
        apkVersioning = null;
        startActivity(intent);
        finish();
    }

    /**
     * Maps the user's configured language to a locale code: "sp" in any case becomes "es", "fr"
     * stays "fr", and anything else, null included, becomes "en". With no user or no config the
     * previous value is kept, so "SP" yields "es".
     */
    private void changeLanguage() {
        if (users != null && users.getUserConfig() != null) {
            String userLang = users.getUserConfig().getUserLanguage();
            if (userLang != null && userLang.equalsIgnoreCase("sp")) {
                language = "es";
            } else if (userLang != null && userLang.equalsIgnoreCase("fr")) {
                language = "fr";
            } else {
                language = "en";
            }
        }
    }

    /**
     * Checking  update for app
     */
    private void checkApkUpdate() {

        /**
         * Passing required parameter to initialize ApkVersioning constructor
         *
         * Activity:activity interact 'ApkVersioning'
         * ProgressDialog:Dialog to show ui interaction while ApkVersioning operation
         * url:Apk updating information server path
         * userId:id of the logged-in user
         * Map<String, String>:headers to be added in the updation of Apks
         * ApkVersioningCallback:interface responsible for communicating the ApkVersioning result
         * DBController:database used for caching some  information
         */

        HashMap<String, String> headers = HeaderAssets.getGETHeaders(this);
        // The update check needs a logged-in user, since the user id is turned into a string by
        // concatenation; its outcome arrives asynchronously in apkVersioningCallback, which
        // continues the login chain.
        HashMap<String, String> fileDownloadingHeaders = HeaderAssets.getFileDownloadHeaders(this);
        apkVersioning = new ApkVersioning(this, progressDialog, "https://www.vendor.example/app/",
                "EyeAgile", users.getUserid() + "", headers, fileDownloadingHeaders, apkVersioningCallback,
                DBController.getInstance(this));
        apkVersioning.checkForUpdate(true);
    }

    /**
     * check Permissions
     */
    private boolean checkPermissions() {
        // Collects only the permissions not yet granted; if any remain, they are requested and
        // false is returned so the caller waits, and login resumes from
        // onRequestPermissionsResult. If only CAMERA is missing, a one-element array is requested.
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : getRequestedPermission()) {
            result = ContextCompat.checkSelfPermission(this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }

    /**
     * Runtime Permission procedures
     */
    private String[] getRequestedPermission() {
        // Here is list for Runtime permission.
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.CAMERA};
    }

    /**
     * Two paths lead to the same chain of language, permissions and update check: online the
     * server reply is parsed and the user saved locally; offline the encrypted password is looked
     * up in UserDB.
     */
    private void login(String username, String password) {
        try {
            if (apkExceptionHandler != null) {
                // Keeps the crash reporter's user name in step with whoever is now signing in.
                apkExceptionHandler.setmUsername(username);
            }
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                // Reuses a dialog that is already showing instead of stacking a second one.
                if (progressDialog == null || !progressDialog.isShowing()) {
                    progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait_login), false);
                }

                // The reply arrives later in onResult, so the customer field and edtPassword are
                // read at that time, not at the moment of the call.
                RequestHandler.getInstance(this).sendLoginRequest("rest/unauthorize/mobileAuthentication/", customer, username,
                        password, Utils.getUniqueID(this), new Callback() {
                            @Override
                            public void onResult(Object result, boolean isSuccess) {
                                if (isSuccess) {
                                    // The blocked-device text is tested before the
                                    // disabled-account text, so a reply containing both is treated
                                    // as blocked.
                                    if (result != null && result.toString().contains(getString(R.string.blocked_device))) {
                                        Utils.showAlertDialogForApplicationBlocked(LoginActivity.this);
                                        dismissProgressBar();
                                    } else if (result.toString().contains("Your account is disabled, please contact administrator")) {
                                        if (Utils.getErrorMsg(0, result.toString()) != null) {
                                            Toast.makeText(getApplicationContext(), Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_SHORT).show();
                                        }
                                        dismissProgressBar();

                                    } else {

                                        // Reached only when the reply contains neither error text;
                                        // it is then parsed as the logged-in user.
                                        users = (Users) Utils.parseLoggedInUserResponse(result.toString());
                                        // A user without a default workspace is told so and not
                                        // saved, so no preferences are written and no navigation
                                        // follows.
                                        if (users.getUserConfig().getDefaultWorkspace() == null) {
                                            Toast.makeText(LoginActivity.this, LoginActivity.this.getResources().getString(R.string.workspace_not_assign), Toast.LENGTH_SHORT).show();
                                            dismissProgressBar();
                                        } else {
                                            String enPassword = EncryptionDecryptionAES.encrypt(key, initVector, edtPassword.getText().toString());
                                            users.setUserDetail(enPassword);
                                            users.setUsername(username);
                                            // The date format from the server may contain HTML
                                            // entities; Html.fromHtml unescapes them before Utils
                                            // converts the pattern for local use.
                                            String dateSuffix = Utils.getDateFormatAccordingToWeb(Html.fromHtml(users.getUserConfig().getDateFormat()).toString());
                                            users.getUserConfig().setDateFormat(dateSuffix);
                                            // Saving the user lets the offline branch and the next
                                            // auto-login find it by customer, user name and
                                            // encrypted password.
                                            new UserDB(LoginActivity.this).saveUsersDetail(users);
                                            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this);
                                            SharedPreferences.Editor editor = sharedPreferences.edit();
                                            // These three keys are what onCreate reads back for
                                            // auto-login; commit writes them synchronously before
                                            // the update check starts.
                                            editor.putString("name", username);
                                            editor.putString("data", enPassword);
                                            editor.putString("module", customer);
                                            editor.commit();
                                            // Permissions and language are set before
                                            // checkApkUpdate because that chain can end in
                                            // callActivity, which passes localPermissions on.
                                            localPermissions = Utils.setPermissions(users);
                                            changeLanguage();
                                            checkApkUpdate();
                                            setDefaultUncaughtExceptionHandler();
                                        }
                                    }
                                    // Re-enabled on every successful reply, including the error
                                    // texts above.
                                    loginButton.setEnabled(true);
                                } else {
                                    // A failed login clears the password so it must be typed
                                    // again.
                                    edtPassword.setText("");
                                    // Only this exact text, ignoring case, opens the blocked
                                    // dialog; any other failure text is shown as a toast.
                                    if (result.toString().equalsIgnoreCase("Logged In device is blocked")) {
                                        dismissProgressBar();
                                        showAlertDialogForApplicationBlocked();
                                    } else {
                                        Toast.makeText(getApplicationContext(), result.toString(), Toast.LENGTH_SHORT).show();
                                    }
                                    loginButton.setEnabled(true);
                                    dismissProgressBar();
                                }
                            }

                            @Override
                            public void progressCount(int i) {

                            }
                        });
            } else {
                // Offline sign-in works only for a user saved by an earlier online login with the
                // same customer, user name and password.
                String enPassword = EncryptionDecryptionAES.encrypt(key, initVector, password);
                users = new UserDB(LoginActivity.this).getUser(customer, username, enPassword);
                if (users != null) {
                    localPermissions = Utils.setPermissions(users);
                    changeLanguage();
                    // Unlike the online branch, this path writes no preferences and installs no
                    // crash handler.
                    checkApkUpdate();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.please_connect_to_internet, Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception ex) {
            // Any exception from either branch is printed and otherwise ignored.
            ex.printStackTrace();
        }

    }


    /**
     * Replaces the process-wide handler for uncaught exceptions, tagged with the user name that
     * login has just set on users.
     */
    private void setDefaultUncaughtExceptionHandler() {
        apkExceptionHandler = new ApkExceptionHandler(getApplicationContext(), "https://www.vendor.example/app/", null,
                false, getResources().getString(R.string.app_name), "EyeAgile", "1.0.13",
                HeaderAssets.getFileUploadHeaders(this));
        apkExceptionHandler.setmUsername(users.getUsername());
        Thread.setDefaultUncaughtExceptionHandler(apkExceptionHandler);
    }

    /**
     * OK ends the app's own process; Cancel only closes the dialog. The button listeners are
     * attached in onShow because getButton returns the buttons only once the dialog is shown, and
     * these listeners replace the default dismiss.
     */
    private void showAlertDialogForApplicationBlocked() {
        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, R.style.AppCompatAlertDialogStyle).setMessage("Your Application is Blocked")
                .setTitle("Confirmation")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface alertDialog) {
                Button ok_btn = (((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE));
                ok_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        ((AlertDialog) alertDialog).dismiss();
                    }
                });
                Button cancel_btn = (((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE));
                cancel_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((AlertDialog) alertDialog).dismiss();
                    }
                });

            }
        });
        alertDialog.show();
    }

    /**
     * The user name is lower-cased and all three values trimmed before the emptiness checks. When
     * a field is empty, the first matching message wins: both name and password empty gives the
     * combined message even if the customer is empty too, while an empty name with a password and
     * no customer gives the user-name message.
     */
    @Override
    public void onClick(View v) {
        AppUtil.resetTribeAttributes();
        Utils.hideSoftKeyboard(LoginActivity.this);
        username = edtUserName.getText().toString().toLowerCase().trim();
        password = edtPassword.getText().toString().trim();
        customer = edtCustomer.getText().toString().trim();
        if (username.length() > 0 && password.length() > 0 && customer.length() > 0) {

            // Runtime permission prompts exist only from Marshmallow on; older versions grant them
            // at install, so login runs directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermissions()) {
                    login(username, password);
                }
            } else {
                login(username, password);
            }

        } else {
            if (username.length() == 0 && password.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.login_fields_required, Toast.LENGTH_SHORT).show();
            } else if (username.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.please_enter_userName, Toast.LENGTH_SHORT).show();
            } else if (password.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.please_enter_passWord, Toast.LENGTH_SHORT).show();
            } else if (customer.length() == 0) {
                Toast.makeText(getApplicationContext(), R.string.please_enter_coustomer_name, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Picks the background drawable matching the new orientation; other orientation values
        // leave it unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById(R.id.RLParent).setBackground(ContextCompat.getDrawable(this, R.drawable.login_bg_land));

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById(R.id.RLParent).setBackground(ContextCompat.getDrawable(this, R.drawable.login_bg));

        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_activity);

        localPermissions = new LocalPermission();
        edtUserName = (EditText) findViewById(R.id.editUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtCustomer = (EditText) findViewById(R.id.edtCustomer);
        loginButton = (Button) findViewById(R.id.buttonLogin);
        forgotPasswordLL = (LinearLayout)findViewById(R.id.forgotPasswordLL);
        loginPageLL = (LinearLayout)findViewById(R.id.loginPageLL);
        forgotCustomerName = (EditText)findViewById(R.id.forgotCustomerName);
        forgotUserName = (EditText)findViewById(R.id.forgotUserName);
        trialTv = (TextView)findViewById(R.id.trialTv);
        trialTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlertDialogForTrialVersion();
            }
        });
        loginButton.setOnClickListener(this);
        // The hint colour is set to white as soon as the user starts editing the user name.
        edtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edtUserName.setHintTextColor(Color.WHITE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Auto-login: it runs only when all three saved values exist and UserDB still holds a user
        // for them; the stored password is decrypted into the field and callOnClick sends it
        // through the same validation and permission path as a tap.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String name = sharedPreferences.getString("name", null);
        String data = sharedPreferences.getString("data", null);
        String moduleName = sharedPreferences.getString("module", null);

        if (name != null && data != null && moduleName != null) {

            users = new UserDB(LoginActivity.this).getUser(moduleName, name, data);
            if (users != null) {
                edtCustomer.setText(moduleName);
                edtUserName.setText(name);
                edtPassword.setText(EncryptionDecryptionAES.decrypt(key, initVector, data));
                loginButton.callOnClick();
            }
        }

        // Clears the reset form and shows it in place of the login panel.
        findViewById(R.id.forgotPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    forgotCustomerName.setText("");
                    forgotUserName.setText("");
                    forgotPasswordLL.setVisibility(View.VISIBLE);
                    loginPageLL.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values are not trimmed, so only a truly empty field is rejected.
                String cName = forgotCustomerName.getText().toString();
                String cUserName = forgotUserName.getText().toString();
                if (cName.equals("")){
                    Utils.showToast(LoginActivity.this,getResources().getString(R.string.please_enter_coustomer_name));
                    return;
                }
                if (cUserName.equals("")){
                    Utils.showToast(LoginActivity.this,getResources().getString(R.string.please_enter_userName));
                    return;
                }
                if (!cName.equals("") && !cUserName.equals("")){
                    // A local dialog, separate from the shared progressDialog field, so the login
                    // flow's dialog handling is not affected.
                    final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage(getResources().getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Uri.encode escapes each value before it replaces its placeholder, so a user
                    // name such as "a b" is sent as "a%20b" and cannot break the query.
                    RequestHandler.getInstance(LoginActivity.this).sendPostRequestWithBodyAsyncUnAuth("rest/unauthorize/forgetPassword/?username=USERNAME&customername=CUSNAME"
                            .replace("USERNAME", Uri.encode(cUserName)).replace("CUSNAME", Uri.encode(cName)), new Object(), new Callback() {
                        @Override
                        public void onResult(Object result, boolean isSuccess) {
                            // The dialog is closed for every reply, success or failure.
                            if (progressDialog != null && progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            if (isSuccess){
                                // Only these two reply texts produce feedback; any other
                                // successful reply and any failure close the dialog silently, and
                                // only the email-sent case returns to the login panel.
                                if (result.toString().contains("Invalid")){
                                    Utils.showToast(LoginActivity.this,"Invalid Credentials, please try again");
                                }else if (result.toString().contains("Reset Password Email has been Sent")){
                                    Utils.showToast(LoginActivity.this,"Reset Password Email has been Sent to your registered email");
                                    forgotPasswordLL.setVisibility(View.GONE);
                                    loginPageLL.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        public void progressCount(int i) {

                        }
                    });
                }
            }
        });
        findViewById(R.id.backToLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    forgotPasswordLL.setVisibility(View.GONE);
                    loginPageLL.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * One denied permission stops the retry; an empty result, as when the request is interrupted,
     * is ignored too. When all are granted, login reruns with the values captured in onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    if (username != null && password != null && customer != null) {
                        login(username, password);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DeviceconfigurationProvider deviceconfigurationProvider;
    /**
     * Result of the device configuration fetch. A true result closes the dialog and resets the
     * RequestHandler instance without navigating; a false result opens MainActivity.
     */
    private DeviceconfigurationProvider.OnHandleDeviceconfigurationResult onHandleDeviceconfigurationResult = new DeviceconfigurationProvider.OnHandleDeviceconfigurationResult() {

        @Override
        public void onSuccessFullResult(boolean isSuccessful) {
            if (isSuccessful) {
                dismissProgressBar();
                RequestHandler.getInstance(LoginActivity.this).setInstanceToNull();
            } else {
                dismissProgressBar();
                callActivity(users);
            }
        }

        @Override
        public void onFailureResult(String message) {
            dismissProgressBar();
            // An expired session shows a long toast and logs out; any other failure message still
            // proceeds to MainActivity.
            if (message.equalsIgnoreCase("Session Expired, Please login again!")){
                Toast.makeText(LoginActivity.this, "Session Expired, Please login again!", Toast.LENGTH_LONG).show();
                Utils.logout(LoginActivity.this);
            }else {
                callActivity(users);
            }
        }
    };


    /**
     * Dismisses only a showing dialog of a live activity, but the finally block nulls the field in
     * every case, so the next caller always creates a new dialog.
     */
    public void dismissProgressBar() {
        try {
            if (progressDialog != null && progressDialog.isShowing() && !LoginActivity.this.isFinishing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            progressDialog = null;
        }
    }

    /**
     * Hands the shared dialog, the three header sets, a database name and an empty file list to
     * DeviceconfigurationProvider; the result comes back in onHandleDeviceconfigurationResult. If
     * construction or start throws, the user goes straight to MainActivity.
     */
    public void fetchSiteTypeList() {
        try {
            deviceconfigurationProvider = new DeviceconfigurationProvider(LoginActivity.this, users.getUserid() + "", "https://www.vendor.example/app/",
                    HeaderAssets.getGETHeaders(LoginActivity.this),
                    HeaderAssets.getFileDownloadHeaders(LoginActivity.this),
                    HeaderAssets.getPOSTHeaders(LoginActivity.this),
                    progressDialog, "eyeAgile.db", "com.torrito.deviceconfiguration.methodTask.DummyMethodCall"
                    , new ArrayList<File>(), onHandleDeviceconfigurationResult);
            deviceconfigurationProvider.initExecution();
        } catch (Exception e) {
            e.printStackTrace();
            callActivity(users);
        }
    }

    /**
     * Online, a dialog is shown first when none is showing and the activity is not finishing; both
     * branches then run the same fetch, offline without a new dialog.
     */
    public void fetchSiteTypeListAndTaskConfigurationData() {
        if (Utils.isNetworkAvailable(getApplicationContext())) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                if (!LoginActivity.this.isFinishing()) {
                    progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.please_wait_login), false);
                }
            }
            fetchSiteTypeList();
        } else {

            fetchSiteTypeList();
        }
    }
    /**
     * For handling the Apk versioning response
     */
    private ApkVersioning.ApkVersioningCallback apkVersioningCallback = new ApkVersioning.ApkVersioningCallback() {

        @Override
        public void onSuccess(String result) {
            AppLog.i(TAG, "Inside ApkVersioningCallback onSuccess --->" + result);
            // When the result asks for the install dialog, or is null, the chain stops here and
            // login does not continue; any other success text proceeds to the configuration fetch.
            if (result != null && !"Show apk installation dialog".equalsIgnoreCase(result)) {
                fetchSiteTypeListAndTaskConfigurationData();
            }
        }

        @Override
        public void onFailure(String result) {
            AppLog.i(TAG, "Inside ApkVersioningCallback onFailure --->" + result);
            // A failed update check still continues the login, so update problems do not block
            // sign-in.
            fetchSiteTypeListAndTaskConfigurationData();
        }
    };
    /**
     * Shows the trial version information dialog
     */
    private void showAlertDialogForTrialVersion() {
        // Inflating without a parent means the root layout parameters of the inflated view are
        // ignored; the typed null variable avoids an ambiguous literal.
        ViewGroup nullParent = null;
        View view = LayoutInflater.from(this).inflate(R.layout.trial_text, nullParent);
        AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this, R.style.AppCompatAlertDialogStyle).setView(view)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        TextView text =(TextView)view.findViewById(R.id.text);
        // The HTML is converted to styled text, and LinkMovementMethod makes its links respond to
        // taps.
        text.setText(Html.fromHtml("<p>EyeAgile is an Agile Project Management platform that helps to plan, organize, track, and deliver the project on time meeting the quality standards and adhering to the budget. Would you like to access the free trial of EyeAgile mobile app? Please follow the instructions listed below to register for a 14-days free trial.</p>\n<p>1. Go to&nbsp;<a tabindex=\"-1\" href=\"http://www.vendor.example\" target=\"_blank\" rel=\"noopener noreferrer\" aria-hidden=\"true\">www.vendor.example</a>&nbsp;web portal and Sign-Up for free trial to create your trial account. Login details will be sent on your email with activation link.</p>\n<p>2. Now launch the Mobile app on your Android mobile phone.</p>\n<p>3. Log in to your account to use EyeAgile mobile app for the free trial of 14-days.</p>\n<p>4. If you would like to continue using EyeAgile,  please browse the pricing plan at&nbsp;<a tabindex=\"-1\" href=\"http://www.vendor.example\" target=\"_blank\" rel=\"noopener noreferrer\" aria-hidden=\"true\">www.vendor.example</a> and contact our sales representative.</p>\n<p>5. If you do not wish to continue, your trial will automatically end after 14 days.</p>\n<p>6. For any suggestions, please contact us at&nbsp;<a tabindex=\"-1\" href=\"mailto:support@vendor.example\" target=\"_blank\" rel=\"noopener noreferrer\" aria-hidden=\"true\">support@vendor.example</a></p>"));
        text.setMovementMethod(LinkMovementMethod .getInstance());
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(final DialogInterface alertDialog) {
                Button ok_btn = (((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_POSITIVE));
                ok_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ((AlertDialog) alertDialog).dismiss();

                    }
                });
                // OK is hidden, so Cancel is the only way to close this dialog from its buttons.
                ok_btn.setVisibility(View.GONE);
                Button cancel_btn = (((AlertDialog) alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE));
                cancel_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((AlertDialog) alertDialog).dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }
}
