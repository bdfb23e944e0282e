/*
 * Shows one release record, loaded from the local database, as a read-only detail screen, and
 * offers workflow action buttons that the current user's roles allow. onCreate reads the release
 * and user ids from the host activity's intent, loads both records and asks the server for the
 * release's pending workflow actions. The reply reaches setAction and dyanamicFab, which add
 * buttons to the activity's floating action menu. A button click runs a chain: confirm, sync newer
 * releases in downloadReleaseDataBeforeDownload, post the release in updateReleaseReq, then
 * perform the chosen action. progressDialog and workspaceId are shared across these callbacks.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.CommonDownloader;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Fields are filled in onCreate before onCreateView reads them, so the release and user must load
 * there for the view to build.
 */
public class ReleaseScopeViewFragment extends Fragment {

    /**
     * Holds the host activity. It is used as context for database helpers and requests, and as the
     * owner of the floating action menu view that this fragment edits.
     */
    private Activity mContext;
    private View view;
    private WebView edtScope;
    private ReleaseManagement releaseManagement;
    private Users users;
    private ProgressDialog progressDialog;
    private ArrayList<ActivitiActionStatus> actionStatuses;
    /**
     * Static, so the value is shared by every instance of this fragment. onCreate resets it to
     * false, and it turns true once any action button is added.
     */
    public static Boolean isMenuVisible;
    /**
     * Despite its name, it holds action names, not role names. It keeps one button per action
     * name, and onResume reads it to decide whether the menu shows.
     */
    private ArrayList<String> roleNameThatAddOnFab = new ArrayList<>();
    private LocalPermission localPermissions;
    String action;
    /**
     * Cached from the user's default workspace. It scopes database helpers and marks which fetched
     * releases belong to this workspace.
     */
    private int workspaceId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is stored only when the context is one. onCreate then sets it again from
        // getActivity().
        if(context instanceof Activity) {
            this.mContext =(Activity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        isMenuVisible = false;
        // A missing extra gives 0 for both ids. The lookups below then run with id 0.
        int releaseId = mContext.getIntent().getIntExtra("id", 0);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        // Both the workspace id and the release table are taken from the user's default workspace,
        // so the release is looked up only within that workspace.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        releaseManagement = releaseManageDB.getReleaseManagementObject(releaseId);

        // Asks for the actions still pending on this release in the "Release" workflow. On success
        // the JSON array is parsed into ActivitiActionStatus objects, and buttons are built from
        // them. A failed reply is ignored, and the menu keeps whatever state onResume gave it.
        new CommonDownloader().bpmnPendingAction(mContext, "Release", releaseManagement.getId(), new Callback() {
            @Override
            public void onResult(Object response, boolean success) {
                String message = (String) response;
                if (success) {
                    Type actionListToken = new TypeToken<ArrayList<ActivitiActionStatus>>() {
                    }.getType();
                    actionStatuses = new Gson().fromJson(message, actionListToken);
                    setAction(actionStatuses);
                }
            }
            @Override
            public void progressCount(int count) {
            }
        }, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout root's own size attributes are not applied
        // against a container.
        view = inflater.inflate(R.layout.release_scope_details, null);
        edtScope = (WebView) view.findViewById(R.id.scopeTv);
        EditText txtOwner = (EditText) view.findViewById(R.id.txtCurrentOwner);
        EditText txtStatus = (EditText) view.findViewById(R.id.txtStatus);
        EditText txtReleaseNo = (EditText) view.findViewById(R.id.releaseNumber);
        EditText txtAssignTo = (EditText) view.findViewById(R.id.txtAssignTo);
        EditText txtModifier = (EditText) view.findViewById(R.id.txtModifier);
        EditText txtModifiedOn = (EditText) view.findViewById(R.id.txtModifiedOn);
        EditText txtDevelopment = (EditText) view.findViewById(R.id.eastimateDevelopmentTv);
        EditText txtUAT = (EditText) view.findViewById(R.id.eastimateUATTv);
        EditText txtProduction = (EditText) view.findViewById(R.id.eastimateProductionTv);
        EditText txtActualDev = (EditText) view.findViewById(R.id.actualDevelopmentTv);
        EditText txtActualUAT = (EditText) view.findViewById(R.id.actualUATTv);
        EditText txtActualProduction = (EditText) view.findViewById(R.id.actualProductionTv);

        // All date fields share one try block. If an earlier step throws, for example parseLong on
        // a modified time that is not a number, every date field after it stays empty.
        try {
            if (releaseManagement.getLastModifier() != null) {
                txtModifier.setText(Utils.checkNull(releaseManagement.getLastModifier().getFirstname()) + " " + Utils.checkNull(releaseManagement.getLastModifier().getLastname()));
            }
            if (releaseManagement.getModifiedTime() != null) {
                // The modified time is stored as a string of epoch milliseconds and is formatted
                // with the user's own date format and time zone.
                txtModifiedOn.setText(Utils.convertMilliToDateForAdapter(Long.parseLong(releaseManagement.getModifiedTime()),
                        users.getUserConfig().getDateFormat(),
                        users.getUserConfig().getTimeZone()));
            }
            if (releaseManagement.getDevelopment() != null) {
                txtDevelopment.setText(Utils.longToDate(releaseManagement.getDevelopment(),
                        users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            }
            if (releaseManagement.getUAT() != null) {
                txtUAT.setText(Utils.longToDate(releaseManagement.getUAT(),
                        users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            }
            if (releaseManagement.getProduction() != null) {
                txtProduction.setText(Utils.longToDate(releaseManagement.getProduction(),
                        users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            }
            if (releaseManagement.getActualDevelopment() != null) {
                txtActualDev.setText(Utils.longToDate(releaseManagement.getActualDevelopment(),
                        users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            }
            if (releaseManagement.getActualUAT() != null) {
                txtActualUAT.setText(Utils.longToDate(releaseManagement.getActualUAT(),
                        users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            }
            if (releaseManagement.getActualProduction() != null) {
                txtActualProduction.setText(Utils.longToDate(releaseManagement.getActualProduction(),
                        users.getUserConfig().getDateFormat(),users.getUserConfig().getTimeZone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (releaseManagement.getOwner() != null) {
            txtOwner.setText((releaseManagement.getOwner().getFirstname() + " " + releaseManagement.getOwner().getLastname()));
        }
        // An assignee takes precedence. The workgroup name shows only when there is no assignee.
        if (releaseManagement.getAssignee() != null) {
            txtAssignTo.setText(releaseManagement.getAssignee().getFirstname() + " " + releaseManagement.getAssignee().getLastname());
        } else if (releaseManagement.getWorkgroup() != null) {
            txtAssignTo.setText(Utils.checkNull(releaseManagement.getWorkgroup().getName()));
        }
        if (releaseManagement.getStatus() != null) {
            txtStatus.setText(Utils.checkNull(releaseManagement.getStatus().getDisplayName()));
        }
        if(releaseManagement.getReleaseNumber() != null){
            txtReleaseNo.setText(Utils.checkNull(releaseManagement.getReleaseNumber()));
        }
        // Only the scope section reveals its heading and view when content exists. The other HTML
        // sections are loaded into views whose visibility is left as the layout sets it.
        if (releaseManagement.getScope() != null) {
            view.findViewById(R.id.heading).setVisibility(View.VISIBLE);
            edtScope.setVisibility(View.VISIBLE);
            // The stored text is HTML-escaped, so it is unescaped before rendering. For example,
            // "&lt;b&gt;Fix&lt;/b&gt;" becomes "<b>Fix</b>" and shows as bold. A null base URL
            // loads the markup with no origin.
            edtScope.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(releaseManagement.getScope()), "text/html; charset=utf-8", "UTF-8", null);
        }
        WebView edtInstallationDetails = (WebView) view.findViewById(R.id.installationDetails);
        if (releaseManagement.getDeploymentInstruction() != null) {
            edtInstallationDetails.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(releaseManagement.getDeploymentInstruction()), "text/html; charset=utf-8", "UTF-8", null);
        }
        WebView txtOpenProblemDetails = (WebView) view.findViewById(R.id.problemDetails);
        if (releaseManagement.getOpenIssues() != null) {
            txtOpenProblemDetails.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(releaseManagement.getOpenIssues()), "text/html; charset=utf-8", "UTF-8", null);
        }
        WebView edtRollBackInstallation = (WebView) view.findViewById(R.id.enhancementsDetails);
        if (releaseManagement.getRollbackInstruction() != null) {
            edtRollBackInstallation.loadDataWithBaseURL(null, StringEscapeUtils.unescapeHtml4(releaseManagement.getRollbackInstruction()), "text/html; charset=utf-8", "UTF-8", null);
        }
        TextView txtName = (TextView) view.findViewById(R.id.txtName);
        if (releaseManagement.getName() != null) {
            // The name may contain markup, so it is rendered as styled text and not shown raw.
            txtName.setText(Html.fromHtml(releaseManagement.getName()));
        }
        return view;
    }
    /**
     * Adds at most one button to the activity's action menu for a single action. The button is
     * added only if one of the user's roles matches the action's role, compared ignoring case, and
     * no button with the same action name exists yet.
     */
    private void dyanamicFab(ActivitiActionStatus actionStatuse, Users users) {
        FloatingActionButton dyanamicFab;
        // The button is created on every call, but it is attached only inside the match branch
        // below. After the first match adds the action name to the list, later matching roles skip
        // it.
        dyanamicFab = new FloatingActionButton(mContext);
        ArrayList<Roles> userRoles = users.getRoles();
        final ActivitiActionStatus finalAdmin = actionStatuse;
        for (int i = 0; i < userRoles.size(); i++) {
            String roleName = finalAdmin.getRoles().getRolename();
            if (userRoles.get(i).getRolename().equalsIgnoreCase(roleName) && !roleNameThatAddOnFab.contains(finalAdmin.getAction().getName())) {
                roleNameThatAddOnFab.add(finalAdmin.getAction().getName());
                isMenuVisible = true;
                // The menu lives in the activity's layout, not this fragment's, so it is found
                // through the activity. The first added button makes the menu visible.
                FloatingActionMenu fabMenu = mContext.findViewById(R.id.multiple_actions_rm);
                fabMenu.getMenuIconView().setImageResource(R.drawable.ic_thumbs_up_down);
                fabMenu.setVisibility(View.VISIBLE);
                dyanamicFab.setLabelText(finalAdmin.getAction().getName());
                dyanamicFab.setBackground(mContext.getDrawable(R.drawable.ic_thumb_up_black_24dp));
                // The tag holds the action-status id, so the button can be traced back to its
                // workflow entry.
                dyanamicFab.setTag(finalAdmin.getId());
                fabMenu.setClosedOnTouchOutside(true);

                // The style comes from a case-sensitive substring match. "Approve Release" gets
                // the thumbs-up look, "Reject" gets thumbs-down, and any other name, including
                // lowercase "approve", gets the blue circle.
                if (finalAdmin.getAction().getName().contains("Approve")) {
                    dyanamicFab.setColorNormalResId(R.color.item_select_color);
                    dyanamicFab.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                } else if (finalAdmin.getAction().getName().contains("Reject")) {
                    dyanamicFab.setColorNormalResId(R.color.reject_text_color);
                    dyanamicFab.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                } else {
                    dyanamicFab.setColorNormalResId(R.color.blue_color);
                    dyanamicFab.setImageResource(R.drawable.ic_checkbox_blank_circle_outline);
                }
                fabMenu.addMenuButton(dyanamicFab);
                // This field is overwritten by each button added. The click listener uses the
                // name of the action its own button was built for.
                action = finalAdmin.getAction().getName();
                // The lambda captures finalAdmin, so each button acts on its own action whatever
                // later buttons did to shared fields.
                dyanamicFab.setOnClickListener(v -> {
                    Utils.confirmationDialog(mContext.getResources().getString(R.string.do_you_want_to_change) + " " + finalAdmin.getAction().getName().toLowerCase() + " " + mContext.getResources().getString(R.string.this_rel), mContext, new Utils.DialogActionListener() {
                        @Override
                        public void onDialogAcceptListener(Object object) {
                            // The network is checked before any request. The progress dialog is
                            // shown here and dismissed by whichever callback later in the chain
                            // ends it.
                            if (Utils.isNetworkAvailable(mContext)) {
                                progressDialog = new ProgressDialog(mContext);
                                progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                                progressDialog.setCancelable(false);
                                progressDialog.show();
                                downloadReleaseDataBeforeDownload(finalAdmin);
                            } else {
                                Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onDialogCancelListener(Object object) {
                        }
                    }, null);
                });
            }
        }
    }

    /**
     * Receives the parsed pending actions. An empty list hides the menu. Otherwise each action
     * goes through the role check in dyanamicFab, so a non-empty list can still add no buttons.
     */
    private void setAction(ArrayList<ActivitiActionStatus> actionStatuses) {
        if(actionStatuses.size() == 0) {
            FloatingActionMenu fabMenu = mContext.findViewById(R.id.multiple_actions_rm);
            fabMenu.setVisibility(View.GONE);
        } else {
            for (int s = 0; s < actionStatuses.size(); s++) {
                dyanamicFab(actionStatuses.get(s), users);
            }
        }
    }

    /**
     * Second step of the action chain, reached only after the release sync succeeds. It posts the
     * whole in-memory release, stores the server's returned copy locally, then performs the chosen
     * workflow action on that copy's id.
     */
    private void updateReleaseReq(ActivitiActionStatus actionStatuse) {
        Logger.i("CHANGE ", " " + new Gson().toJson(releaseManagement));
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/ReleaseManagement/updateDetail", releaseManagement, new Callback() {
            @Override
            public void onResult(Object response, boolean success) {
                String message = (String) response;
                if (success) {
                    // The response is parsed and saved before the workflow call, so the local
                    // record matches the server even if the action later fails.
                    ReleaseManagement requirement = new Gson().fromJson(response.toString(), ReleaseManagement.class);
                    ReleaseManageDB releaseDB = new ReleaseManageDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
                    releaseDB.saveReleaseManagementDetails(requirement);

                    new CommonDownloader().bpmnPerformAction(mContext, "Release", requirement.getId(), actionStatuse, new Callback() {
                        @Override
                        public void onResult(Object response, boolean success) {

                            try {

                                // Every path through this callback dismisses the dialog first,
                                // because it closes the chain that the click opened.
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();

                                // On success a local "release" broadcast with release=true tells
                                // listeners the record changed, and the screen closes.
                                if (success) {
                                    Logger.i("RELEASE", "Object BPMN : " + response.toString());
                                    Toast.makeText(mContext, getResources().getString(R.string.release_updated), Toast.LENGTH_LONG).show();
                                    Intent intent = new Intent("release");
                                    intent.putExtra("release", true);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    mContext.finish();
                                } else {
                                    if (Utils.getErrorMsg(0, response.toString()) != null) {
                                        // The server's error text is matched exactly. When it
                                        // reports the item as deleted, the local copy is removed,
                                        // a refresh broadcast is sent with ReleaseRefresh=true,
                                        // and the screen closes. Any other error text is only
                                        // shown.
                                        if (Utils.getErrorMsg(0, response.toString()).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")) {
                                            ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, workspaceId);
                                            releaseManageDB.deleteRelease(requirement.getId(), workspaceId);
                                            Intent refreshList = new Intent("release");
                                            refreshList.putExtra("ReleaseRefresh", true);
                                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(refreshList);
                                            Toast.makeText(mContext, Utils.getErrorMsg(0, response.toString()), Toast.LENGTH_LONG).show();
                                            mContext.finish();
                                        } else {
                                            Toast.makeText(mContext, Utils.getErrorMsg(0, response.toString()), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void progressCount(int count) {
                        }
                    });
                } else {
                    // A failed post ends the chain. A reply equal to the session-expired string
                    // logs the user out, a parsable error message is shown, and anything else gets
                    // a generic fetch error.
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, message) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, message), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * First step after confirmation. It pulls releases changed since the newest local entry,
     * stores them, and then calls updateReleaseReq, so the post follows a fresh sync.
     */
    public void downloadReleaseDataBeforeDownload(ActivitiActionStatus actionStatuse) {
        String lastModiyDate = null;
        ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, workspaceId);
        // Returns the newest stored modified time for the workspace, or null when nothing is
        // stored.
        lastModiyDate = releaseManageDB.getLastReleaseManagementEntry(workspaceId, true);
        String url;
        // The placeholder "time" is replaced by the cutoff. With no local entry it becomes
        // "modifiedTime=gt=0", so everything is fetched. With a cutoff of 12345 it becomes
        // "modifiedTime=gt=12345". The replacement is case-sensitive, so "modifiedTime" and
        // "orderType" are untouched. At most 1000 rows come back, newest first.
        if (lastModiyDate == null) {
            url = "rest/ReleaseManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("time", "0");
        } else {
            url = "rest/ReleaseManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("time", lastModiyDate);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object response, boolean success) {

                if (success) {
                    Type listType = new TypeToken<ArrayList<ReleaseManagement>>() {
                    }.getType();
                    ArrayList<ReleaseManagement> releaseManagements = new Gson().fromJson(response.toString(), listType);
                    // Each fetched release must belong to this workspace. The first one that does
                    // not dismisses the dialog, logs the user out and returns, so no update is
                    // posted. Releases saved before it stay saved.
                    for (ReleaseManagement release : releaseManagements) {
                        if (release.getWorkspace().getId() == workspaceId) {
                            releaseManageDB.saveReleaseManagementDetails(release);
                        } else {
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            Utils.logout(mContext);
                            return;
                        }
                    }
                    // Reached only when every fetched release matched the workspace, including the
                    // case of an empty list.
                    updateReleaseReq(actionStatuse);
                } else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // On failure the raw response is compared with the session-expired string. Any
                    // other failure text is shown to the user as it is.
                    if (mContext.getResources().getString(R.string.session_expired).equals(response.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }
            @Override
            public void progressCount(int count) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Visibility follows whether any action button was added. Until the async result arrives
        // and a button is added, the menu stays hidden.
        if (!roleNameThatAddOnFab.isEmpty()) {
            // The menu is looked up in the activity on every resume, so the activity layout must
            // contain it whenever this fragment is shown.
            FloatingActionMenu fabMenu = mContext.findViewById(R.id.multiple_actions_rm);
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            FloatingActionMenu fabMenu = mContext.findViewById(R.id.multiple_actions_rm);
            fabMenu.setVisibility(View.GONE);
        }
    }
}
