/*
 * Shows one ticket in a form and sends the edits back to the server. onCreate reads the user and
 * ticket from local storage using intent extras and, outside the watch list, fetches pending
 * workflow actions that become floating action buttons. onCreateView fills the widgets from those
 * fields, so it depends on onCreate having run. The update button and each action button build a
 * partial Ticket from the form, ask the WebView page to return the edited description, sync recent
 * tickets into local storage, and then post the update. On success the server's ticket is written
 * locally, "Ticket" is broadcast and the activity finishes.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.TicketDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.db.WorkGroupDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.CommonDownloader;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.quality.bean.Workgroup;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.bean.TicketType;
import com.welvador.eyeagile.trackers.db.TicketAttachmentDB;
import com.welvador.eyeagile.trackers.db.TicketCommentDB;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Serves as the date picker's listener and as the click listener for the three date fields. The
 * boolean flags below tell onDateSet which field a date picked after onClick belongs to.
 */
public class IssueEditFragment extends Fragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener {

    private RadioButton userRB, workGroupRB;
    private RadioGroup userGroup;
    /**
     * onClick sets exactly one of these three flags before a picker opens. onDateSet tests them in
     * the order completion, target, resolution.
     */
    boolean completion = false;
    boolean targetDate = false, resolutionDate = false;
    private EditText requestedTv, nameTv, notesEdit, resolutionNotesTv, actualTimeTv, resolutionDateTv, edtStatus;
    /**
     * Display names of usersList in the same order. setUserData rebuilds this array and uses it to
     * match the assigned user.
     */
    String[] items = {};
    /**
     * Workgroups of the default workspace. setWorkgroupDataSpinner reloads this list, so the
     * spinner position minus one indexes it.
     */
    private List<Workgroup> workspaceList;
    /**
     * Workgroup names in the same order as workspaceList, filled by setUserData.
     */
    String[] itemsWork = {};
    private Activity mContext;
    private EditText timeEstimateTv, completionTv, referenceReq;
    private Calendar now = Calendar.getInstance();
    private List<PriorityValue> priorityValues;
    /**
     * spinUsers shows either users or workgroups. Its hint text records which list it holds, and
     * the update code branches on that hint.
     */
    private MaterialSpinner spinPriority, spinUsers, spinType;
    private String[] ticketTypeItems = {};
    private Ticket ticket;
    private WebView descriptionTv;
    private List<TicketType> ticketTypes;
    private Button btnUpdate;
    private View view;
    private ProgressDialog progressDialog;
    private Users users;
    /**
     * Default workspace id of the user, set in onCreate. It is used for every TicketDB and for the
     * workspace check in the sync.
     */
    private int workspaceId;
    private List<Users> usersList;
    private LocalPermission localPermissions;
    /**
     * Comes from the "edit" extra and decides whether the update button shows and the fields are
     * enabled.
     */
    private boolean isEdit;
    /**
     * Comes from the "isWatchList" extra. When it is true, no pending actions are fetched.
     */
    private boolean isWatchlist = false;
    private ArrayList<ActivitiActionStatus> actionStatuses;
    /**
     * Action names that already have a button, so a second match for the same name adds nothing.
     */
    private List<String> roleNameThatAddOnFab = new ArrayList<>();
    /**
     * Name of the most recently added action button. The confirmation prompt is built from it.
     */
    String action;
    /**
     * Set asynchronously by WebAppInterface.showToast to the inner HTML of the editable
     * description. It stays empty until the page calls back.
     */
    private String description = "";
    /**
     * Static, so it is shared by every instance. It is set true when an action button is added
     * outside the watch list.
     */
    public static boolean isMenuVisible = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the context only when it is an Activity, because the code calls Activity methods
        // such as findViewById and finish on it.
        if (context instanceof Activity)
            this.mContext = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_issue_edit, container, false);
        Utils.setupUI(view,mContext);
        nameTv = (EditText) view.findViewById(R.id.nameTv);
        descriptionTv = (WebView) view.findViewById(R.id.descWebView);
        // JavaScript must be on because the page's myFunction passes the edited description back
        // through the "Android" bridge registered on the next line.
        descriptionTv.getSettings().setJavaScriptEnabled(true);
        descriptionTv.addJavascriptInterface(new WebAppInterface(mContext), "Android");
        spinType = (MaterialSpinner) view.findViewById(R.id.spinType);
        spinPriority = (MaterialSpinner) view.findViewById(R.id.spinPriority);
        edtStatus = (EditText) view.findViewById(R.id.edtStatus);
        timeEstimateTv = (EditText) view.findViewById(R.id.timeEstimateTv);
        actualTimeTv = (EditText) view.findViewById(R.id.actualTimeTv);
        requestedTv = (EditText) view.findViewById(R.id.targetDateTv);
        completionTv = (EditText) view.findViewById(R.id.completionTv);
        notesEdit = (EditText) view.findViewById(R.id.notesEdit);
        resolutionNotesTv = (EditText) view.findViewById(R.id.resoultionTv);
        resolutionDateTv = (EditText) view.findViewById(R.id.resolutionDate);
        userRB = (RadioButton) view.findViewById(R.id.userRB);
        workGroupRB = (RadioButton) view.findViewById(R.id.workgroupRB);
        // Only the resolution date gets its click listener here; the target and completion fields
        // get theirs near the end of this method.
        resolutionDateTv.setOnClickListener(this);
        notesEdit.setVisibility(View.VISIBLE);
        referenceReq = (EditText) view.findViewById(R.id.referenceReq);
        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);

        workspaceList = new ArrayList<>();
        // Enabled now, then set again from isEdit at the end once the fields are filled.
        // setUserData, called next, must follow the widget lookups above because it writes
        // notesEdit and binds spinUsers and userGroup.
        enableViews(true);
        // set user data
        setUserData(view);


        // set priority spinner
        {
            // Loads priority names for the user's customer. When the list is null or empty, items
            // stays empty and the adapter has no entries.
            priorityValues = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
            String[] items = {};

            if(priorityValues != null && priorityValues.size() > 0) {
                items = new String[priorityValues.size()];
                for (int i = 0; i < priorityValues.size(); i++) {
                    items[i] = priorityValues.get(i).getName();
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom,
                    items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinPriority.setAdapter(adapter);
            if (ticket.getPriorityValue() != null) {
                // Spinner positions are one more than array indexes, and the update reads position
                // minus one. Example: names Low, Medium, High with ticket priority Medium give
                // indexOf 1 and selection 2; later 2 - 1 = 1 picks priorityValues.get(1). A name
                // not in the list gives selection 0.
                spinPriority.setSelection(Arrays.asList(items).indexOf(ticket.getPriorityValue().getName()) + 1);
            }
        }


        // set ticketType spinner
        {
            // Same pattern as the priority block, but it fills the field ticketTypeItems so the
            // names stay usable outside this block.
            ticketTypes = new TicketDataDB(mContext).getTicketList(users.getCustomer().getId());

            if (ticketTypes != null && ticketTypes.size() > 0){
                ticketTypeItems = new String[ticketTypes.size()];
                for (int i = 0; i < ticketTypes.size(); i++) {
                    ticketTypeItems[i] = ticketTypes.get(i).getName();
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    R.layout.simple_list_item_custom, ticketTypeItems);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinType.setAdapter(adapter);
            spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Shows the reference field only for types whose name contains "Requirement
                    // Clarification". Otherwise it clears the field, so no stale text goes out
                    // with the update. Any exception from the lookup is printed and ignored.
                    try {
                        if (ticketTypes.get(position) != null) {
                            if (ticketTypes.get(position).getName().contains("Requirement Clarification")) {
                                referenceReq.setVisibility(View.VISIBLE);

                            } else {
                                referenceReq.setText("");
                                referenceReq.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Joins the HTML-stripped workspace ids of the linked requirements with ", ". Example:
            // ids R1 and R2 give "R1, R2"; a single id gives just that id with no separator.
            if (ticket.getRequirements() != null && ticket.getRequirements().size() > 0) {
                List<Requirement> requirementList = new ArrayList<>(ticket.getRequirements());
                String str = "";
                for (int i = 0; i < requirementList.size(); i++) {
                    if (i < requirementList.size() - 1) {
                        str = str + Html.fromHtml(requirementList.get(i).getWsId()).toString() + ", ";
                    } else {
                        str = str + Html.fromHtml(requirementList.get(i).getWsId()).toString();
                    }
                }
                referenceReq.setText(str);
            } else {
                // With no linked requirements the field is hidden, though the type listener can
                // show it again.
                referenceReq.setVisibility(View.GONE);
            }
            if (ticket.getTicketType() != null) {
                spinType.setSelection(Arrays.asList(ticketTypeItems).indexOf(ticket.getTicketType().getName()) + 1);
            }
        }
        if (ticket.getStatus() != null) {
            edtStatus.setText(Html.fromHtml(ticket.getStatus().getDisplayName()));
        }
        // Status is display only. It changes through workflow actions, which set it on the ticket
        // they send.
        edtStatus.setEnabled(false);
        nameTv.setText(Utils.checkNullWithoutDash(ticket.getName()));

        if (ticket.getDescription() != null && !ticket.getDescription().trim().equals("")) {
            // Wraps the description in an editable div with id demo. myFunction reads that div's
            // inner HTML and hands it to Android.showToast, which stores it in the description
            // field.
            String globalStr = "<!DOCTYPE html><html><head><script type=\"text/javascript\">function myFunction() {var contents =document.getElementById(\"demo\").innerHTML;" +
                    "    Android.showToast(contents);}</script></head><body><div id=\"demo\" contenteditable=\"true\"> "
                    + Utils.editableHtml(ticket.getDescription()) + " </div></body></html> ";

            descriptionTv.loadDataWithBaseURL(null, globalStr, "text/html; charset=utf-8", "UTF-8", null);
        } else {
            // An empty description still gets an editable div and the same myFunction. The div
            // holds a line break so there is something to click into.
            String globalStr = "<!DOCTYPE html><html><head><script type=\"text/javascript\">function myFunction() {var contents =document.getElementById(\"demo\").innerHTML;" +
                    "    Android.showToast(contents);}</script></head><body><div id=\"demo\" contenteditable=\"true\" style=\"border: none;\"> " + "<br /> " + " </div></body></html> ";

            descriptionTv.loadDataWithBaseURL(null, globalStr, "text/html; charset=utf-8", "UTF-8", null);
        }

        // Times are turned into text by string concatenation, so a value such as 2.5 shows as
        // "2.5".
        if (ticket.getActualTime() != null) {
            actualTimeTv.setText(ticket.getActualTime() + "");
        }

        if (ticket.getEstimatedTime() != null) {
            timeEstimateTv.setText(ticket.getEstimatedTime() + "");
        }

        if (ticket.getResolution() != null) {
            resolutionNotesTv.setText(Utils.checkNullWithoutDash(ticket.getResolution()));
        }

        if (ticket.getResolveDate() != null) {
            resolutionDateTv.setText(Utils.checkNullWithoutDash(ticket.getResolveDate()));
        }

        // Checks the assigned user before the workgroup. setUserData has already attached the
        // group listener, so a change of checked button here calls onUserGroupChanged and rebuilds
        // spinUsers.
        if (ticket.getAssignedTo() != null) {
            ((RadioButton) view.findViewById(R.id.userRB)).setChecked(true);
        } else if (ticket.getWorkgroup() != null) {
            ((RadioButton) view.findViewById(R.id.workgroupRB)).setChecked(true);
        }

        // Dates are stored as millisecond strings and shown in the user's date format and time
        // zone. A value that does not parse as a long is printed and leaves its field empty. Both
        // dates share this try, so a bad completion date also skips the target date.
        try {
            if (ticket.getCompletionDate() != null) {
                completionTv.setText(Utils.convertLongToStringDate(Long.valueOf(ticket.getCompletionDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }

            if (ticket.getTargetDate() != null) {
                requestedTv.setText(Utils.convertLongToStringDate(Long.valueOf(ticket.getTargetDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        completionTv.setOnClickListener(IssueEditFragment.this);
        requestedTv.setOnClickListener(IssueEditFragment.this);
        // The update button uses a method reference, while the date fields share onClick.
        btnUpdate.setOnClickListener(IssueEditFragment.this::onUpdateClicked);

        if (isEdit) {
            btnUpdate.setVisibility(View.VISIBLE);
            enableViews(true);
        } else {
            btnUpdate.setVisibility(View.GONE);
            enableViews(false);
        }
        return view;
    }

    /**
     * Binds spinUsers and userGroup, loads the users and workgroups of the default workspace, and
     * selects the ticket's current assignee. It reads ticket and users, so onCreate must have run
     * first.
     */
    public void setUserData(View view) {

        // notesEdit holds the resolution text that the update sends.
        notesEdit.setText(Utils.checkNullWithoutDash(ticket.getResolution()));
        spinUsers = (MaterialSpinner) view.findViewById(R.id.spinUser);
        userGroup = (RadioGroup) view.findViewById(R.id.userGroup);

        // set user spinner rb
        {
            // Starts spinUsers on the user list with the first entry selected. The assignee checks
            // below can replace this.
            usersList = new UserDataDB(mContext).getUsersList(users.getUserConfig().getDefaultWorkspace().getId());

            String[] items = new String[usersList.size()];
            for (int i = 0; i < usersList.size(); i++) {
                items[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
            }
            spinUsers.setHint(mContext.getResources().getString(R.string.user));
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                    R.layout.simple_list_item_custom, items);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinUsers.setAdapter(adapter);
            // Position 1 is the first real entry, because positions are offset by one from array
            // indexes.
            if (items.length > 0)
                spinUsers.setSelection(1);
        }

        // set workgroup spinner
        {
            // Only the names are prepared here. setWorkgroupDataSpinner attaches the workgroup
            // adapter later.
            workspaceList = new WorkGroupDataDB(mContext).getWorkGroupList(users.getUserConfig().getDefaultWorkspace().getId());
            itemsWork = new String[workspaceList.size()];
            for (int i = 0; i < workspaceList.size(); i++) {
                itemsWork[i] = workspaceList.get(i).getName();
            }


        }

        // Refills the field items, which the local array in the block above shadowed.
        items = new String[usersList.size()];
        for (int i = 0; i < usersList.size(); i++) {
            items[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
        }

        // A workgroup takes precedence over an assigned user here. With neither set, the user list
        // from the block above stays in place.
        if (ticket.getWorkgroup() != null) {
            workGroupRB.setChecked(true);
            setWorkgroupDataSpinner();

            // Example: workgroups Dev and QA with ticket workgroup QA give indexOf 1 and selection
            // 2.
            if (ticket.getWorkgroup() != null && itemsWork.length > 0) {
                spinUsers.setSelection(Arrays.asList(itemsWork).indexOf(ticket.getWorkgroup().getName()) + 1);
            }
        } else if (ticket.getAssignedTo() != null) {
            userRB.setChecked(true);
            setUserDataSpinner();

            if (ticket.getAssignedTo() != null && items.length > 0) {
                spinUsers.setSelection(Arrays.asList(items).indexOf(ticket.getAssignedTo().getFirstname() + " " + ticket.getAssignedTo().getLastname()) + 1);
            }
        }

        // Attached last, so the setChecked calls above do not fire it. Later toggles rebuild
        // spinUsers for the chosen kind.
        userGroup.setOnCheckedChangeListener((group, checkedId) -> onUserGroupChanged(group,checkedId));
    }

    /**
     * Runs only when the device is online and checkFormValidity returns 0; offline shows the
     * network toast, and a nonzero result does nothing. The Ticket sent holds the id plus only the
     * fields read from the form.
     */
    void onUpdateClicked(View v) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (Utils.checkFormValidity((ViewGroup) view, 0) == 0) {
                Ticket ticketObj = new Ticket();
                ticketObj.setId(ticket.getId());
                ticketObj.setId(ticket.getId());
                ticketObj.setName(nameTv.getText().toString().trim());

                // Blank notes leave resolution unset rather than sending an empty string.
                if (notesEdit.getText().toString().trim().length() > 0) {
                    ticketObj.setResolution(notesEdit.getText().toString().trim());
                }
                // Empty text and the placeholder "--" both count as no value. Text that is not a
                // number is printed and the time is left unset.
                if (!timeEstimateTv.getText().toString().equals("") && !timeEstimateTv.getText().toString().equals("--")) {
                    try {
                        ticketObj.setEstimatedTime(Double.parseDouble(timeEstimateTv.getText().toString().trim()));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }
                if (!actualTimeTv.getText().toString().equals("") && !actualTimeTv.getText().toString().equals("--")) {
                    try {
                        ticketObj.setActualTime(Double.valueOf(actualTimeTv.getText().toString() + ""));
                    } catch (NumberFormatException ex) {
                        ex.printStackTrace();
                    }
                }

                // Only ids are set on the priority and type objects, each looked up at the
                // selected position minus one.
                PriorityValue priorityValue = new PriorityValue();
                priorityValue.setId(priorityValues.get(spinPriority.getSelectedItemPosition() - 1).getId());
                ticketObj.setPriorityValue(priorityValue);

                TicketType ticketType = new TicketType();
                ticketType.setId(ticketTypes.get(spinType.getSelectedItemPosition() - 1).getId());
                ticketObj.setTicketType(ticketType);

                // Displayed dates are turned back into milliseconds with the user's date format
                // and sent as strings, the same form they were read in.
                if (!requestedTv.getText().toString().equals("") && !requestedTv.getText().toString().equals("--")) {
                    ticketObj.setTargetDate(String.valueOf(Utils.getDateInMiliseconds(requestedTv.getText().toString().trim(), users.getUserConfig().getDateFormat())));
                }

                if (!completionTv.getText().toString().equals("") && !completionTv.getText().toString().equals("--")) {
                    ticketObj.setCompletionDate(String.valueOf(Utils.getDateInMiliseconds(completionTv.getText().toString().trim(), users.getUserConfig().getDateFormat())));

                }

                // The hint text decides between user and workgroup. A hint matching neither sends
                // the ticket with no assignment fields set.
                String hintSpinner = spinUsers.getHint().toString();
                if (hintSpinner.equals("User")) {
                    // Only the user id is sent, with roles and workspaces cleared. The workgroup
                    // is set to null so the two kinds of assignment exclude each other.
                    Users user = new Users();
                    user.setUserid(usersList.get(spinUsers.getSelectedItemPosition() - 1).getUserid());
                    user.setRoles(null);
                    user.setWorkspaces(null);
                    ticketObj.setAssignedTo(user);
                    ticketObj.setWorkgroup(null);
                } else if (hintSpinner.equals("Workgroup")) {
                    Workgroup workgroup = new Workgroup();
                    workgroup.setGroupMember(null);
                    workgroup.setId(workspaceList.get(spinUsers.getSelectedItemPosition() - 1).getId());
                    ticketObj.setWorkgroup(workgroup);
                    ticketObj.setAssignedTo(null);
                }

                // Asks the page to post its description before the sync starts. The result arrives
                // through the bridge and is read only when the sync returns.
                descriptionTv.loadUrl("javascript:myFunction()");
                // false marks a plain update with no workflow action.
                downloadTicketBeforeUpdate(ticketObj, false,null);
                Logger.v("update ticket", "" + new Gson().toJson(ticketObj));
            }
        } else {
            Utils.showNetworkToast(mContext);
        }
    }
    /**
     * Bridge object exposed to the description page under the name "Android".
     */
    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Receives the edited description content from the web page
         */
        @JavascriptInterface
        public void showToast(String toast) {
            // Overwrites description on each call. The @JavascriptInterface annotation is what
            // lets page script call this method on current Android versions.
            description = toast;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is also set here because onCreate runs before onCreateView and needs the
        // activity's intent.
        mContext = getActivity();

        isWatchlist = mContext.getIntent().getBooleanExtra("isWatchList", false);
        // Missing extras default to 0 or false. The user and ticket looked up from these ids are
        // read by onCreateView and by every update path.
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(user_id);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        int id = mContext.getIntent().getIntExtra("id", 0);
        ticket = new TicketDB(mContext, workspaceId).getTicketObj(id);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
        isEdit = mContext.getIntent().getBooleanExtra("edit", false);

        if (!isWatchlist) {
            // Fetches pending workflow actions for this ticket. On success the JSON list becomes
            // actionStatuses and setAction builds the buttons; on failure nothing changes.
            new CommonDownloader().bpmnPendingAction(mContext, "Ticket", ticket.getId(), new Callback() {
                @Override
                public void onResult(Object result, boolean isSuccess) {
                    String objectJson = (String) result;

                    if (isSuccess) {

                        Type getType = new TypeToken<ArrayList<ActivitiActionStatus>>() {
                        }.getType();
                        actionStatuses = new Gson().fromJson(objectJson, getType);

                        setAction(actionStatuses);
                    }
                }

                @Override
                public void progressCount(int progressCount) {

                }
            }, true);
        }
    }

    /**
     * Adds a button for the action when one of the user's roles matches the action's role name,
     * ignoring case, and no button with that action name exists yet. Example: with roles Dev and
     * Lead and action role lead, the button is added on the Lead match; a later status with the
     * same action name adds nothing.
     */
    private void dyanamicFab(ActivitiActionStatus activitiActionStatus, Users user) {

        // One button is created per call. The name is recorded on the first match, so this button
        // is added to the menu at most once.
        FloatingActionButton fab = new FloatingActionButton(mContext);
        ArrayList<Roles> roles = user.getRoles();
        for (int k = 0; k < roles.size(); k++) {
            String currentRole = activitiActionStatus.getRoles().getRolename();
            if (roles.get(k).getRolename().equalsIgnoreCase(currentRole) && !roleNameThatAddOnFab.contains(activitiActionStatus.getAction().getName())) {
                roleNameThatAddOnFab.add(activitiActionStatus.getAction().getName());
                if (!isWatchlist) {
                    isMenuVisible = true;
                    // On the watch list the menu is not made visible, though the button is still
                    // added to it.
                    mContext.findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
                }
                ((FloatingActionMenu) mContext.findViewById(R.id.multiple_actions)).getMenuIconView().setImageResource(R.drawable.ic_thumbs_up_down);
                fab.setLabelText(activitiActionStatus.getAction().getName());
                fab.setBackground(mContext.getDrawable(R.drawable.ic_thumb_up_black_24dp));
                // The tag holds the status id.
                fab.setTag(activitiActionStatus.getId());
                FloatingActionMenu mFabMenu = (FloatingActionMenu) mContext.findViewById(R.id.multiple_actions);
                mFabMenu.setClosedOnTouchOutside(true);

                // Color and icon come from the action name: Approve is tested first, then Reject,
                // and anything else gets a neutral style.
                if (activitiActionStatus.getAction().getName().contains("Approve")) {
                    fab.setColorNormalResId(R.color.item_select_color);
                    fab.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                } else if (activitiActionStatus.getAction().getName().contains("Reject")) {
                    fab.setColorNormalResId(R.color.reject_text_color);
                    fab.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                } else {
                    fab.setColorNormalResId(R.color.blue_color);
                    fab.setImageResource(R.drawable.ic_checkbox_blank_circle_outline);
                }

                mFabMenu.addMenuButton(fab);
                action = activitiActionStatus.getAction().getName();

                fab.setOnClickListener((v) -> {
                    showUpdateConfirmation(user, activitiActionStatus, mFabMenu, v);
                });
            }
        }
    }

    /**
     * Asks for confirmation, then builds the same partial Ticket as onUpdateClicked plus the
     * action's status, and sends it as a workflow update. Dates here are parsed with the passed
     * user's format, not that of the field users.
     */
    void showUpdateConfirmation(Users user, final ActivitiActionStatus activitiActionStatus, FloatingActionMenu mFabMenu, View view) {

        // The prompt text uses the field action, which holds the name of the most recently added
        // button.
        Utils.confirmationDialog(mContext.getResources().getString(R.string.do_you_want_to) + " " + action.toLowerCase() + " " + mContext.getResources().getString(R.string.this_ticket), mContext, new Utils.DialogActionListener() {

            @Override
            public void onDialogAcceptListener(Object o) {

                if (Utils.isNetworkAvailable(mContext)) {
                    // Validity is checked on the fragment's root view, written out in full because
                    // this method's view parameter is the clicked button.
                    if (Utils.checkFormValidity((ViewGroup) IssueEditFragment.this.view, 0) == 0) {
                        Ticket ticketObj = new Ticket();
                        ticketObj.setId(ticket.getId());
                        ticketObj.setId(ticket.getId());
                        ticketObj.setName(nameTv.getText().toString().trim());

                        if (notesEdit.getText().toString().trim().length() > 0) {
                            ticketObj.setResolution(notesEdit.getText().toString().trim());
                        }
                        if (!timeEstimateTv.getText().toString().equals("") && !timeEstimateTv.getText().toString().equals("--")) {
                            try {
                                ticketObj.setEstimatedTime(Double.parseDouble(timeEstimateTv.getText().toString().trim()));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }
                        if (!actualTimeTv.getText().toString().equals("") && !actualTimeTv.getText().toString().equals("--")) {
                            try {
                                ticketObj.setActualTime(Double.valueOf(actualTimeTv.getText().toString() + ""));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }

                        PriorityValue priorityValue = new PriorityValue();
                        priorityValue.setId(priorityValues.get(spinPriority.getSelectedItemPosition() - 1).getId());
                        ticketObj.setPriorityValue(priorityValue);

                        TicketType ticketType = new TicketType();
                        ticketType.setId(ticketTypes.get(spinType.getSelectedItemPosition() - 1).getId());
                        ticketObj.setTicketType(ticketType);

                        if (!requestedTv.getText().toString().equals("") && !requestedTv.getText().toString().equals("--")) {
                            ticketObj.setTargetDate(String.valueOf(Utils.getDateInMiliseconds(requestedTv.getText().toString().trim(), user.getUserConfig().getDateFormat())));
                        }

                        if (!completionTv.getText().toString().equals("") && !completionTv.getText().toString().equals("--")) {
                            ticketObj.setCompletionDate(String.valueOf(Utils.getDateInMiliseconds(completionTv.getText().toString().trim(), user.getUserConfig().getDateFormat())));

                        }

                        String hintSpinner = spinUsers.getHint().toString();
                        if (hintSpinner.equals("User")) {
                            Users user = new Users();
                            user.setUserid(usersList.get(spinUsers.getSelectedItemPosition() - 1).getUserid());
                            user.setRoles(null);
                            user.setWorkspaces(null);
                            ticketObj.setAssignedTo(user);
                            ticketObj.setWorkgroup(null);
                        } else if (hintSpinner.equals("Workgroup")) {
                            Workgroup workgroup = new Workgroup();
                            workgroup.setGroupMember(null);
                            workgroup.setId(workspaceList.get(spinUsers.getSelectedItemPosition() - 1).getId());
                            ticketObj.setWorkgroup(workgroup);
                            ticketObj.setAssignedTo(null);
                        }
                        // The action's status is set on the ticket before sending. A null action
                        // leaves status unset.
                        if (activitiActionStatus != null) {
                            ticketObj.setStatus(activitiActionStatus.getStatus());
                        }
                        descriptionTv.loadUrl("javascript:myFunction()");

                        // true plus the status tells updateTicket to perform the workflow action
                        // after the update succeeds.
                        downloadTicketBeforeUpdate(ticketObj, true, activitiActionStatus);
                    } else {
                        // An invalid form closes the action menu and sends nothing.
                        mFabMenu.close(true);
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onDialogCancelListener(Object o) {

            }
        }, null);
    }

    /**
     * Switches spinUsers between the user list and the workgroup list when the radio choice
     * changes. Any other id is ignored.
     */
    void onUserGroupChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.userRB:
                setUserDataSpinner();
                break;
            case R.id.workgroupRB:
                setWorkgroupDataSpinner();
                break;
        }
    }

    /**
     * Rebuilds the user adapter and selects the first user, then the ticket's assigned user if its
     * "first last" name matches. A name with no match gives position 0.
     */
    private void setUserDataSpinner() {

        String[] items = new String[usersList.size()];
        for (int i = 0; i < usersList.size(); i++) {
            items[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
        }
        spinUsers.setHint(mContext.getResources().getString(R.string.user));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.simple_list_item_custom, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinUsers.setAdapter(adapter);
        if (items.length > 0)
            spinUsers.setSelection(1);

        if (ticket.getAssignedTo() != null && items.length > 0) {
            spinUsers.setSelection(Arrays.asList(items).indexOf(ticket.getAssignedTo().getFirstname() + " " + ticket.getAssignedTo().getLastname()) + 1);
        }
    }

    /**
     * Reloads workspaceList from the database before building the names, so the list the update
     * indexes matches this adapter.
     */
    private void setWorkgroupDataSpinner() {

        workspaceList = new WorkGroupDataDB(mContext).getWorkGroupList(users.getUserConfig().getDefaultWorkspace().getId());
        String[] items = new String[workspaceList.size()];
        for (int i = 0; i < workspaceList.size(); i++) {
            items[i] = workspaceList.get(i).getName();
        }
        spinUsers.setHint(mContext.getResources().getString(R.string.workgroup));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.simple_list_item_custom, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinUsers.setAdapter(adapter);
        if (items.length > 0)
            spinUsers.setSelection(1);

        if (ticket.getWorkgroup() != null && items.length > 0) {
            spinUsers.setSelection(Arrays.asList(items).indexOf(ticket.getWorkgroup().getName()) + 1);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets one flag, clears the other two, and opens the picker on that field's
        // current date.
        switch (v.getId()) {
            case R.id.targetDateTv:
                targetDate = true;
                completion = false;
                resolutionDate = false;
                openDateDialog(requestedTv);
                break;
            case R.id.completionTv:
                completion = true;
                resolutionDate = false;
                targetDate = false;
                openDateDialog(completionTv);
                break;
            case R.id.resolutionDate:
                targetDate = false;
                completion = false;
                resolutionDate = true;
                openDateDialog(resolutionDateTv);
                break;
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {
        // The picker's month is zero-based, so one is added. Example: day 5 and month 2 give
        // "5-3-" followed by the year, which is then formatted in the user's date format.
        String date = day + "-" + (month + 1) + "-" + year;
        if (completion) {
            completionTv.setText(Utils.getDateInString(date, users.getUserConfig().getDateFormat()));
        } else if (targetDate) {
            requestedTv.setText(Utils.getDateInString(date, users.getUserConfig().getDateFormat()));
        } else if (resolutionDate) {
            resolutionDateTv.setText(Utils.getDateInString(date, users.getUserConfig().getDateFormat()));
        }
    }

    private void openDateDialog(EditText editText) {

        // Converts the field's text to a dash-separated day-month-year string. Empty text gives an
        // empty string, and the picker opens on today.
        String formateddate = Utils.getFormattedDate(editText.getText().toString(), users.getUserConfig().getDateFormat());

        int dayIs, monthIs, yearIs;
        if (!"".equals(formateddate)) {
            // Example: for "7-11-" followed by a year, the first dash is at 1 and the last at 4.
            // So d is "7", m is "11", and the month index is 10.
            int indexOf1 = formateddate.indexOf("-");
            int indexOf2 = formateddate.lastIndexOf("-");

            String d = formateddate.substring(0, indexOf1);
            String m = formateddate.substring(indexOf1 + 1, indexOf2);
            String y = formateddate.substring(indexOf2 + 1, formateddate.length());

            dayIs = Integer.parseInt(d);
            monthIs = Integer.parseInt(m) - 1;
            yearIs = Integer.parseInt(y);
        } else {
            dayIs = now.get(Calendar.DAY_OF_MONTH);
            monthIs = now.get(Calendar.MONTH);
            yearIs = now.get(Calendar.YEAR);
        }
        // Shown through the activity's framework fragment manager.
        DatePickerDialog.newInstance(this, yearIs, monthIs, dayIs).show(mContext.getFragmentManager(), "Datepickerdialog");
    }

    private void setAction(ArrayList<ActivitiActionStatus> actionStatuses) {
        // A null or empty list hides the action menu. Otherwise each status goes through
        // dyanamicFab with the same user.
        if (actionStatuses != null && actionStatuses.size() != 0) {
            for (int i = 0; i < actionStatuses.size(); i++) {
                dyanamicFab(actionStatuses.get(i), users);
            }
        } else {
            mContext.findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        }
    }

    /**
     * Pulls tickets modified after the last stored entry into local storage before sending the
     * update. The progress dialog shown here is dismissed on each failure path in this method or
     * later by updateTicket.
     */
    public void downloadTicketBeforeUpdate(Ticket ticket, boolean isBPMNCall, ActivitiActionStatus activitiActionStatus) {

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.updating_ticket));
        progressDialog.setCancelable(false);
        progressDialog.show();

        final TicketDB ticketDB = new TicketDB(mContext, workspaceId);
        // With no stored entry the threshold is 0, so the search covers up to the 1000 most
        // recently modified tickets.
        String lastEntry = ticketDB.getLastTicketEntry(workspaceId, true);
        String url = null;

        if (lastEntry != null)
            url = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("ModiTime", lastEntry);
        else
            url = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("ModiTime", "0");

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object objectJson, boolean isSuccess) {
                String obj = (String) objectJson;
                if (isSuccess) {
                    try {
                        Type type = new TypeToken<List<TicketWrapper>>() {
                        }.getType();
                        List<TicketWrapper> boardwrappers = new Gson().fromJson(obj, type);
                        for (TicketWrapper ticketWrapper : boardwrappers) {

                            // Every returned ticket must belong to the current workspace. The
                            // first one that does not dismisses the dialog, logs out, and stops
                            // before the update is sent.
                            if (ticketWrapper.getTicket().getWorkspace().getId().intValue() == workspaceId) {
                                // Ticket details, attachments and comments are saved per ticket,
                                // with comments stored under the InProgress tab status.
                                ticketDB.saveTicketDetails(ticketWrapper.getTicket());

                                if (ticketWrapper.getAttachments() != null && ticketWrapper.getAttachments().size() > 0) {
                                    for (Attachment attachment : ticketWrapper.getAttachments()) {
                                        new TicketAttachmentDB(mContext).saveAttachments(attachment, ticketWrapper.getTicket().getId(), workspaceId);
                                    }
                                }
                                if (ticketWrapper.getComments() != null && ticketWrapper.getComments().size() > 0) {
                                    for (Comment comment : ticketWrapper.getComments()) {
                                        new TicketCommentDB(mContext).saveComments(comment, "" + ticketWrapper.getTicket().getId(), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Utils.logout(mContext);
                                return;
                            }
                        }
                        // The page hands the edited description over asynchronously, so it is
                        // read only here, after the sync.
                        if (!description.equals("") && !description.equals("--")) {
                            // Empty text or "--" leaves the description unset on the ticket being
                            // sent.
                            ticket.setDescription(description);
                        }
                        updateTicket(ticket, isBPMNCall, activitiActionStatus);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The failure text is compared with the session expired string. A match logs
                    // out; anything else is shown as is.
                    if (mContext.getResources().getString(R.string.session_expired).equals(obj)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, obj, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progressCount) {

            }
        });
    }

    /**
     * Posts the ticket with the reference text as a query parameter. On success the returned
     * ticket replaces the local copy. A workflow call then performs the action and, whatever the
     * outcome, broadcasts "Ticket" and finishes. Without network it only dismisses the dialog and
     * shows the network toast.
     */
    public void updateTicket(Ticket ticket, boolean isBPMNCall, ActivitiActionStatus activitiActionStatus) {
        Utils.hideKeyBoard(mContext);

        final TicketDB ticketDB = new TicketDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        Logger.e("Ticket json", "" + new Gson().toJson(ticket));
        if (Utils.isNetworkAvailable(mContext)) {

            // The reference field text is appended to the URL as it stands.
            String refrenceText = referenceReq.getText().toString();
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/Ticket/updateTicket?refferedRequirementIssueValues=" + refrenceText, ticket, new Callback() {
                @Override
                public void onResult(Object objectJson, boolean isSuccess) {

                    String obj = (String) objectJson;

                    if (isSuccess) {
                        if (isBPMNCall && activitiActionStatus != null) {

                            Ticket ticketObject = new Gson().fromJson(obj, Ticket.class);
                            // The local copy is updated before the action runs, so it keeps the
                            // update even if the action then fails.
                            ticketDB.update(ticketObject);
                            new CommonDownloader().bpmnPerformAction(mContext, "Ticket", ticket.getId(), activitiActionStatus, new Callback() {
                                @Override
                                public void onResult(Object result, boolean isSuccess) {
                                    String resObj = (String) result;
                                    progressDialog.dismiss();
                                    if (isSuccess) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.ticket_updated), Toast.LENGTH_SHORT).show();
                                    } else if (mContext.getResources().getString(R.string.session_expired).equals(resObj)) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                        Utils.logout(mContext);
                                    } else {
                                        if (Utils.getErrorMsg(0, resObj) != null) {
                                            Toast.makeText(mContext, Utils.getErrorMsg(0, resObj), Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                    // The broadcast and finish run after every action outcome,
                                    // including session expiry.
                                    Intent intent = new Intent("Ticket");
                                    intent.putExtra("Ticket", true);
                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                    mContext.finish();

                                }

                                @Override
                                public void progressCount(int progressCount) {

                                }
                            });
                        } else {
                            Ticket ticketObject = new Gson().fromJson(obj, Ticket.class);
                            ticketDB.update(ticketObject);
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.ticket_updated), Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                            Intent intent = new Intent("Ticket");
                            intent.putExtra("Ticket", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            mContext.finish();
                        }


                    } else {

                        // A not-found or deleted-by-someone message removes the local ticket,
                        // broadcasts and finishes. Other errors only show a message and leave the
                        // form open.
                        if (obj.contains("Ticket not found")) {
                            ticketDB.delete(ticket.getId());
                            Intent intent = new Intent("Ticket");
                            intent.putExtra("Ticket", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            mContext.finish();
                            Toast.makeText(mContext, "" + obj, Toast.LENGTH_SHORT).show();
                        } else if (mContext.getResources().getString(R.string.session_expired).equals(obj)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else if (Utils.getErrorMsg(0, obj) != null) {
                            if (Utils.getErrorMsg(0, obj).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")) {
                                new TicketDB(mContext, workspaceId).delete(ticket.getId());
                                Intent intent = new Intent("Ticket");
                                intent.putExtra("Ticket", true);
                                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                Toast.makeText(mContext, Utils.getErrorMsg(0, obj), Toast.LENGTH_LONG).show();
                                mContext.finish();
                            } else {
                                Toast.makeText(mContext, Utils.getErrorMsg(0, obj), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                        // Dismissed for every failure branch, after the messages are shown.
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void progressCount(int progressCount) {

                }
            });
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Utils.showNetworkToast(mContext);
        }
    }

    /**
     * Toggles seven widgets together. Actual time, notes, the resolution fields, spinUsers and the
     * radio buttons keep their current state.
     */
    public void enableViews(boolean enable) {
        if (enable) {
            timeEstimateTv.setEnabled(true);
            spinType.setEnabled(true);
            spinPriority.setEnabled(true);
            completionTv.setEnabled(true);
            requestedTv.setEnabled(true);
            nameTv.setEnabled(true);
            descriptionTv.setEnabled(true);
        } else {
            timeEstimateTv.setEnabled(false);
            spinType.setEnabled(false);
            spinPriority.setEnabled(false);
            completionTv.setEnabled(false);
            requestedTv.setEnabled(false);
            nameTv.setEnabled(false);
            descriptionTv.setEnabled(false);
        }
    }
}
