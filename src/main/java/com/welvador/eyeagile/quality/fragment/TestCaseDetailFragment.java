/*
 * Shows one test case's details to the current user and lets them run the workflow actions pending
 * on it from a floating action menu. onCreate reads the test case and the user from the launching
 * intent and fetches the pending actions. Each action whose role matches one of the user's roles
 * becomes a menu button through setAction and dyanamicFab, and a separate request loads test leads
 * for the approver picker. A button click opens the approver dialog or a confirmation; then
 * downloadTestCaseBeforeUpdate syncs recent test cases locally, approveTestCase posts the new
 * status, and updateTestCase performs the workflow action before broadcasting a refresh and
 * closing the activity.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.ActivitiActionStatus;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Roles;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.CommonDownloader;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.ApproverData;
import com.welvador.eyeagile.quality.adapter.TestStepAdapter;
import com.welvador.eyeagile.quality.bean.TestCaseWrapper;
import com.welvador.eyeagile.quality.bean.Testcase;
import com.welvador.eyeagile.quality.bean.TestcaseTags;
import com.welvador.eyeagile.quality.db.TestCasesDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TestCaseDetailFragment extends Fragment {

    /**
     * Set in onAttach and set again from getActivity() in onCreate; every dialog, toast, database
     * and request in this fragment uses it.
     */
    private Activity mContext;
    /**
     * Comes from the intent extra "Test Cases" in onCreate and is replaced by the server copy with
     * the same id in downloadTestCaseBeforeUpdate, so later approver checks and setDataUi use that
     * copy.
     */
    private TestCaseWrapper testCaseWrapper;
    private EditText txtModifier, txtModifiedOn, txtReqModule;
    private View view;
    private RecyclerView recyclerView;
    private LocalPermission localPermissions;
    private TextView txtName, txtReq, txtAuto, txtStatus, txtCreator, txtApprover;
    /**
     * Pending workflow actions parsed from the bpmnPendingAction response; each one may become one
     * menu button.
     */
    private ArrayList<ActivitiActionStatus> actionStatuses;
    private Users users;
    private EditText editTextTags;
    /**
     * Id of the user's default workspace; it scopes the TestCasesDB instances and the check on
     * downloaded test cases.
     */
    private int workspaceId;
    /**
     * Created in onCreate and shown when an update chain starts; only the failure branches, the
     * approver-changed branch and the final updateTestCase callback dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds action names, not role names, that already have a button, so no action gets a second
     * button when several of the user's roles match it.
     */
    private ArrayList<String> roleNameThatAddOnFab = new ArrayList<>();
    /**
     * Approver picked in the spinner of the approver dialog; showApproverDialog sets it back to
     * null each time the dialog opens.
     */
    private ApproverData approverData;
    /**
     * Filled by downloadApprover; the approver dialog reads it when it is built, so a dialog
     * opened before the request returns lists whatever the list held then.
     */
    private List<ApproverData> approverDataList = new ArrayList<>();
    /**
     * Static, so every instance of this fragment shares it; setAction clears it before building
     * buttons and it becomes true once a button is added to the menu.
     */
    public static boolean isMenuVisible = false;
    private FloatingActionMenu fabMenu;

    /**
     * Posts the single role name "test_lead" and, on success, replaces approverDataList with the
     * users returned. A failed or null response leaves the list as it was, which is empty for a
     * new fragment, and exceptions are only printed.
     */
    private void downloadApprover() {
        try {
            List<String> rolenames = new ArrayList<>();
            String test_lead = "test_lead";
            rolenames.add(test_lead);

            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/Users/getUserByRoleName", rolenames, new Callback() {
                @Override
                public void onResult(Object result, boolean success) {
                    if (success) {
                        Type type = new TypeToken<List<ApproverData>>() {
                        }.getType();
                        List<ApproverData> approverData = new Gson().fromJson(result.toString(), type);
                        Logger.e("approver json", "" + result.toString());
                        if (approverData != null) {
                            approverDataList.clear();
                            approverDataList.addAll(approverData);
                        }
                    }
                }

                @Override
                public void progressCount(int progress) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a menu button for one action when the action's role name equals, ignoring case, one of
     * the user's role names. The button is built on every call but reaches the menu only after a
     * match, and only once per action name. For an action whose status is "Approved" or "Rejected"
     * it is added only when the test case's approver is the current user; any other action is
     * added without that check.
     */
    private void dyanamicFab(final ActivitiActionStatus activitiActionStatus, Users users) {
        final FloatingActionButton floatingActionButton = new FloatingActionButton(mContext);
        ArrayList<Roles> roles = users.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            String rolenames = activitiActionStatus.getRoles().getRolename();
            if (roles.get(i).getRolename().equalsIgnoreCase(rolenames)) {
                if (!roleNameThatAddOnFab.contains(activitiActionStatus.getAction().getName())) {
                    roleNameThatAddOnFab.add(activitiActionStatus.getAction().getName());

                    // Found in the hosting activity, not in this fragment's view, so the activity
                    // layout must contain R.id.multiple_actions.
                    FloatingActionMenu menu2 = (FloatingActionMenu) mContext.findViewById(R.id.multiple_actions);
                    menu2.setClosedOnTouchOutside(true);
                    mContext.findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);

                    //here we fill all data and set it on floatingActionButton
                    floatingActionButton.setLabelText(activitiActionStatus.getAction().getName());
                    floatingActionButton.setBackground(mContext.getDrawable(R.drawable.ic_thumb_up_black_24dp));
                    floatingActionButton.setColorNormal(R.color.item_select_color);
                    floatingActionButton.setBackgroundColor(getResources().getColor(R.color.item_select_color));
                    floatingActionButton.setTag(activitiActionStatus.getId());

                    fabMenu = (FloatingActionMenu) mContext.findViewById(R.id.multiple_actions);
                    // The menu was just made visible, so it is hidden again until a button is
                    // actually added. Example: with two actions, first an "Approved" one whose
                    // approver is someone else, then "Submit For Approval", the first call leaves
                    // the menu hidden and the second adds its button and shows it.
                    if (!isMenuVisible) fabMenu.setVisibility(View.GONE);

                    if (activitiActionStatus.getStatus() != null && activitiActionStatus.getStatus().getStatus() != null &&
                            (activitiActionStatus.getStatus().getStatus().equalsIgnoreCase("Approved") || activitiActionStatus.getStatus().getStatus().equalsIgnoreCase("Rejected"))) {
                        if (testCaseWrapper.getTestCase().getApprover() != null && testCaseWrapper.getTestCase().getApprover().getUserid().intValue() == users.getUserid().intValue()) {
                            fabMenu.addMenuButton(floatingActionButton);
                            fabMenu.setVisibility(View.VISIBLE);
                            isMenuVisible = true;
                        }
                    } else {
                        fabMenu.addMenuButton(floatingActionButton);
                        fabMenu.setVisibility(View.VISIBLE);
                        isMenuVisible = true;
                    }

                    //here we check action and set approve,reject or other icon on floatingActionButton
                    if (activitiActionStatus.getAction().getName().contains("Approve")) {
                        floatingActionButton.setColorNormalResId(R.color.item_select_color);
                        floatingActionButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    } else if (activitiActionStatus.getAction().getName().contains("Reject")) {
                        floatingActionButton.setColorNormalResId(R.color.reject_text_color);
                        floatingActionButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                    } else {
                        floatingActionButton.setColorNormalResId(R.color.blue_color);
                        floatingActionButton.setImageResource(R.drawable.ic_checkbox_blank_circle_outline);
                    }
                    floatingActionButton.setOnClickListener(v -> onFabClicked(activitiActionStatus, v));
                }
            }
        }

    }

    /**
     * Binds the detail views and fills them; it needs testCaseWrapper and users, which onCreate
     * sets before onCreateView runs.
     */
    private void initView(View view) throws Exception {
        txtName = view.findViewById(R.id.txtName);
        txtReq = view.findViewById(R.id.txtReq);
        txtAuto = view.findViewById(R.id.txtAuto);
        txtStatus = view.findViewById(R.id.txtStatus);
        txtCreator = view.findViewById(R.id.txtCreator);
        txtModifier = view.findViewById(R.id.txtModifier);
        txtModifiedOn = view.findViewById(R.id.txtModifiedOn);
        txtReqModule = view.findViewById(R.id.txtReqModule);
        txtApprover = view.findViewById(R.id.txtApprover);
        editTextTags = view.findViewById(R.id.txtTags);
        setDataUi();
    }

    /**
     * Clearing isMenuVisible first lets dyanamicFab hide the menu until the first button is added,
     * so the menu ends visible only if at least one button was. A null or empty list hides the
     * activity's menu at once.
     */
    private void setAction(ArrayList<ActivitiActionStatus> actionStatuses) {
        if (actionStatuses != null && actionStatuses.size() != 0) {
            isMenuVisible = false;
            for (int i = 0; i < actionStatuses.size(); i++) {
                dyanamicFab(actionStatuses.get(i), users);
            }
        } else {
            mContext.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the test case fields into the views; a null sub-object leaves its view as the layout
     * set it. The modified time is parsed as milliseconds with Long.parseLong and formatted with
     * the user's date format and time zone, so a non-numeric value throws out of this method to
     * the caller's catch.
     */
    private void setDataUi() 
            throws Exception {
        if (testCaseWrapper.getTestCase().getLastModifier() != null) {
            txtModifier.setText(Utils.checkNull(testCaseWrapper.getTestCase().getLastModifier().getFirstname()) + " "
                    + Utils.checkNull(testCaseWrapper.getTestCase().getLastModifier().getLastname())
            );
        }

        if (testCaseWrapper.getTestCase().getModifiedTime() != null) {
            txtModifiedOn.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(testCaseWrapper.getTestCase().getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
        }

        txtName.setText(Utils.checkNull(testCaseWrapper.getTestCase().getName()));
        if (testCaseWrapper.getTestCase().getRequirement() != null) {
            if (testCaseWrapper.getTestCase().getRequirement().getWsId() != null && testCaseWrapper.getTestCase().getRequirement().getName() != null) {
                // Html.fromHtml(...).toString() strips markup from the stored text; both parts
                // present give "wsId - name", otherwise only the name is shown.
                txtReq.setText(Html.fromHtml(testCaseWrapper.getTestCase().getRequirement().getWsId()).toString() + " - " +
                        Html.fromHtml(testCaseWrapper.getTestCase().getRequirement().getName()).toString()
                );
            } else {
                txtReq.setText(Utils.checkNull(testCaseWrapper.getTestCase().getRequirement().getName()));
            }
        }
        // Automated is a nullable Boolean; null leaves the view unchanged, false shows "Manual"
        // and true shows "Automated".
        if (testCaseWrapper.getTestCase().getAutomated() != null) {
            if (!testCaseWrapper.getTestCase().getAutomated()) {
                txtAuto.setText("Manual");
            } else {
                txtAuto.setText("Automated");
            }
        }
        if (testCaseWrapper.getTestCase().getStatus() != null)
            txtStatus.setText(Utils.checkNull(testCaseWrapper.getTestCase().getStatus().getDisplayName()));
        if (testCaseWrapper.getTestCase().getCreator() != null)
            txtCreator.setText(testCaseWrapper.getTestCase().getCreator().getFirstname() + " " + testCaseWrapper.getTestCase().getCreator().getLastname());
        if (testCaseWrapper.getTestCase().getRequirement() != null)
            if (testCaseWrapper.getTestCase().getRequirement().getRequirementModule() != null) {
                txtReqModule.setText(Utils.checkNull(testCaseWrapper.getTestCase().getRequirement().getRequirementModule().getName()));
            }
        if (testCaseWrapper.getTestCase().getApprover() != null) {
            txtApprover.setText(Utils.checkNull(testCaseWrapper.getTestCase().getApprover().getFirstname()) + " " + Utils.checkNull(testCaseWrapper.getTestCase().getApprover().getLastname()));
        }

        // Joins tag names, stripped of markup, with ", " and no separator after the last one.
        // Example: tags "ui", "login", "smoke" give "ui, login, smoke"; a single tag "ui" gives
        // "ui". With no tags the field is hidden.
        if (testCaseWrapper.getTestCase().getTags() != null && testCaseWrapper.getTestCase().getTags().size()>0) {
            List<TestcaseTags> testCasesTags = new ArrayList<>(testCaseWrapper.getTestCase().getTags());
            String tag = "";
            for (int i = 0; i < testCasesTags.size(); i++) {
                if (i < testCasesTags.size()-1)
                    tag = tag + Html.fromHtml(testCasesTags.get(i).getName()).toString() + ", ";
                else tag = tag + Html.fromHtml(testCasesTags.get(i).getName()).toString();
            }
            editTextTags.setText(tag);
        } else {
            editTextTags.setVisibility(View.GONE);
        }

    }

    /**
     * Stops with a network toast when offline. A non-null approver means the approver dialog was
     * already confirmed, so the chain starts at once; otherwise the user first confirms a question
     * built from the action name, such as "... reject ...".
     */
    private void updateApproverTestCase(final ActivitiActionStatus activitiActionStatus, ApproverData approverDatas) {
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.showNetworkToast(mContext);
        } else {

            if (approverDatas != null) {
                downloadTestCaseBeforeUpdate(approverDatas, activitiActionStatus);
            } else {
                Utils.confirmationDialog(mContext.getResources().getString(R.string.do_you_want_to) + " " +
                        activitiActionStatus.getAction().getName().toLowerCase() + " " +
                        mContext.getResources().getString(R.string.this_testcase), mContext, new Utils.DialogActionListener() {
                    @Override
                    public void onDialogAcceptListener(Object data) {
                        downloadTestCaseBeforeUpdate(approverDatas, activitiActionStatus);
                    }

                    @Override
                    public void onDialogCancelListener(Object data) {

                    }
                }, null);
            }

        }
    }

    /**
     * Sets the approver before the status change: the chosen approver when one is passed, else the
     * current user when the action name contains "Approve"; other actions keep the approver the
     * test case already has. The new Users carries only a user id.
     */
    public void approveTestCase(final ActivitiActionStatus actionStatus, ApproverData approverDatas) {
        if (approverDatas != null) {
            Users UserApprover = new Users();
            UserApprover.setUserid(approverDatas.getUserid());
            testCaseWrapper.getTestCase().setApprover(UserApprover);
        } else {
            if (actionStatus.getAction().getName().contains("Approve") || actionStatus.getAction().getName().contains("Approved")) {
                Users approver = new Users();
                approver.setUserid(users.getUserid());
                testCaseWrapper.getTestCase().setApprover(approver);
            }
        }
        if (Utils.isNetworkAvailable(mContext)) {
            // The target status name is the last path segment and the whole test case is the body;
            // the approver set above travels with it.
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(
                    "rest/Testcase/updateStatus/" +
                            actionStatus.getStatus().getStatus(), testCaseWrapper.getTestCase()
                    , new Callback() {
                        @Override
                        public void onResult(Object result, boolean success) {
                            String response = (String) result;
                            if (success) {
                                // The server's copy of the test case replaces the local one in the
                                // default workspace's database before the workflow action runs,
                                // and the progress dialog stays up for updateTestCase.
                                Testcase testcase = new Gson().fromJson(response, Testcase.class);
                                new TestCasesDB(mContext, users.getUserConfig().getDefaultWorkspace().getId()).update(testcase);
                                updateTestCase(actionStatus);
                            } else {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // The session expired string doubles as a marker response from the
                                // request layer; equality with it logs the user out instead of
                                // showing an error.
                                if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                    Utils.logout(mContext);
                                } else {
                                    if (Utils.getErrorMsg(0, response) != null) {
                                        // When the server reports the item as deleted, the local
                                        // copy is removed, list screens are told to refresh
                                        // through the "Test Cases" broadcast, and the activity
                                        // closes.
                                        if (Utils.getErrorMsg(0, response).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")) {
                                            TestCasesDB testCasesDB = new TestCasesDB(mContext, workspaceId);
                                            testCasesDB.deleteTestCase(testCaseWrapper.getTestCase().getId());

                                            Intent intent = new Intent("Test Cases");
                                            intent.putExtra("Test Cases", true);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                                            Toast.makeText(mContext, Utils.getErrorMsg(0, response), Toast.LENGTH_LONG).show();
                                            mContext.finish();
                                        } else {
                                            Toast.makeText(mContext, Utils.getErrorMsg(0, response), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                    }
                                    // Shown in every branch that did not log out, after the
                                    // specific message, so the user sees the raw response as well.
                                    Toast.makeText(mContext, "" + response, Toast.LENGTH_LONG).show();
                                }
                            }
                        }

                        @Override
                        public void progressCount(int progress) {

                        }
                    });
        } else {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Syncs the test cases changed since the newest local entry into the local database, then
     * re-checks the approver on fresh data before calling approveTestCase. The progress dialog
     * shown here stays up through approveTestCase and updateTestCase.
     */
    public void downloadTestCaseBeforeUpdate(ApproverData approverDatas, ActivitiActionStatus activitiActionStatus) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        TestCasesDB testCasesDB = new TestCasesDB(mContext, workspaceId);
        String lastModified = testCasesDB.getLastTestCaseEntry(workspaceId, true);

        // "time" is a placeholder; "modifiedTime" does not contain it because of its capital T, so
        // only the filter value is replaced. Example: lastModified "12345" yields
        // "_s=modifiedTime=gt=12345;deleted==false", and no local entry yields "gt=0", which asks
        // for all test cases; at most 1000 rows come back, newest first.
        String url = "rest/Testcase/" +
                "searchMobApp?_s=modifiedTime=gt=time;deleted==false" +
                "&orderBy=modifiedTime&orderType=desc" +
                "&ulimit=1000&llimit=0";
        if (lastModified == null) {
            url = url.replace("time", "0");
        } else {
            url = url.replace("time", lastModified);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                String response = (String) result;
                if (success) {
                    try {
                        Type type = new TypeToken<List<TestCaseWrapper>>() {
                        }.getType();
                        List<TestCaseWrapper> testCaseList = new Gson().fromJson(response, type);
                        for (TestCaseWrapper testCaseWrapperObject : testCaseList) {
                            // Rows from the current workspace update the local database; for any
                            // row from another workspace Utils.logout is called.
                            if (testCaseWrapperObject.getTestCase().getWorkspace().getId().intValue() == workspaceId) {

                                if (testCaseWrapperObject.getTestCase().getId().intValue() == testCaseWrapper.getTestCase().getId().intValue()) {
                                    // Keeps the server's version of the open test case so the
                                    // approver check below sees changes made elsewhere.
                                    testCaseWrapper = testCaseWrapperObject;
                                }

                                // Rows flagged deleted are removed locally and others are saved,
                                // so the database mirrors the server for every row returned.
                                if (testCaseWrapperObject.getTestCase().getDeleted() != null && testCaseWrapperObject.getTestCase().getDeleted()) {
                                    testCasesDB.deleteTestCase(testCaseWrapperObject.getTestCase().getId());
                                } else {
                                    testCasesDB.saveTestCaseDetails(testCaseWrapperObject);
                                }
                            }else{
                                Utils.logout(mContext);
                            }
                        }

                        // Approve and reject steps go on only if the refreshed test case still
                        // names the current user as approver; the same rule decided in dyanamicFab
                        // whether those buttons appeared.
                        if (activitiActionStatus.getStatus() != null && activitiActionStatus.getStatus().getStatus() != null &&
                                (activitiActionStatus.getStatus().getStatus().equalsIgnoreCase("Approved") ||
                                        activitiActionStatus.getStatus().getStatus().equalsIgnoreCase("Rejected"))) {
                            if (testCaseWrapper.getTestCase().getApprover() != null && testCaseWrapper.getTestCase().getApprover().getUserid().intValue() == users.getUserid().intValue()) {
                                approveTestCase(activitiActionStatus, approverDatas);
                            } else {
                                if (activitiActionStatus.getStatus().getStatus().equalsIgnoreCase("Approved")) {
                                    Utils.showToast(mContext, "You can't approve this test case, approver has been changed from web");
                                } else if (activitiActionStatus.getStatus().getStatus().equalsIgnoreCase("Rejected")) {
                                    Utils.showToast(mContext, "You can't Reject this test case, approver has been changed from web");
                                }

                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                // The stale menu is hidden and the details redrawn from the
                                // refreshed test case, so the user cannot retry an action no
                                // longer allowed.
                                fabMenu.setVisibility(View.GONE);
                                isMenuVisible = false;
                                setDataUi();
                            }
                        } else {
                            approveTestCase(activitiActionStatus, approverDatas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });

    }

    /**
     * Submit and resubmit actions need an approver, so they open the picker; every other action
     * goes straight to confirmation with no approver.
     */
    void onFabClicked(ActivitiActionStatus activitiActionStatus, View v) {
        fabMenu.close(true);
        if (activitiActionStatus.getAction().getName().contains("Submit For Approval") || activitiActionStatus.getAction().getName().contains("Resubmit for Approval")) {
            showApproverDialog(activitiActionStatus);
        } else {
            updateApproverTestCase(activitiActionStatus, null);
        }
    }

    /**
     * Buttons were built with null listeners, so new listeners are installed once the dialog is
     * shown. This keeps the positive button from closing the dialog while no approver is picked;
     * the dialog closes only when approverData is set.
     */
    void onDialogShow(AlertDialog alertDialog, ActivitiActionStatus activitiActionStatus, DialogInterface dialogInterface) {
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (approverData != null) alertDialog.dismiss();
            onApproverConfirmed(activitiActionStatus, v);
        });
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * With no approver picked the dialog stays open and a toast asks for a choice.
     */
    void onApproverConfirmed(ActivitiActionStatus activitiActionStatus, View v) {
        if (approverData != null) {
            updateApproverTestCase(activitiActionStatus, approverData);
        } else {
            Toast.makeText(mContext, "Please select approver", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity is kept, since activity methods such as findViewById and finish are
        // used later.
        if (context instanceof Activity) mContext = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so everything set here is ready when the views are
        // filled.
        mContext = getActivity();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // The launching intent must carry the test case under "Test Cases"; "user_id" defaults to
        // 0 when absent.
        testCaseWrapper = mContext.getIntent().getParcelableExtra("Test Cases");
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        // The user must be found in UserDB, since its config is read on the next line and later by
        // the views and requests.
        users = new UserDB(mContext).getUserByUserId(user_id);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();

        new CommonDownloader().bpmnPendingAction(mContext, "TestCase", testCaseWrapper.getTestCase().getId(), new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                String response = (String) result;
                if (success) {
                    Type type = new TypeToken<ArrayList<ActivitiActionStatus>>() {
                    }.getType();
                    // Permissions are derived from the same list, and the approver list is
                    // requested before the buttons are built; that request is asynchronous, so its
                    // result may arrive after setAction has finished.
                    actionStatuses = new Gson().fromJson(response, type);
                    /*Get permissions*/
                    localPermissions = new CommonDownloader().setPermissions(actionStatuses);
                    downloadApprover();
                    setAction(actionStatuses);
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        }, true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the test step list and fills the details; any exception is printed and the
        // inflated view is still returned.
        view = inflater.inflate(R.layout.fragment_testcase_details, container, false);
        try {
            ScrollView scollView = view.findViewById(R.id.scrollView);
            // Starts the details at the top of the scroll view.
            scollView.fullScroll(ScrollView.FOCUS_UP);

            recyclerView = view.findViewById(R.id.testStepRecycler);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            recyclerView.setLayoutManager(linearLayoutManager);

            recyclerView.setAdapter(new TestStepAdapter(mContext, testCaseWrapper.getTestSteps()));

            // Without steps the step heading is hidden; the adapter still gets the null or empty
            // list.
            if (testCaseWrapper.getTestSteps() == null || testCaseWrapper.getTestSteps().size() == 0) {
                view.findViewById(R.id.headingTestCase).setVisibility(View.GONE);
            }

            initView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Toggles the no-data view for the given list according to whether the test case has any
     * steps.
     */
    public void setRecyclerView(RecyclerView recycler) {
        if (testCaseWrapper.getTestSteps() != null &&
                testCaseWrapper.getTestSteps().size() > 0) {
            Utils.noDataView(false, view, recycler);
        } else {
            Utils.noDataView(true, view, recycler);
        }
    }

    /**
     * Builds the approver picker from approverDataList, listing only entries with both a first and
     * a last name. usersList is only checked for null; when it is null the spinner has no entries
     * and the dialog can only be cancelled. The shown dialog gets its button listeners in
     * onDialogShow.
     */
    public void showApproverDialog(ActivitiActionStatus activitiActionStatus) {

        // Cleared so a choice from an earlier opening of the dialog cannot be confirmed without
        // picking again.
        approverData = null;

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.add_approver_layout, null);
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setView(viewGroup)
                .setTitle(mContext.getResources().getString(R.string.select_approver))
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), null)
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), null).create();

        MaterialSpinner spinApprover = viewGroup.findViewById(R.id.spinApprover);

        List<Users> usersList = new UserDataDB(mContext).getUsersList(users.getUserConfig().getDefaultWorkspace().getId());
        List<String> userList = new ArrayList<>();
        List<ApproverData> shownApprovers = new ArrayList<>();
        if (usersList != null) {
            for (ApproverData data : approverDataList) {
                // Spinner positions index into shownApprovers, which holds only the approvers whose
                // names are listed, in the same order.
                if (data.getFirstname() != null && data.getLastname() != null) {
                    userList.add(data.getFirstname() + " " + data.getLastname());
                    shownApprovers.add(data);
                }
            }
        }
        ArrayAdapter<String> spinnerAdapters = new ArrayAdapter<>(mContext, R.layout.simple_list_item_custom, userList);
        spinnerAdapters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinApprover.setAdapter(spinnerAdapters);
        spinApprover.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Negative positions are ignored and leave approverData as it was.
                if (position >= 0) {
                    approverData = shownApprovers.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        alertDialog.setOnShowListener(dialogInterface -> onDialogShow(alertDialog, activitiActionStatus, dialogInterface));
        alertDialog.show();
    }

    /**
     * Last step of the chain: performs the workflow action on the server and always dismisses the
     * progress dialog first. On success it reports the action, broadcasts "Test Cases" so list
     * screens refresh, and closes the activity; on failure an expired session logs out and any
     * other response is shown as a toast.
     */
    public void updateTestCase(ActivitiActionStatus activitiActionStatus) {

        new CommonDownloader().bpmnPerformAction(mContext, "TestCase", testCaseWrapper.getTestCase().getId(), activitiActionStatus, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                String response = (String) result;
                if (progressDialog.isShowing()) progressDialog.dismiss();
                if (success) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.testcase_has_been) + " " + activitiActionStatus.getAction().getName().toLowerCase() + " " +
                            mContext.getResources().getString(R.string.successfully), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent("Test Cases");
                    intent.putExtra("Test Cases", true);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);

                    mContext.finish();

                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, "" + response, Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int progress) {

            }
        });

    }
}
