/*
 * Shows one requirement's details and lets the user run workflow actions on it. onCreate loads the
 * current user and the requirement from local databases using intent extras. Unless the
 * requirement is named "unspecified" or was opened from a watch list, it then fetches the pending
 * workflow actions, which triggers an approver download and builds action buttons the user's roles
 * allow. onCreateView fills the layout and fetches referenced requirements. A button tap goes
 * through approver choice or confirmation, then a server re-sync, an approver re-check, the
 * requirement edit and the workflow action, chained through callbacks while one progress dialog
 * stays open.
 */
package com.welvador.eyeagile.idea.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.RequirementWrapper;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.bean.Tag;
import com.welvador.eyeagile.idea.db.ReqAttachmentDB;
import com.welvador.eyeagile.idea.db.ReqCommentDB;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class RequirementDetailFragment extends Fragment {
    private WebView descTV;
    private EditText editTextTags;
    /**
     * Approver picked in the selection dialog; reset to null each time the dialog opens and read
     * by its OK button.
     */
    ApproverData approverData;
    private Activity mContext;
    private TextView txtReferenceRequirements;
    /**
     * Static, so one flag is shared by every instance of this fragment and outlives any single
     * one; true once at least one action button has been added to the menu.
     */
    public static boolean isMenuVisible = false;
    private View viewLine;
    private int workspaceId;
    /**
     * Pending workflow actions parsed from the server response in onCreate; each entry may become
     * one menu button.
     */
    private ArrayList<ActivitiActionStatus> actionStatuses;
    private FloatingActionMenu fabMenu;
    /**
     * Users returned by downloadApprover; empty until that request succeeds, so the approver
     * dialog lists nobody if opened earlier.
     */
    private List<ApproverData> approverDataList = new ArrayList<ApproverData>();
    private TextView txtName, txtPriority, txtResPoint, txtApprovalStatus,
            txtEstimateTime, txtActualTime, txtWorkStatus;
    private EditText txtModule, txtModifier, txtModifiedOn;
    private TextView txtApprover;
    private LocalPermission localPermissions;
    private Requirement requirement;
    private Users users;
    /**
     * Despite its name this holds action names; it keeps a second button from being built for an
     * action already on the menu.
     */
    private ArrayList<String> roleNameThatAddOnFab = new ArrayList<String>();
    /**
     * Built in onCreateView, shown when a tap starts the update chain, and dismissed on every
     * failure path of that chain.
     */
    ProgressDialog progressDialog;

    /**
     * Keeps the host activity for the many context and findViewById calls; onCreate sets it again
     * from getActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here, for example no stored user or requirement, is only printed, so later
        // callbacks may meet unset fields.
        try {
            mContext = RequirementDetailFragment.this.getActivity();
            Intent intent = mContext.getIntent();
            // Missing extra yields 0, which is then looked up like any other id.
            int userId = intent.getIntExtra("user_id", 0);
            UserDB userDB = new UserDB(mContext);

            users = userDB.getUserByUserId(userId);
            // The default workspace scopes every requirement database used in this fragment.
            workspaceId = users.getUserConfig().getDefaultWorkspace().getId();

            boolean isWatchList = intent.getBooleanExtra("isWatchList", false);
            // Read here but first used in onCreateView to decide whether the action menu may stay
            // visible.
            localPermissions = intent.getParcelableExtra("localPermissions");
            int id = intent.getIntExtra("id", 0);
            RequirementDB requirementDB = new RequirementDB(mContext,
                    workspaceId);
            requirement = requirementDB.getReqObj(id);
            // The name is lower-cased first, so "Unspecified" or "UNSPECIFIED" also skips the
            // action download.
            if (!requirement.getName().toLowerCase().equals("unspecified")) {
                if(!isWatchList) {
                    new CommonDownloader().bpmnPendingAction(mContext, "Requirement", requirement.getId(), new Callback() {
                        @Override
                        public void progressCount(int count) {

                        }

                        @Override
                        public void onResult(Object result, boolean flag) {
                            String json = (String) result;
                            // On failure nothing is built, so the action menu keeps whatever
                            // visibility it already had.
                            if (flag) {
                                Type typeReleaseState = new TypeToken<ArrayList<ActivitiActionStatus>>() {
                                }.getType();
                                Gson gson = new Gson();
                                actionStatuses = gson.fromJson(json, typeReleaseState);
                                // Started before the buttons are built, but the request is
                                // asynchronous, so the approver list can arrive after the buttons
                                // are shown.
                                downloadApprover();
                                setAction(actionStatuses);
                            }
                        }
                    }, true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_requirement, container, false);
        // Not cancelable, so the user cannot close it while the chained requests run.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        initView(view);
        setDataOnUi(requirement);
        // The action menu belongs to the activity layout, not this fragment's view, so it is found
        // through mContext.
        if(!localPermissions.isReqApprove()) {
            mContext.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hides the menu when there are no pending actions; otherwise clears the shared flag and
     * offers each action to dyanamicFab in server order.
     */
    private void setAction(ArrayList<ActivitiActionStatus> actionStatusList) {
        if (actionStatusList.size() == 0) {
            mContext.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        } else {
            isMenuVisible = false;
            for (int i = 0; i < actionStatusList.size(); i++) {
                dyanamicFab(actionStatusList.get(i), users);
            }
        }
    }

    /**
     * Builds at most one button for an action: it scans the user's roles for one whose name
     * matches the action's role, ignoring case. The first match adds the button and records the
     * action name, so further matching roles, or a later status with the same action name, add
     * nothing. For example, a user with roles "QA" and "qa" and an action needing "Qa" gets one
     * button. A button is created on each call even when no role matches.
     */
    private void dyanamicFab(final ActivitiActionStatus actionStatus, Users users) {
        FloatingActionButton floatingActionButton = new FloatingActionButton(mContext);
        ArrayList<Roles> roles = users.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            String roleName = actionStatus.getRoles().getRolename();
            if (roles.get(i).getRolename().equalsIgnoreCase(roleName)) {
                if (!roleNameThatAddOnFab.contains(actionStatus.getAction().getName())) {
                    roleNameThatAddOnFab.add(actionStatus.getAction().getName());
                    mContext.findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                    ((FloatingActionMenu) mContext.findViewById(R.id.multiple_actions))
                            .setClosedOnTouchOutside(true);
                    floatingActionButton.setLabelText(actionStatus.getAction().getName());
                    floatingActionButton
                            .setBackground(mContext.getDrawable(R.drawable.ic_thumb_up_black_24dp));
                    floatingActionButton.setTag(actionStatus.getId());
                    fabMenu = (FloatingActionMenu) mContext.findViewById(R.id.multiple_actions);
                    // Matching is by substring and case-sensitive: "Approve" gives the thumb-up
                    // icon, "Reject" the thumb-down icon, anything else the circle icon. "Submit
                    // For Approval" contains "Approv" but not "Approve", so it takes the third
                    // branch.
                    if (actionStatus.getAction().getName().contains("Approve")) {
                        floatingActionButton.setColorNormalResId(R.color.item_select_color);
                        floatingActionButton
                                .setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    } else if (actionStatus.getAction().getName().contains("Reject")) {
                        floatingActionButton.setColorNormalResId(R.color.reject_text_color);
                        floatingActionButton
                                .setImageResource(R.drawable.ic_thumb_down_black_24dp);
                    } else {
                        floatingActionButton.setColorNormalResId(R.color.blue_color);
                        floatingActionButton
                                .setImageResource(R.drawable.ic_checkbox_blank_circle_outline);
                    }

                    // Unless an earlier button was added, the menu is hidden first and shown
                    // again only when a button is actually added below.
                    if (!isMenuVisible) {
                        fabMenu.setVisibility(View.GONE);
                    }
                    // Actions whose target status is "Approved" or "Rejected" appear only for the
                    // requirement's current approver; actions with any other or no target status
                    // are always added.
                    if (actionStatus.getStatus() != null && actionStatus.getStatus().getStatus() != null) {
                        if (actionStatus.getStatus().getStatus().equalsIgnoreCase("Approved")
                                || actionStatus.getStatus().getStatus()
                                .equalsIgnoreCase("Rejected")) {
                            // approve/reject actions are shown only to the assigned approver
                            if (requirement.getApprover() != null) {
                                if (requirement.getApprover().getUserid().intValue() == users.getUserid().intValue()) {
                                    fabMenu.addMenuButton(floatingActionButton);
                                    fabMenu.setVisibility(View.VISIBLE);
                                    isMenuVisible = true;
                                }
                            }
                        } else {
                            fabMenu.addMenuButton(floatingActionButton);
                            fabMenu.setVisibility(View.VISIBLE);
                            isMenuVisible = true;
                        }
                    } else {
                        fabMenu.addMenuButton(floatingActionButton);
                        fabMenu.setVisibility(View.VISIBLE);
                        isMenuVisible = true;
                    }
                    // Submit and resubmit actions first ask for an approver; every other action
                    // goes straight to the confirmation step. The two checks differ in letter case
                    // ("For" versus "for") because contains is case-sensitive.
                    floatingActionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            fabMenu.close(true);
                            if (actionStatus.getAction().getName().contains("Submit For Approval") ||
                                    actionStatus.getAction().getName().contains("Resubmit for Approval")) {
                                showApproverDialog(actionStatus);
                            } else {
                                updateRequirement(actionStatus, null);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Binds the views, wires the blocked icon, and starts the reference download when online.
     */
    private void initView(View view) {
        descTV = (WebView) view.findViewById(R.id.descTV);
        viewLine = view.findViewById(R.id.viewLine);

        txtName = (TextView) view.findViewById(R.id.txtName);
        txtPriority = (TextView) view.findViewById(R.id.txtPriority);
        txtResPoint = (TextView) view.findViewById(R.id.txtResPoint);
        txtEstimateTime = (TextView) view.findViewById(R.id.txtEstimateTime);
        txtActualTime = (TextView) view.findViewById(R.id.txtActualTime);
        txtApprovalStatus = (TextView) view.findViewById(R.id.txtApprovalStatus);
        txtWorkStatus = (TextView) view.findViewById(R.id.txtWorkStatus);
        txtReferenceRequirements = (EditText) view.findViewById(R.id.txtReferenceReq);
        txtApprover = (TextView) view.findViewById(R.id.txtApprover);
        txtModule = (EditText) view.findViewById(R.id.txtModule);
        editTextTags = (EditText) view.findViewById(R.id.txtTags);
        txtModifier = (EditText) view.findViewById(R.id.txtModifier);
        txtModifiedOn = (EditText) view.findViewById(R.id.txtModifiedOn);

        ImageView blockedView = (ImageView) view.findViewById(R.id.blockedIV);
        // The blocked icon stays in its layout visibility unless the requirement is flagged
        // blocked.
        if (requirement.getIsBlocked()) {
            blockedView.setVisibility(View.VISIBLE);
        }
        blockedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is stored as HTML; fromHtml strips the tags so the toast shows plain
                // text. A null or empty reason shows the not-available message instead.
                if (requirement.getReason() != null && !requirement.getReason().equals("")) {
                    Utils.showToast(mContext, Html.fromHtml(requirement.getReason()).toString());
                } else {
                    Utils.showToast(mContext, mContext.getResources().getString(R.string.not_ava));
                }
            }
        });


        // Offline, only a network toast is shown and the reference field keeps its layout text.
        if (Utils.isNetworkAvailable(mContext)) {
            downloadReferenceRequirements();
        } else {
            Utils.showNetworkToast(mContext);
        }
    }

    /**
     * Copies requirement fields into the views. Most fields are set only when their source is
     * non-null, so on a repeat call a now-null field keeps its earlier text.
     */
    private void setDataOnUi(Requirement requirement) {
        txtName.setText(Utils.checkNull(requirement.getName()));
        if (requirement.getLastModifier() != null)
            txtModifier.setText(Utils.checkNull(requirement.getLastModifier().getFirstname()) + " " + Utils.checkNull(requirement.getLastModifier().getLastname()));
        if (requirement.getModifiedTime() != null) {
            // The modified time is a millisecond count stored as a string; Long.parseLong throws
            // on anything non-numeric, and the result is formatted with the user's own date format
            // and time zone.
            txtModifiedOn.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(requirement.getModifiedTime()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
        }
        if (requirement.getRequirementModule() != null && requirement.getRequirementModule().getName() != null) {
            txtModule.setText(Utils.checkNull(requirement.getRequirementModule().getName()));
        }
        if (requirement.getDescription() != null) {
            descTV.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            // The stored description is HTML-escaped. It is unescaped before loading, so
            // "&lt;b&gt;" renders as bold rather than as literal text.
            descTV.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(requirement.getDescription()), "text/html; charset=utf-8", "UTF-8", null);
        }
        if (requirement.getPriorityValue() != null) {
            txtPriority.setText(Utils.checkNull(requirement.getPriorityValue().getName()));
        }
        if (requirement.getEstimatedTime() != null) {
            // Concatenating with "" turns the number into its text form.
            txtEstimateTime.setText("" + requirement.getEstimatedTime());
        }
        // Set unconditionally because checkNull handles a missing value.
        txtActualTime.setText(Utils.checkNull(requirement.getActualTime()));
        if (requirement.getStatus() != null) {
            txtApprovalStatus.setText(Utils.checkNull(requirement.getStatus().getDisplayName()));
        }
        if (requirement.getBacklog() != null && requirement.getBacklog().getResourcePoint() != null) {
            txtResPoint.setText("" + requirement.getBacklog().getResourcePoint());
        }
        if (requirement.getBacklog() != null && requirement.getBacklog().getImplementationStatus() != null) {
            // The display name may contain HTML, so it is reduced to plain text before display.
            String workStatus = Html.fromHtml(requirement
                    .getBacklog().getImplementationStatus()
                    .getDisplayName()).toString();
            txtWorkStatus.setText(workStatus);
        }
        // Tag names are stripped of HTML and joined with ", " but without a trailing separator:
        // tags "UI" and "Login" give "UI, Login". No tags hides the field.
        if (requirement.getTags() != null && requirement.getTags().size() > 0) {

            // Copied into a list so the tags can be read by index.
            List<Tag> tags = new ArrayList<Tag>(requirement.getTags());
            String tagList = "";
            for (int i = 0; i < tags.size(); i++) {
                if (i < tags.size() - 1) {
                    tagList = tagList + Html.fromHtml(tags.get(i).getName()).toString() + ", ";
                } else {
                    tagList = tagList + Html.fromHtml(tags.get(i).getName()).toString();
                }
            }
            editTextTags.setText(tagList);
        } else {
            editTextTags.setVisibility(View.GONE);
        }
        // Shows "first last", with checkNull standing in for a missing part.
        if (requirement.getApprover() != null) {
            txtApprover.setText(Utils.checkNull(requirement.getApprover().getFirstname()) + " " + Utils.checkNull(requirement.getApprover().getLastname()));
        }
    }

    /**
     * Final step of an action: asks the server to perform the workflow action, then reports and
     * closes the screen.
     */
    private void bpmnActions(final ActivitiActionStatus actionStatus) {
        if (Utils.isNetworkAvailable(mContext)) {
            new CommonDownloader().bpmnPerformAction(mContext, "Requirement", requirement.getId(), actionStatus, new Callback() {
                @Override
                public void progressCount(int count) {

                }

                @Override
                public void onResult(Object result, boolean flag) {
                    String json = (String) result;
                    if (flag) {
                        // Turns the action into a past-tense word for the toast. The checks run in
                        // order: "Approve" becomes "Approved", "Reject" becomes "Rejected", and
                        // "Resubmit for Approval" matches only the last test, since "Submit For
                        // Approval" is case-sensitive, so it becomes "Resubmitted For Approval".
                        // Any other name is used as is.
                        String actionName = actionStatus.getAction().getName();
                        if (actionName.contains("Approve")) {
                            actionName = "Approved";
                        } else if (actionName.contains("Reject")) {
                            actionName = "Rejected";
                        } else if (actionName.contains("Submit For Approval")) {
                            actionName = "Submitted For Approval";
                        } else if (actionName.contains("Resubmit")) {
                            actionName = "Resubmitted For Approval";
                        }
                        progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.spec_has_been) + " " + actionName.toLowerCase() + " " + mContext.getResources().getString(R.string.successfully), Toast.LENGTH_SHORT).show();
                        // Notifies local receivers registered for the "Requirement" action that
                        // data changed, before the activity closes.
                        Intent intent = new Intent("Requirement");
                        intent.putExtra("Requirement", true);
                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        mContext.finish();
                    } else {
                        progressDialog.dismiss();
                        // A response body equal to the session-expired string means the session
                        // ended, so the user is logged out.
                        if (mContext.getResources().getString(R.string.session_expired).equals(json)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            // The server error text, when present, is shown; otherwise a generic
                            // fetch error.
                            if (Utils.getErrorMsg(0, json) != null) {
                                Toast.makeText(mContext, Utils.getErrorMsg(0, json), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
            });

        } else {
            Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Prepares and posts the requirement edit that must succeed before the workflow action runs. A
     * chosen approver is written into the requirement; with no chosen approver, an "Approve"
     * action makes the current user the approver; otherwise the approver is left unchanged.
     */
    private void dataToCall(final ApproverData approverData, final ActivitiActionStatus actionStatus) {
        if (approverData != null) {
            Users users = new Users();
            users.setUserid(approverData.getUserid());
            requirement.setApprover(users);
        } else if (actionStatus.getAction().getName().contains("Approve") ||
                actionStatus.getAction().getName().contains("Approved")) {// setting approver
            Users users = new Users();
            users.setUserid(this.users.getUserid());
            requirement.setApprover(users);
        }
        // The resource point goes into the URL path as a double: a value of 5 gives
        // ".../editRequirement/5.0", and a missing backlog or point gives ".../0.0".
        double poinRes = 0;
        if (requirement.getBacklog() != null && requirement.getBacklog().getResourcePoint() != null)
            poinRes = requirement.getBacklog().getResourcePoint().doubleValue();
        // A fresh Status carrying only the action's target status replaces the requirement's
        // status; without a target status the old one is kept.
        Status status = new Status();
        if (actionStatus.getStatus() != null) {
            status.setStatus(actionStatus.getStatus().getStatus());
            requirement.setStatus(status);
        }

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/Requirement/editRequirement/" + poinRes, requirement, new Callback() {

            @Override
            public void progressCount(int count) {

            }

            @Override
            public void onResult(Object result, boolean flag) {
                String json = (String) result;
                // The server copy of the edited requirement replaces the local row before the
                // workflow action is sent.
                if (flag) {
                    Requirement requirement1 = new Gson().fromJson(result.toString(), Requirement.class);
                    RequirementDB requirementDB = new RequirementDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
                    requirementDB.update(requirement1);
                    bpmnActions(actionStatus);
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        if (Utils.getErrorMsg(0, json) != null) {
                            // This exact server message means the requirement was deleted
                            // elsewhere: the local row is removed, listeners are notified and the
                            // screen closes.
                            if (Utils.getErrorMsg(0, json).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")) {
                                RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);
                                requirementDB.deleteRequirement(requirement.getId());
                                Intent intent = new Intent("Requirement");
                                intent.putExtra("Requirement", true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                Toast.makeText(mContext, Utils.getErrorMsg(0, json), Toast.LENGTH_LONG).show();
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, Utils.getErrorMsg(0, json), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Fetches users holding the "project_manager" role for the approver dialog; a failed request
     * or an exception leaves the existing list unchanged.
     */
    private void downloadApprover() {
        try {
            List<String> roleNames = new ArrayList<String>();
            roleNames.add("project_manager");
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/Users/getUserByRoleName", roleNames, new Callback() {
                @Override
                public void progressCount(int count) {

                }

                @Override
                public void onResult(Object result, boolean flag) {
                    if (flag) {
                        Type typeReleaseState = new TypeToken<List<ApproverData>>() {
                        }.getType();
                        Gson gson = new Gson();
                        List<ApproverData> approverDataList = gson.fromJson(result.toString(), typeReleaseState);
                        Logger.e("approver json", "" + result.toString());
                        // The whole list is replaced, not merged, so repeated downloads never
                        // duplicate entries.
                        if (approverDataList != null) {
                            RequirementDetailFragment.this.approverDataList.clear();
                            RequirementDetailFragment.this.approverDataList.addAll(approverDataList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets the user pick an approver for a submit or resubmit action.
     */
    public void showApproverDialog(final ActivitiActionStatus actionStatus) {
        approverData = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.add_approver_layout, null);
        // The buttons get null listeners here; real ones are attached in onShow so that OK with no
        // selection does not close the dialog.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setView(viewGroup)
                .setTitle(mContext.getResources().getString(R.string.select_approver))
                .setCancelable(false)
                .setPositiveButton(mContext.getResources().getString(R.string.ok), null)
                .setNegativeButton(mContext.getResources().getString(R.string.cancel), null);
        final AlertDialog dialog = alertDialogBuilder.create();
        MaterialSpinner spinApprover = (MaterialSpinner) viewGroup.findViewById(R.id.spinApprover);

        UserDataDB approverDataDB = new UserDataDB(mContext);
        List<Users> usersList = approverDataDB.getUsersList(users.getUserConfig().getDefaultWorkspace().getId());

        List<String> spinnerList = new ArrayList<String>();
        final List<ApproverData> shownApprovers = new ArrayList<ApproverData>();
        // Entries are listed only when the workspace's local user list exists; that list is
        // otherwise unused here.
        if (usersList != null) {
            for (int i = 0; i < approverDataList.size(); i++) {
                // Only approvers with both names are listed, and shownApprovers keeps them in the
                // same order. With A (full name), B (no last name) and C, the spinner shows A and
                // C, and position 1 picks C.
                if (approverDataList.get(i).getFirstname() != null && approverDataList.get(i).getLastname() != null) {
                    spinnerList.add(approverDataList.get(i).getFirstname() + " " + approverDataList.get(i).getLastname());
                    shownApprovers.add(approverDataList.get(i));
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, spinnerList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinApprover.setAdapter(adapter);

        spinApprover.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (position >= 0) {
                            // The spinner position indexes the approvers shown above.
                            // Negative positions are ignored.
                            approverData = shownApprovers.get(position);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // dialog buttons exist only once the dialog is shown
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (approverData != null) {
                            updateRequirement(actionStatus, approverData);
                        } else {
                            Toast.makeText(mContext, "Please select approver", Toast.LENGTH_LONG).show();
                        }
                    }
                });

                Button negButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        dialog.show();
    }

    /**
     * Entry point after a button tap. Nothing runs offline. A chosen approver counts as
     * confirmation and goes straight to the re-sync; other actions first ask "do you want to" plus
     * the lower-cased action name.
     */
    private void updateRequirement(final ActivitiActionStatus actionStatus, final ApproverData approverData) {
        if (!Utils.isNetworkAvailable(mContext)) {
            Utils.showNetworkToast(mContext);
            return;
        }
        if (approverData != null) {
            downLoadRequirementBeforeUpdate(approverData, actionStatus);
        } else {
            Utils.confirmationDialog(mContext.getResources().getString(R.string.do_you_want_to) + " " + actionStatus.getAction().getName().toLowerCase() + " "
                    + mContext.getResources().getString(R.string.this_spec), mContext,
                    new Utils.DialogActionListener() {
                        @Override
                        public void onDialogAcceptListener(Object object) {
                            // approverData is always null on this path, so dataToCall falls back
                            // to its action-name rule for the approver.
                            downLoadRequirementBeforeUpdate(approverData, actionStatus);
                        }

                        @Override
                        public void onDialogCancelListener(Object object) {

                        }
                    }, null);
        }
    }

    /**
     * Re-syncs the workspace's requirements changed since the last stored modification time, then
     * checks the approver before the edit. Up to 1000 results are asked for, newest first. With no
     * stored time, 0 is used, which asks for everything not deleted.
     */
    public void downLoadRequirementBeforeUpdate(final ApproverData approverData, final ActivitiActionStatus actionStatus) {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);
        String lastTimeEntry = requirementDB.getLastRequirementEntry(workspaceId, true);

        // "time" is a placeholder for the last synced modification time
        String url = "rest/Requirement/searchMobApp?_s=modifiedTime=gt=time;isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
        if (lastTimeEntry == null) {
            url = url.replace("time", "0");
        } else {
            url = url.replace("time", "" + lastTimeEntry);
        }

        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(url, new Callback() {
            @Override
            public void progressCount(int count) {
            }

            @Override
            public void onResult(Object result, boolean isSuccess) {
                String json = (String) result;
                if (isSuccess) {
                    try {
                        Type REQ_LIST = new TypeToken<List<RequirementWrapper>>() {
                        }.getType();
                        List<RequirementWrapper> requirementWrapperList;
                        Gson gson = new Gson();
                        requirementWrapperList = gson.fromJson(json, REQ_LIST);
                        // Every returned requirement must belong to the current workspace; the
                        // first one that does not dismisses the dialog, logs the user out and
                        // stops the action.
                        for (RequirementWrapper wrapper : requirementWrapperList) {
                            if (wrapper.getRequirement().getWorkspace().getId().intValue() == workspaceId) {
                                Requirement requirement = wrapper.getRequirement();
                                if (requirement != null) {
                                    // The matching server copy replaces this fragment's
                                    // requirement, so the approver check below and any redraw use
                                    // fresh data.
                                    if (requirement.getId().intValue() == RequirementDetailFragment.this.requirement.getId().intValue()) {
                                        RequirementDetailFragment.this.requirement = requirement;
                                    }
                                    // Server-side deletions are applied locally; others are saved,
                                    // so the local database follows the server for the fetched
                                    // range.
                                    if (requirement.getIsDeleted()) {
                                        RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);
                                        requirementDB.deleteRequirement(requirement.getId());
                                    } else {
                                        RequirementDB requirementDB = new RequirementDB(mContext, workspaceId);
                                        requirementDB.saveRequirementDetails(requirement);
                                    }
                                }
                                if (wrapper.getAttachments() != null && wrapper.getAttachments().size() > 0) {
                                    for (Attachment attachment : wrapper.getAttachments()) {
                                        ReqAttachmentDB reqattachmentDB = new ReqAttachmentDB(mContext);
                                        reqattachmentDB.saveAttachments(attachment, requirement.getId(), workspaceId);
                                    }
                                }
                                if (wrapper.getComments() != null && wrapper.getComments().size() > 0) {
                                    for (Comment comment : wrapper.getComments()) {
                                        ReqCommentDB reqCommentDB = new ReqCommentDB(mContext);
                                        // Comments are stored under the requirement id as text and
                                        // tagged with the in-progress tab status.
                                        reqCommentDB.saveComments(comment, String.valueOf(requirement.getId()), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Utils.logout(mContext);
                                return;
                            }
                        }
                        // Outside this loop, requirement again means the refreshed field. Approve
                        // and reject targets proceed only if the current user is still its
                        // approver. Otherwise the user is told, the menu is hidden and the screen
                        // is redrawn from the server copy.
                        if (actionStatus.getStatus() != null && actionStatus.getStatus().getStatus() != null) {
                            if (actionStatus.getStatus().getStatus().equalsIgnoreCase("Approved")
                                    || actionStatus.getStatus().getStatus().equalsIgnoreCase("Rejected")) {
                                if (requirement.getApprover() != null
                                        && requirement.getApprover().getUserid().intValue() == users.getUserid().intValue()) {
                                    dataToCall(approverData, actionStatus);
                                } else {
                                    if (actionStatus.getStatus().getStatus().equalsIgnoreCase("Approved")) {
                                        Utils.showToast(mContext, "You can't approve specification, approver has been changed from web");
                                    } else if (actionStatus.getStatus().getStatus().equalsIgnoreCase("Rejected")) {
                                        Utils.showToast(mContext, "You can't Reject specification, approver has been changed from web");
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    fabMenu.setVisibility(View.GONE);
                                    isMenuVisible = false;
                                    setDataOnUi(RequirementDetailFragment.this.requirement);
                                }
                            } else {
                                dataToCall(approverData, actionStatus);
                            }
                        } else {
                            dataToCall(approverData, actionStatus);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(json)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        // Failures other than session expiry show the raw response text.
                        Toast.makeText(mContext, json, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    /**
     * Lists the requirements this one refers to, one per line as "wsId | name" joined with HTML
     * line breaks. Two results R1 "Login" and R2 "Logout" give " R1 | Login <br /> R2 | Logout ",
     * shown as two lines. An empty result, a failed request or a parse error leaves the field
     * unchanged.
     */
    public void downloadReferenceRequirements() {
        RequestHandler requestHandler = RequestHandler
                .getInstance(mContext);
        requestHandler.sendGetRequestAsync("rest/RequirementReferences/getReferredRequirments/" + requirement.getId(), new Callback() {
            @Override
            public void progressCount(int count) {

            }

            @Override
            public void onResult(Object result, boolean isSuccess) {
                List<Requirement> requirementList = null;
                String json = (String) result;
                if (isSuccess) {
                    Type REQ_LIST = new TypeToken<List<Requirement>>() {
                    }.getType();
                    try {
                        Gson gson = new Gson();
                        requirementList = gson.fromJson(json, REQ_LIST);
                        if (requirementList != null && requirementList.size() > 0) {
                            String referenceReq = "";
                            for (int i = 0; i < requirementList.size(); i++) {
                                if (i < (requirementList.size() - 1)) {
                                    referenceReq = referenceReq + " " + Utils.checkNull(requirementList.get(i).getWsId()) + " | " + Utils.checkNull(requirementList.get(i).getName()) + " <br />";
                                } else {
                                    referenceReq = referenceReq + " " + Utils.checkNull(requirementList.get(i).getWsId()) + " | " + Utils.checkNull(requirementList.get(i).getName()) + " ";
                                }
                            }
                            txtReferenceRequirements.setText(Html.fromHtml(referenceReq));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
