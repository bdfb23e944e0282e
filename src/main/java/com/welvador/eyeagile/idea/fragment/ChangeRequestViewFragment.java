/*
 * Shows one change-management record from the local store and offers the workflow actions the
 * server reports as pending, as buttons the user can take. onCreate reads the record and user ids
 * from the host activity's intent, loads both, and requests the pending actions; that reply builds
 * the permission data and the buttons. onCreateView binds the form fields and fills them through
 * setDataOnUI. A button leads through a confirmation dialog to downLoadCr, which pulls records
 * changed since the last sync into the store. updateChangeReq then reloads this record, sets the
 * chosen status, posts it, and performs the workflow action. The progress dialog created on
 * confirmation is shared by those later callbacks, which dismiss it before reporting a result.
 */
package com.welvador.eyeagile.idea.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.CommonDownloader;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.db.ChangeReqDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * The host activity must supply the "id" and "user_id" intent extras and must contain a
 * FloatingActionMenu with id multiple_actions, which this fragment fills with buttons and shows or
 * hides.
 */
public class ChangeRequestViewFragment extends Fragment {

    /**
     * Bound in onCreateView. The last modifier's name is written to both txtModifier and
     * editTextLastModifier, and the modified time to both txtModifiedOn and editTextLastModified,
     * each pair through a different date formatter.
     */
    private EditText editTextCreator, editTextAssignedTo, editTextName, editTextType, editTextLastModifier, editTextCreatedOn,
            editTextLastModified, editTextStatus, editTextImpactedSystem, editTextRefNumTv, txtModifier, txtModifiedOn;
    /**
     * Renders the description as HTML and is made visible only when the record has a description.
     */
    private WebView editTextDescription;
    /**
     * Set in onAttach when the context is an Activity and set again from getActivity() in
     * onCreate; all later UI, database and network calls go through it.
     */
    private Activity mContext;
    private Users users;
    String action;
    private View view, viewLine;
    private LocalPermission localPermissions;
    /**
     * Pending workflow actions parsed from the server reply; null until that reply arrives.
     */
    private ArrayList<ActivitiActionStatus> actionStatuses;
    private ProgressDialog progressDialog;
    /**
     * Action names that already have a button, so an action matched by several of the user's
     * roles, or repeated in the reply, gets only one button.
     */
    private ArrayList<String> roleNameThatAddOnFab = new ArrayList<>();
    /**
     * The record on screen; updateChangeReq replaces it with a fresh copy from the local store
     * before posting.
     */
    private ChangeManagement changeManagement;
    /**
     * Taken from the user's default workspace; it scopes the local store and the workspace check
     * on downloaded rows.
     */
    private int workspaceId;
    /**
     * Set to true once any button is added. Being static, it is shared by every instance of this
     * fragment.
     */
    public static boolean isMenuVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // getIntExtra returns 0 when the extra is absent, so a missing id or user id becomes 0 in
        // the lookups below.
        int defectId = mContext.getIntent().getIntExtra("id", 0);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        changeManagement = new ChangeReqDB(mContext,
                users.getUserConfig().getDefaultWorkspace().getId()).getChangeReqObject(defectId);

        // The reply can arrive after onCreateView has run. The buttons go into the menu found
        // through the activity, not through this fragment's view.
        new CommonDownloader().bpmnPendingAction(mContext, "ChangeManagement", changeManagement.getId(),
                new Callback() {
                    @Override
                    public void onResult(Object result, boolean success) {
                        String data = (String) result;
                        if (success) {
                            // The anonymous TypeToken subclass keeps the generic element type,
                            // which erasure would lose, so Gson builds ActivitiActionStatus
                            // objects instead of maps.
                            Type type = new TypeToken<ArrayList<ActivitiActionStatus>>() {
                            }.getType();
                            actionStatuses = new Gson().fromJson(data, type);
                            // Permissions derived from the same list are stored alongside it,
                            // before the buttons are built.
                            localPermissions = new CommonDownloader().setPermissions(actionStatuses);
                            setAction(actionStatuses);
                        }
                    }

                    @Override
                    public void progressCount(int progressCount) {

                    }
                }, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_request_details, null);
        editTextName = (EditText) view.findViewById(R.id.txtName);
        editTextDescription = (WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);
        editTextType = (EditText) view.findViewById(R.id.txtType);
        editTextStatus = (EditText) view.findViewById(R.id.txtStatus);
        editTextCreator = (EditText) view.findViewById(R.id.txtCreator);
        editTextAssignedTo = (EditText) view.findViewById(R.id.txtAssignTo);
        editTextLastModifier = (EditText) view.findViewById(R.id.txtLastModifiedBy);
        editTextCreatedOn = (EditText) view.findViewById(R.id.txtCreatedOn);
        editTextLastModified = (EditText) view.findViewById(R.id.txtLastEdited);
        editTextImpactedSystem = (EditText) view.findViewById(R.id.impactSystemTV);
        editTextRefNumTv = (EditText) view.findViewById(R.id.refNumTv);
        txtModifier = (EditText) view.findViewById(R.id.txtModifier);
        txtModifiedOn = (EditText) view.findViewById(R.id.txtModifiedOn);
        setDataOnUI();
        return view;
    }


    /**
     * Each field is set only when its source value is non-null. The whole body shares one try, so
     * the first exception stops all later fields. For example, a modified time of "abc" makes
     * Long.parseLong throw in the second block, leaving the name and every later field unfilled.
     */
    public void setDataOnUI() {
        try {
            if (changeManagement.getLastModifier() != null) {
                // First and last names are each passed through checkNull and joined with a single
                // space.
                String lastModifier = Utils.checkNull(changeManagement.getLastModifier().getFirstname()) + " " + Utils.checkNull(changeManagement.getLastModifier().getLastname());
                txtModifier.setText(lastModifier);
            }
            if (changeManagement.getModifiedTime() != null) {
                // Times are stored as strings of epoch milliseconds and formatted with the user's
                // own date format and time zone.
                String modifiedOn = Utils.convertMilliToDateForAdapter(Long.parseLong(changeManagement.getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone());
                txtModifiedOn.setText(modifiedOn);
            }
            editTextName.setText(Utils.checkNull(changeManagement.getName()));
            if (changeManagement.getDescription() != null) {
                editTextDescription.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                // The stored description is HTML-escaped. unescapeHtml4 turns
                // "&lt;b&gt;Hi&lt;/b&gt;" into "<b>Hi</b>", which the WebView then renders as bold
                // text.
                editTextDescription.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(changeManagement.getDescription()), "text/html; charset=utf-8", "UTF-8", null);
            }
            if (changeManagement.getTypeId() != null) {
                editTextType.setText(Utils.checkNull(changeManagement.getTypeId().getName()));
            }
            if (changeManagement.getImpactedSystem() != null) {
                editTextImpactedSystem.setText(Utils.checkNull(changeManagement.getImpactedSystem()));
            }
            if (changeManagement.getChangeManagementNumber() != null) {
                editTextRefNumTv.setText(Utils.checkNull(changeManagement.getChangeManagementNumber()));
            }
            if (changeManagement.getStatus() != null) {
                editTextStatus.setText(Utils.checkNull(changeManagement.getStatus().getDisplayName()));
            }
            if (changeManagement.getCreator() != null) {
                String createBy = Utils.checkNull(changeManagement.getCreator().getFirstname()) + " " + Utils.checkNull(changeManagement.getCreator().getLastname());
                editTextCreator.setText(createBy);
            }
            // A named assignee wins; the workgroup name is shown only when no person is assigned.
            if (changeManagement.getAssignedto() != null) {
                String assignedBy = Utils.checkNull(changeManagement.getAssignedto().getFirstname()) + " " + Utils.checkNull(changeManagement.getAssignedto().getLastname());
                editTextAssignedTo.setText(assignedBy);
            } else if (changeManagement.getWorkgroup() != null) {
                editTextAssignedTo.setText(Utils.checkNull(changeManagement.getWorkgroup().getName()));
            }
            if (changeManagement.getLastModifier() != null) {
                String modifier = Utils.checkNull(changeManagement.getLastModifier().getFirstname()) + " " + Utils.checkNull(changeManagement.getLastModifier().getLastname());
                editTextLastModifier.setText(modifier);
            }
            if (changeManagement.getCreatedTime() != null) {
                editTextCreatedOn.setText(Utils.longToDate(Long.parseLong(changeManagement.getCreatedTime()),
                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }
            if (changeManagement.getModifiedTime() != null) {
                editTextLastModified.setText(Utils.longToDate(Long.parseLong(changeManagement.getModifiedTime()),
                        users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs inside the network callback. It makes one dynamicFab call per status, while a null or
     * empty list hides the activity's action menu.
     */
    private void setAction(ArrayList<ActivitiActionStatus> actionStatuses) {
        if (actionStatuses != null && actionStatuses.size() != 0) {
            for (int i = 0; i < actionStatuses.size(); i++) {
                dynamicFab(actionStatuses.get(i), users);
            }
        } else {
            mContext.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        }
    }

    /**
     * Compares the action's role name with each of the user's roles, ignoring case. On a match,
     * and only if the action name has no button yet, it styles the single button created here and
     * adds it to the menu. The duplicate check stops the same button from being added again when a
     * later role also matches.
     */
    private void dynamicFab(ActivitiActionStatus actionStatus, final Users users) {
        final FloatingActionButton floatingActionButton = new FloatingActionButton(mContext);
        ArrayList<Roles> roles = users.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            String rolename = actionStatus.getRoles().getRolename();
            if (roles.get(i).getRolename().equalsIgnoreCase(rolename)) {
                if (!roleNameThatAddOnFab.contains(actionStatus.getAction().getName())) {
                    roleNameThatAddOnFab.add(actionStatus.getAction().getName());
                    isMenuVisible = true;
                    mContext.findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                    floatingActionButton.setLabelText(actionStatus.getAction().getName());
                    floatingActionButton.setBackground(mContext.getDrawable(R.drawable.ic_thumb_up_black_24dp));
                    floatingActionButton.setTag(actionStatus.getId());
                    // The menu is looked up in the activity, and its icon and
                    // close-on-outside-touch settings are applied again for every button added.
                    final FloatingActionMenu menuMultipleActions = (FloatingActionMenu) mContext.findViewById(R.id.multiple_actions);
                    menuMultipleActions.getMenuIconView().setImageResource(R.drawable.ic_thumbs_up_down);
                    menuMultipleActions.setClosedOnTouchOutside(true);
                    // Styling goes by substring and checks "Approve" first. "Approve Change" gets
                    // the thumb-up style, "Rejected" gets the thumb-down style, and a name
                    // containing neither gets blue with a circle icon.
                    if (actionStatus.getAction().getName().contains("Approve")) {
                        floatingActionButton.setColorNormalResId(R.color.item_select_color);
                        floatingActionButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    } else if (actionStatus.getAction().getName().contains("Reject")) {
                        floatingActionButton.setColorNormalResId(R.color.reject_text_color);
                        floatingActionButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                    } else {
                        floatingActionButton.setColorNormalResId(R.color.blue_color);
                        floatingActionButton.setImageResource(R.drawable.ic_checkbox_blank_circle_outline);
                    }
                    menuMultipleActions.addMenuButton(floatingActionButton);
                    // Each added button overwrites this field.
                    action = actionStatus.getAction().getName();
                    // The lambda captures actionStatus, which is effectively final, so each button
                    // confirms its own action.
                    floatingActionButton.setOnClickListener(v -> confirmAction(actionStatus, v));
                }
            }
        }
    }

    /**
     * Builds the prompt from two string resources around the lower-cased action name; for
     * "Approve" it reads do_you_want_to_change, then "approve", then this_cr. Accepting starts the
     * update chain when a network is available; otherwise it only shows a toast. Cancelling does
     * nothing.
     */
    void confirmAction(final ActivitiActionStatus selectedActionStatus, View view) {
        Utils.confirmationDialog(mContext.getResources().getString(R.string.do_you_want_to_change) + " " + selectedActionStatus.getAction().getName().toLowerCase() + " " + mContext.getResources().getString(R.string.this_cr), mContext, new Utils.DialogActionListener() {
            @Override
            public void onDialogAcceptListener(Object obj) {
                if (Utils.isNetworkAvailable(mContext)) {
                    progressDialog = new ProgressDialog(mContext);
                    progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                    // The dialog cannot be cancelled, so it stays until a later callback in the
                    // chain dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    downLoadCr(selectedActionStatus);
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onDialogCancelListener(Object obj) {

            }
        }, null);

    }

    /**
     * Asks the server for records modified after the last stored sync time, newest first, with
     * limits 0 and 1000. Only after these rows are stored does it call updateChangeReq, so the
     * update works on the latest local copy.
     */
    public void downLoadCr(final ActivitiActionStatus selectedActionStatus) {
        final ChangeReqDB changeReqDB = new ChangeReqDB(mContext, workspaceId);
        String workSpaceSyncTime = changeReqDB.getLastChangeReqEntry(workspaceId, true);
        String url;
        // "time" in the search URL is replaced by the last sync time
        if (workSpaceSyncTime == null) {
            // With no stored sync time, 0 asks for every record modified after the epoch.
            workSpaceSyncTime = "0";
            url = "rest/ChangeManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("time", workSpaceSyncTime);
        } else {
            url = "rest/ChangeManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("time", workSpaceSyncTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                if (success) {
                    Type type = new TypeToken<List<ChangeManagement>>() {
                    }.getType();
                    // An empty list skips the loop and goes straight to the update.
                    List<ChangeManagement> changeManagementList = new Gson().fromJson(result.toString(), type);
                    for (ChangeManagement changeManagement : changeManagementList) {
                        // Each row is checked against the workspace. On a mismatch, logout is called
                        // from inside the loop.
                        if (changeManagement.getWorkspace().getId() == workspaceId) {
                            changeReqDB.saveChangeReqDetails(changeManagement);
                        } else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Utils.logout(mContext);
                            return;
                        }
                    }
                    updateChangeReq(selectedActionStatus);
                } else {
                    // On failure the dialog is closed first. A reply equal to the session_expired
                    // string logs the user out; any other reply is shown raw as a toast.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progressCount) {

            }
        });


    }

    private void updateChangeReq(final ActivitiActionStatus selectedActionStatus) {
        // Reloads the object from the local DB, which holds the rows just fetched by downLoadCr,
        // then sets the status and posts that object.
        changeManagement = new ChangeReqDB(mContext, workspaceId).getChangeReqObject(changeManagement.getId());
        // The chosen action's status goes onto the reloaded copy, so the posted body carries the
        // target status.
        changeManagement.setStatus(selectedActionStatus.getStatus());
        // Logs the exact JSON body about to be posted.
        Logger.i("CHANGE ", " " + new Gson().toJson(changeManagement));
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/ChangeManagement/update", changeManagement, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                String item = (String) result;
                if (success) {
                    // This local hides the changeManagement field, so the field keeps the posted
                    // copy. The server's returned copy is saved to the store and its id drives the
                    // workflow call.
                    ChangeManagement changeManagement = new Gson().fromJson(result.toString(), ChangeManagement.class);
                    ChangeReqDB changeReqDB = new ChangeReqDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
                    changeReqDB.saveChangeReqDetails(changeManagement);
                    // The workflow action runs only after the record update succeeded and was
                    // saved. If this call fails, the status change is already on the server and in
                    // the store.
                    new CommonDownloader().bpmnPerformAction(mContext, "ChangeManagement", changeManagement.getId(), selectedActionStatus, new Callback() {
                        @Override
                        public void onResult(Object result, boolean success) {
                            try {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (success) {
                                    Logger.i("Change req", "Object BPMN : " + result.toString());
                                    Toast.makeText(mContext, getResources().getString(R.string.change_management_update), Toast.LENGTH_LONG).show();
                                    // Local broadcast under action "ChangeManagement" with a true
                                    // extra of the same name, then the host activity is closed.
                                    Intent intent = new Intent("ChangeManagement");
                                    intent.putExtra("ChangeManagement", true);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    mContext.finish();
                                } else {

                                    if (getResources().getString(R.string.session_expired).equals(result.toString())) {
                                        Toast.makeText(mContext, getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                        Utils.logout(mContext);
                                    } else if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                        Utils.logout(mContext);
                                    } else if (Utils.getErrorMsg(0, result.toString()) != null) {
                                        if(Utils.getErrorMsg(0, result.toString()).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")){
                                            ChangeReqDB defectReqDB=new ChangeReqDB(mContext,workspaceId);
                                            defectReqDB.deleteCR(changeManagement.getId(),workspaceId);
                                            Intent intent = new Intent("ChangeManagement");
                                            intent.putExtra("ChangeManagement", true);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                                            mContext.finish();
                                        }else {
                                            Toast.makeText(mContext, Utils.getErrorMsg(0, result.toString()), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // Fallback when the reply holds no readable error message.
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void progressCount(int progressCount) {
                        }
                    });

                } else {
                    // The post failed: close the dialog, then log out on session expiry, show the
                    // server's message if one can be extracted, or show the generic
                    // fetching-problem text.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(item)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, item) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, item), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progressCount) {

            }
        });
    }
}
