/*
 * Shows the tickets of the user's default workspace in a paged list read from the local TicketDB,
 * keeps that store in step with the server, and creates new tickets through a full-screen form.
 * Server pages are parsed by SaveDataInDb, which stores each ticket with its attachments and
 * comments and then starts a deletion sync and a local reload through GetFilterData. That reload
 * reads rows through FilterProcess into ticketWrapperList and passes them to IssueAdapter. The
 * paging window lives in uLimit and lLimit: each load-more widens it by 6, and FilterAsync resets
 * it when the drawer filter changes. Creating a ticket first pulls every newer ticket, then posts
 * the new one, stores the server's copy and starts its process.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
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
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.quality.bean.Workgroup;
import com.welvador.eyeagile.trackers.adapter.IssueAdapter;
import com.welvador.eyeagile.trackers.bean.Ticket;
import com.welvador.eyeagile.trackers.bean.TicketType;
import com.welvador.eyeagile.trackers.db.TicketAttachmentDB;
import com.welvador.eyeagile.trackers.db.TicketCommentDB;
import com.welvador.eyeagile.trackers.db.TicketDB;
import com.welvador.eyeagile.trackers.wrappers.TicketWrapper;
import com.welvador.eyeagile.utility.Chip;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IssueListFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener, FilterProcess.FilterListener {

    /**
     * Holds the flag passed to the latest refreshList call.
     */
    boolean isDeleted = false;
    /**
     * Built by processFilter, which onCreateView calls only for the "all" list type. GetFilterData
     * skips its query while this is null, so other list types keep whatever list they already
     * hold.
     */
    public FilterProcess filterProcess;
    /**
     * The host activity, which onAttach requires to implement OnIssueListClickListener. It is
     * handed to the adapter for item taps and cleared in onDetach.
     */
    private OnIssueListClickListener mListener;
    /**
     * The host activity, used as the Context for every DB, request, dialog and toast. It is set in
     * onAttach and again from getActivity() in onCreate.
     */
    private Activity mContext;
    private IssueAdapter ticketAdapter;
    private View view;
    /**
     * The rows currently shown. Background tasks replace the whole reference rather than changing
     * it in place, then pass the new list to ticketAdapter.refreshList. It is saved and restored
     * under the "DATA" key.
     */
    private List<TicketWrapper> ticketWrapperList = new ArrayList<>();
    /**
     * The list behind spinUsers while it shows users; workgroups is its counterpart while it shows
     * workgroups. The save handler reads the selected spinner position minus one as an index into
     * whichever list matches the spinner's hint.
     */
    private List<Users> usersList = new ArrayList<>();
    private List<Workgroup> workgroups = new ArrayList<>();
    /**
     * The blocking "please wait" dialog for list loads. Several paths show it, and the task that
     * ends the load dismisses it.
     */
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private FloatingActionButton addBtn;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Captured once when the fragment is created; the date picker falls back to this day when the
     * target date field is empty.
     */
    private Calendar now = Calendar.getInstance();
    private ProgressDialog dialog;
    /**
     * The default workspace of the signed-in user. It scopes every DB query and request URL and is
     * checked against each downloaded ticket's workspace.
     */
    private int workspaceId;
    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    private LocalPermission localPermissions;
    private Chip nameChip;
    private Chip priorityChip;
    private Chip raisedByChip;
    private Chip statusChip;
    /**
     * Read from the "type" argument and compared with the all, assigned_to_me and raised_by_me
     * string resources to choose queries, filters and drawer sections.
     */
    private String whichDataIsLoaded;
    /**
     * Paging window, starting at 6 and 0. Each loadMoreTickets call adds 6 to both, so the second
     * page uses 12 and 6 and the third 18 and 12. GetFilterData reloads from 0 to uLimit, which
     * covers every page loaded so far.
     */
    private int uLimit = 6;
    private int lLimit = 0;
    private LinearLayout filterSelectionLayout;
    private LinearLayout issueLegends;
    private TicketDB ticketDb;
    private Users users;
    private ImageView closeFilterBtn;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetBehavior bottomSheetBehavior;
    private View bottomSheetView;
    private EditText nameEdit, descEdit, estTimeEdit, targetDateEdit, referenceReq;
    private TextInputLayout inputLayoutName, inputLayoutDis, inputLayoutTime, inputLayoutDate;
    private RadioGroup userGroup;
    private MaterialSpinner spinUsers, spinType, spinPriority;
    /**
     * Listens for local broadcasts on the "Ticket" action. The "IssueRefresh" extra fetches newer
     * tickets from the server, and the "Ticket" extra reloads from the local store. When both
     * extras are true, both run.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean isModifiedTicket = intent.getBooleanExtra("Ticket", false);
                boolean isIssueRefresh = intent.getBooleanExtra("IssueRefresh", false);
                if (isIssueRefresh) {
                    downloadIssues(true);
                }
                if (isModifiedTicket) {
                    refreshList(false);
                }
            }
        }
    };
    private Button applyFilter;

    /**
     * Posts the ticket to the createTicket endpoint, with the reference field's text added as a
     * query parameter. On success it parses the server's copy, stores it and starts the ticket's
     * process; the list reloads once that call returns. On failure the Save button is re-enabled.
     * A session-expired reply logs out; any other reply shows the message from Utils.getErrorMsg,
     * or a generic upload error.
     */
    private void addTicketCall(Ticket ticket, AlertDialog alertDialog, Button button, ProgressDialog progressDialog) {
        Logger.i("Ticket json", "" + new Gson().toJson(ticket));
        // The field is cleared whenever a ticket type without the reference field is selected, so
        // this is empty unless a "Requirement Clarification" type is selected.
        String referenceId = referenceReq.getText().toString();
        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync("rest/Ticket/createTicket?referenceRequirementsIdJSON=" + referenceId, ticket, new Callback() {
            @Override
            public void onResult(Object resultObject, boolean resultDecision) {
                String result = (String) resultObject;
                if (resultDecision) {
                    // The server returns the created ticket with its id. Storing it here lets the
                    // local reload in refreshList show it before the next sync.
                    Ticket ticket1 = new Gson().fromJson(result, Ticket.class);
                    ticketDb.saveTicketDetails(ticket1);
                    // The process is started with the new ticket's id, so it can only run after
                    // creation has succeeded.
                    new CommonDownloader().bpmnInvokeProcess(mContext, "Ticket", ticket1.getId(), new Callback() {
                        @Override
                        public void onResult(Object object, boolean isSuccess) {
                            try {
                                progressDialog.dismiss();
                                button.setEnabled(true);
                                // The ticket already exists on the server, so the dialog closes
                                // and the list reloads whether or not the process call succeeds.
                                if (isSuccess) {
                                    Logger.i("DefecgtLIst", "Object BPMN : " + object.toString());
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.ticket_created), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                }
                                refreshList(false);
                                alertDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void progressCount(int progress) {

                        }
                    });
                } else {
                    button.setEnabled(true);
                    // The request layer reports an expired session as reply text equal to the
                    // session_expired string, so the comparison is against that resource.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                        progressDialog.dismiss();
                        Utils.logout(mContext);
                    } else {
                        // When no message can be taken from the reply, the generic upload error is
                        // shown instead.
                        if (Utils.getErrorMsg(0,result) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0,result), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                        progressDialog.dismiss();
                    }
                }
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }

    /**
     * Rebuilds the picker's starting date from the field text. Utils.getFormattedDate converts
     * that text using the user's date format, and the code then reads day, month and year from the
     * hyphen-separated result. The part before the first hyphen is the day, and the part between
     * the hyphens minus one is the zero-based month the picker expects, so a month part of 3
     * becomes index 2. The part after the last hyphen is the year.
     */
    private void openDateDialog(EditText editText) {
        String startDateInserver = editText.getText().toString();
        String dateStr = Utils.getFormattedDate(startDateInserver, users.getUserConfig().getDateFormat());
        int myFinalYear, myFinalMonth, myFinalDay;
        // An empty conversion, as for an empty field, opens the picker on the day captured in now.
        if (!"".equals(dateStr)) {
            int startLastHyphen = dateStr.indexOf("-");
            int endLasthyphen = dateStr.lastIndexOf("-");
            myFinalDay = Integer.parseInt(dateStr.substring(0, startLastHyphen));
            myFinalMonth = Integer.parseInt(dateStr.substring(startLastHyphen + 1, endLasthyphen)) - 1;
            myFinalYear = Integer.parseInt(dateStr.substring(endLasthyphen + 1, dateStr.length()));
        } else {
            myFinalDay = now.get(Calendar.DAY_OF_MONTH);
            myFinalMonth = now.get(Calendar.MONTH);
            myFinalYear = now.get(Calendar.YEAR);
        }
        // This fragment is the listener, and onDateSet always writes the chosen date into
        // targetDateEdit, whichever field was passed here.
        final DatePickerDialog dpd = DatePickerDialog.newInstance(this, myFinalYear, myFinalMonth, myFinalDay);
        dpd.show(mContext.getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Builds the create-ticket form and fills its user, priority and type spinners from the local
     * DBs. Both buttons are created with null listeners, and their real handlers are attached
     * after the dialog shows; replacing the positive button's listener that way keeps the dialog
     * open when validation fails.
     */
    public void addIssueDialog() {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.add_issue_layout, null);
        Utils.setupUI(layout, mContext);
        // Not cancelable, so the form closes only through Cancel, a successful create, or the
        // logout and error paths in the request callbacks.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleFullScreen).setView(layout)
                .setCancelable(false)
                .setPositiveButton(R.string.save, null)
                .setNegativeButton(R.string.cancel, null)
                .create();

        spinUsers = (MaterialSpinner) layout.findViewById(R.id.spinUser);
        spinPriority = (MaterialSpinner) layout.findViewById(R.id.spinPriority);
        spinType = (MaterialSpinner) layout.findViewById(R.id.spinType);
        referenceReq = (EditText) layout.findViewById(R.id.referenceReq);
        nameEdit = (EditText) layout.findViewById(R.id.nameEditText);
        descEdit = (EditText) layout.findViewById(R.id.editDescription);
        estTimeEdit = (EditText) layout.findViewById(R.id.estTimeTv);
        targetDateEdit = (EditText) layout.findViewById(R.id.targetDateEdit);
        userGroup = (RadioGroup) layout.findViewById(R.id.userGroup);

        // The spinner starts with the workspace's users, listed as "first last". Index i in the
        // adapter matches index i in usersList.
        usersList = new UserDataDB(mContext).getUsersList(workspaceId);
        String[] usersSpinnerList = new String[usersList.size()];
        for (int i = 0; i < usersList.size(); i++) {
            usersSpinnerList[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
        }

        spinUsers.setHint(mContext.getResources().getString(R.string.user));
        ArrayAdapter<String> usersAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, usersSpinnerList);
        usersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinUsers.setAdapter(usersAdapter);


        inputLayoutName = (TextInputLayout) layout.findViewById(R.id.input_layout_name);
        inputLayoutDis = (TextInputLayout) layout.findViewById(R.id.input_layout_dis);
        inputLayoutTime = (TextInputLayout) layout.findViewById(R.id.input_layout_time);
        inputLayoutDate = (TextInputLayout) layout.findViewById(R.id.input_layout_date);

        // Switching the radio button rebinds spinUsers to users or to workgroups and changes its
        // hint to match. The save handler reads that hint to decide which list the selected
        // position refers to.
        userGroup.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.userRB:
                    usersList = new UserDataDB(mContext).getUsersList(workspaceId);
                    String[] usersSpinnerList1 = new String[usersList.size()];
                    for (int j = 0; j < usersList.size(); j++) {
                        usersSpinnerList1[j] = usersList.get(j).getFirstname() + " " + usersList.get(j).getLastname();
                    }

                    spinUsers.setHint(mContext.getResources().getString(R.string.user));
                    ArrayAdapter<String> usersAdapter1 = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, usersSpinnerList1);
                    usersAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinUsers.setAdapter(usersAdapter1);
                    break;
                case R.id.workgroupRB:
                    // Workgroups are loaded for the user's default workspace, the same id held in
                    // workspaceId.
                    workgroups = new WorkGroupDataDB(mContext).getWorkGroupList(users.getUserConfig().getDefaultWorkspace().getId());

                    String[] groupSpinnerList = new String[workgroups.size()];
                    for (int j = 0; j < workgroups.size(); j++) {
                        groupSpinnerList[j] = workgroups.get(j).getName();
                    }

                    spinUsers.setHint(mContext.getResources().getString(R.string.workgroup));
                    ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, groupSpinnerList);
                    groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinUsers.setAdapter(groupAdapter);
                    break;
            }
        });
        // Priorities are per customer. A null or empty result leaves the spinner with an empty
        // array, and the save handler's index lookup then fails.
        List<PriorityValue> priorityList = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
        String[] priorityListStr = new String[0];
        if (priorityList != null && priorityList.size() > 0) {
            priorityListStr = new String[priorityList.size()];
            for (int j = 0; j < priorityList.size(); j++) {
                priorityListStr[j] = priorityList.get(j).getName();
            }
        }
        ;
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, priorityListStr);
        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinPriority.setAdapter(priorityAdapter);

        // Ticket types are per customer. ticketTypes stays in scope for the selection listener and
        // the save handler, which index into it.
        List<TicketType> ticketTypes = new TicketDataDB(mContext).getTicketList(users.getCustomer().getId());
        String[] ticketTypesStr = new String[0];
        if (ticketTypes != null && ticketTypes.size() > 0) {
            ticketTypesStr = new String[ticketTypes.size()];
            for (int j = 0; j < ticketTypes.size(); j++) {
                ticketTypesStr[j] = ticketTypes.get(j).getName();
            }
        }
        ;
        ArrayAdapter<String> ticketTypeAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, ticketTypesStr);
        ticketTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinType.setAdapter(ticketTypeAdapter);
        // Shows the reference field only when the selected type's name contains "Requirement
        // Clarification". For any other type the field is cleared and hidden, so no stale
        // reference is sent. Exceptions, such as a position outside ticketTypes, are printed and
        // ignored.
        spinType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (ticketTypes.get(position) != null) {
                        if (ticketTypes.get(position).getName().contains("Requirement Clarification")) {
                            referenceReq.setVisibility(View.VISIBLE);
                        } else {
                            referenceReq.setText("");
                            referenceReq.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Dialog buttons exist only once the dialog is shown, so their listeners are set here.
        alertDialog.setOnShowListener(dialog -> {
            Button button = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
            button.setOnClickListener(v -> {
                Utils.hideSoftKeyboard(mContext, button);
                // The add button was disabled in onClick while the form is open. Re-enabling it on
                // every Save tap lets the form be opened again afterwards.
                addBtn.setEnabled(true);
                // A result of 0 from Utils.checkFormValidity is taken to mean every required field
                // in the layout is filled. Otherwise nothing happens and the form stays open.
                boolean allRequiredFieldFill = Utils.checkFormValidity(layout, 0) == 0;
                if (allRequiredFieldFill) {
                    if (Utils.isNetworkAvailable(mContext)) {
                        // Save stays disabled while the request chain runs, which prevents
                        // duplicate tickets. The failure paths in the callbacks and the successful
                        // create turn it back on.
                        button.setEnabled(false);
                        Ticket ticket = new Ticket();

                        ticket.setRequirements(null);
                        ticket.setName(nameEdit.getText().toString().trim());
                        if (descEdit.getText().toString().length() > 0) {
                            // The description is stored as HTML converted from the editable text,
                            // so its styling spans are kept.
                            ticket.setDescription(Html.toHtml(descEdit.getText()));
                        }

                        // Text that is not a valid number leaves the estimated time unset instead
                        // of blocking the save.
                        if (!estTimeEdit.getText().toString().trim().equalsIgnoreCase("")) {
                            try {
                                ticket.setEstimatedTime(Double.parseDouble(estTimeEdit.getText().toString().trim()));
                            } catch (NumberFormatException ex) {
                                ex.printStackTrace();
                            }
                        }
                        PriorityValue priorityValue = new PriorityValue();
                        // Selected position 0 is treated as the spinner's hint, so position 1 maps
                        // to priorityList index 0. The ticket carries only the priority id.
                        priorityValue.setId(priorityList.get(spinPriority.getSelectedItemPosition() - 1).getId());
                        ticket.setPriorityValue(priorityValue);
                        if (!targetDateEdit.getText().toString().equals("")) {
                            // The typed date is converted to epoch milliseconds using the user's
                            // date format and sent as a string.
                            ticket.setTargetDate(String.valueOf(Utils.getDateInMiliseconds(targetDateEdit.getText().toString().trim(), users.getUserConfig().getDateFormat())));
                        }
                        TicketType ticketType = new TicketType();
                        ticketType.setId(ticketTypes.get(spinType.getSelectedItemPosition() - 1).getId());
                        ticket.setTicketType(ticketType);

                        // The hint text decides the kind of assignee. If it matches neither "User"
                        // nor "Workgroup", the ticket is sent with no assignee or workgroup.
                        String hintStr = spinUsers.getHint().toString();
                        if (hintStr.equals("User")) {
                            // This local variable shadows the users field. Only the id is set, and
                            // roles and workspaces are nulled, which Gson's default settings leave
                            // out of the JSON.
                            Users users = new Users();
                            users.setUserid(usersList.get(spinUsers.getSelectedItemPosition() - 1).getUserid());
                            users.setRoles(null);
                            users.setWorkspaces(null);
                            ticket.setAssignedTo(users);
                        } else if (hintStr.equals("Workgroup")) {
                            Workgroup workgroup = new Workgroup();
                            workgroup.setId(workgroups.get(spinUsers.getSelectedItemPosition() - 1).getId());
                            workgroup.setGroupMember(null);
                            ticket.setWorkgroup(workgroup);
                        }
                        Utils.hideKeyBoard(mContext);
                        Utils.hideSoftKeyboard(mContext);
                        // The network is checked a second time just before the requests start. If
                        // it is gone, Save stays disabled and the form stays open.
                        if (Utils.isNetworkAvailable(mContext)) {
                            ProgressDialog progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage(mContext.getResources().getString(R.string.creating_ticket));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // Creation is not sent yet. Newer tickets are synced first, and that
                            // method calls addTicketCall only after every fetched ticket has been
                            // stored.
                            downloadTicketBeforeUpdate(ticket, alertDialog, button, progressDialog);
                        }
                    } else {
                        Utils.showNetworkToast(mContext);
                    }
                }
            });
            Button cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
            cancel.setOnClickListener(view -> {
                Utils.hideSoftKeyboard(mContext, cancel);
                addBtn.setEnabled(true);
                alertDialog.dismiss();
            });
        });
        // The target date is picked through the date dialog rather than typed.
        targetDateEdit.setOnClickListener(v -> openDateDialog(targetDateEdit));
        alertDialog.show();
    }

    /**
     * Fetches tickets from the server. When isGreaterThan is true, it fetches tickets newer than
     * the newest one stored; otherwise it fetches the next older page for paging. The blocking
     * progress dialog appears only for the newer-ticket fetch, and only when the swipe indicator
     * is not already showing. Offline, it shows a toast, stops the swipe indicator, calls
     * ticketAdapter.remove (the counterpart of addItem in loadMoreTickets) and updates the
     * empty-state view.
     */
    public void downloadIssues(boolean isGreaterThan) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            if (isGreaterThan) {
                if (!swipeRefresh.isRefreshing()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }
            if (isGreaterThan) {
                downloadListGT(workspaceId);
            } else {
                downloadListLt(workspaceId);
            }
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
            ticketAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    /**
     * Asks the server for up to 6 tickets modified after the newest stored modifiedTime, newest
     * first. With nothing stored, the placeholder becomes 0, so the 6 most recent tickets come
     * back. "ModiTime" in the template is only a placeholder, replaced by string substitution.
     */
    public void downloadListGT(int workspaceId) {
        String modifiedTime = ticketDb.getLastTicketEntry(workspaceId, true);
        String resourceUrl;
        if (modifiedTime != null) {
            resourceUrl = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            resourceUrl = resourceUrl.replace("ModiTime", modifiedTime);
        } else {
            resourceUrl = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            resourceUrl = resourceUrl.replace("ModiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(resourceUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean decision) {
                String jsonResponse = (String) result;
                // The swipe indicator stops as soon as any reply arrives. The progress dialog is
                // dismissed later by whichever task ends the load.
                swipeRefresh.setRefreshing(false);
                if (decision) {
                    try {
                        // Parsing and storing run in SaveDataInDb, which also performs the
                        // deletion sync and the reload that end this load.
                        new SaveDataInDb().execute(jsonResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // On failure, any reply other than session expiry is shown to the user as the
                    // raw reply text.
                    ticketAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(jsonResponse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, jsonResponse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }

    /**
     * The mirror of downloadListGT. It asks for up to 6 tickets modified before the oldest stored
     * one, newest first, which extends the list when local paging runs out. With nothing stored,
     * the bound becomes 0.
     */
    public void downloadListLt(int workspaceId) {
        String modifiedTime = ticketDb.getLastTicketEntry(workspaceId, false);
        String resourceUrl = "";
        if (modifiedTime != null) {
            resourceUrl = "rest/Ticket/searchMobApp?_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            resourceUrl = resourceUrl.replace("ModiTime", modifiedTime);
        } else {
            resourceUrl = "rest/Ticket/searchMobApp?_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            resourceUrl = resourceUrl.replace("ModiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(resourceUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean decision) {
                String jsonResponse = (String) result;
                if (decision) {
                    try {
                        new SaveDataInDb().execute(jsonResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ticketAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(jsonResponse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, jsonResponse, Toast.LENGTH_LONG).show();
                    }
                }
                // Runs after both branches, so the swipe indicator stops whatever the result.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }


    /**
     * Brings the local store up to date before a ticket is created. It uses the same newer-than
     * query as downloadListGT, but with an upper limit of 1000 instead of 6. Tickets are stored
     * inside this callback rather than in SaveDataInDb, and addTicketCall runs only after the loop
     * finishes.
     */
    public void downloadTicketBeforeUpdate(Ticket ticket, AlertDialog alertDialog, Button button, ProgressDialog progressDialog) {
        String modifiedTime = ticketDb.getLastTicketEntry(workspaceId, true);
        String resourceUrl;
        if (modifiedTime != null) {
            resourceUrl = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            resourceUrl = resourceUrl.replace("ModiTime", modifiedTime);
        } else {
            resourceUrl = "rest/Ticket/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            resourceUrl = resourceUrl.replace("ModiTime", "0");
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(resourceUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean decision) {
                String jsonResponse = (String) result;
                if (decision) {
                    try {
                        Gson gson = new Gson();
                        java.lang.reflect.Type fooType = new TypeToken<List<TicketWrapper>>() {
                        }.getType();
                        // Any exception while parsing or storing, including a reply that parses to
                        // no list, ends in the catch block below. That block re-enables Save and
                        // shows the fetch error, leaving the form open.
                        List<TicketWrapper> tList = gson.fromJson(jsonResponse, fooType);
                        for (TicketWrapper ticketWrapper : tList) {
                            // A ticket from another workspace is not stored and triggers logout,
                            // which ends the sync.
                            if (ticketWrapper.getTicket().getWorkspace().getId() == workspaceId) {
                                ticketDb.saveTicketDetails(ticketWrapper.getTicket());
                                if (ticketWrapper.getAttachments() != null && ticketWrapper.getAttachments().size() > 0) {
                                    for (Attachment attachment : ticketWrapper.getAttachments()) {
                                        TicketAttachmentDB ticketAttachmentDB = new TicketAttachmentDB(mContext);
                                        ticketAttachmentDB.saveAttachments(attachment, ticketWrapper.getTicket().getId(), workspaceId);
                                    }
                                }
                                if (ticketWrapper.getComments() != null && ticketWrapper.getComments().size() > 0) {
                                    for (Comment comment : ticketWrapper.getComments()) {
                                        TicketCommentDB ticketCommentDB = new TicketCommentDB(mContext);
                                        ticketCommentDB.saveComments(comment, "" + ticketWrapper.getTicket().getId(), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                progressDialog.dismiss();
                                alertDialog.dismiss();
                                Utils.logout(mContext);
                                return;
                            }
                        }
                        // Reached only when every fetched ticket belonged to this workspace and
                        // was stored.
                        addTicketCall(ticket, alertDialog, button, progressDialog);
                    } catch (Exception e) {
                        button.setEnabled(true);
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    button.setEnabled(true);
                    ticketAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(jsonResponse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, jsonResponse, Toast.LENGTH_LONG).show();
                    }
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }

    /**
     * Posting runs the empty-state check after the RecyclerView's pending layout work, rather than
     * during the caller's current frame.
     */
    void postRecyclerView() {
        recyclerView.post(() -> setRecyclerView(recyclerView));
    }

    // loads the next page from the local db, or from the server when nothing more is stored
    void loadMoreTickets() {
        // The adapter gets its extra item before the window moves; the remove calls on the server
        // paths are its counterpart.
        ticketAdapter.addItem();
        Logger.i("sample", "Add item ");
        // For example, the first call moves the window from 6 and 0 to 12 and 6.
        uLimit = uLimit + 6;
        lLimit = lLimit + 6;
        boolean found = false;
        // The assigned-to-me and raised-by-me types both use getAllTicketByUserId with the
        // signed-in user's id. Every other type uses the unfiltered query.
        if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.assigned_to_me))) {
            found = ticketDb.getAllTicketByUserId(workspaceId, uLimit, lLimit, users.getUserid().intValue());
        } else if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.raised_by_me))) {
            found = ticketDb.getAllTicketByUserId(workspaceId, uLimit, lLimit, users.getUserid().intValue());
        } else {
            found = ticketDb.getAllTicket(workspaceId, uLimit, lLimit);
        }
        // If nothing is found locally, the next older page is fetched from the server;
        // SaveDataInDb then stores it and reloads. Otherwise GetFilterData reloads the widened
        // window straight from the DB.
        if (!found) {
            downloadIssues(false);
        } else {
            new GetFilterData().execute();
        }
    }

    /**
     * Called by swipe-to-refresh. It fetches only tickets newer than the newest stored one.
     */
    void refreshIssuesFromServer() {
        downloadIssues(true);
    }

    /**
     * The host must implement OnIssueListClickListener, or attaching throws a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        if (context instanceof OnIssueListClickListener) {
            mListener = (OnIssueListClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    /**
     * The add button is disabled before the form opens so that repeated taps cannot stack several
     * forms. The form's buttons turn it back on.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addIssueBtn:
                addBtn.setEnabled(false);
                if (Utils.isNetworkAvailable(mContext)) {
                    addIssueDialog();
                } else {
                    Utils.showNetworkToast(mContext);
                }
                break;
        }
    }

    /**
     * Reads the list type from the arguments and the signed-in user from the activity intent's
     * "user_id" extra, which defaults to 0. The user's default workspace becomes workspaceId for
     * the TicketDB and every query. A list saved under "DATA" is restored here as well.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        Bundle bundle = getArguments();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        if (bundle != null) {
            whichDataIsLoaded = bundle.getString("type");
        } else {
            try {
                // Without arguments the exception is only printed, and whichDataIsLoaded stays
                // null.
                throw new Exception("Please put data on bundle");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        dialog.setCancelable(false);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        // The user looked up here must exist, because the next line reads its default workspace.
        users = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
        ticketDb = new TicketDB(mContext, workspaceId);
        if (savedInstanceState != null) {
            ticketWrapperList = savedInstanceState.getParcelableArrayList("DATA");
        }
    }

    /**
     * Called only after setHasOptionsMenu(true), which processFilter sets. It replaces the menu
     * with idea_menu and opens the right-hand drawer from the filter item. Returning false lets
     * the normal dispatch still reach onOptionsItemSelected, which consumes the filter item.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem filterItem = menu.findItem(R.id.filter);
        filterItem.setVisible(true);
        filterItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                return false;
            }
        });
        filterItem.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Creates the adapter around the current list and wires load-more and swipe-to-refresh. For
     * the "all" type it sets up the drawer filter and FilterProcess and then does the first load.
     * That load comes from the server when the first 6-row window finds nothing locally, and from
     * the DB otherwise. Other list types start no load in this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_issue_list, container, false);
        issueLegends = (LinearLayout) view.findViewById(R.id.issueLegends);

        recyclerView = view.findViewById(R.id.issueRecycler);
        addBtn = view.findViewById(R.id.addIssueBtn);
        addBtn.setOnClickListener(this);

        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The adapter receives this fragment, the user, the permissions and the RecyclerView along
        // with the list. Later loads pass it a new list through refreshList, because the field is
        // reassigned.
        ticketAdapter = new IssueAdapter(mContext, ticketWrapperList, mListener, localPermissions, this, users, recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        ticketAdapter.setOnLoadMoreListener(() -> loadMoreTickets());
        recyclerView.setAdapter(ticketAdapter);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(() -> {
            refreshIssuesFromServer();
        });
        swipeRefresh.setColorSchemeResources(
                R.color.progress_1,
                R.color.progress_2,
                R.color.progress_3);

        // setFilter must come first, because it puts the filter layout into the drawer header that
        // processFilter reads through getHeaderView(0).
        if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
            setFilter();
            processFilter();
        }

        if (savedInstanceState != null) {
            ticketWrapperList = savedInstanceState.getParcelableArrayList("DATA");
        } else {
            if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
                boolean found = ticketDb.getAllTicket(workspaceId, uLimit, lLimit);
                if (!found) {
                    downloadIssues(true);
                } else {
                    refreshList(false);
                }
            }
        }
        // The receiver listens for the "Ticket" action and is unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("Ticket"));
        return view;
    }

    /**
     * The picker's month is zero-based, so index 0 becomes 1 before the text is built.
     * Utils.getDateInString then converts that day-month-year text into the user's date format.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear = monthOfYear + 1;
        String date = dayOfMonth + "-" + monthOfYear + "-" + year;
        targetDateEdit.setText(Utils.getDateInString(date, users.getUserConfig().getDateFormat()));
    }

    @Override
    public void onDestroyView() {
        // Unregistered here to match the registration in onCreateView, so a recreated view does
        // not register the receiver twice.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the listener is cleared; mContext keeps its reference to the activity.
        mListener = null;
    }

    /**
     * Called by FilterProcess when the filter selection changes. FilterAsync reloads from the
     * first page.
     */
    @Override
    public void onFiltering() {
        new FilterAsync().execute();
    }

    /**
     * The filter item is consumed here; its own click listener, set in onCreateOptionsMenu, opens
     * the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.filter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the swipe animation so the indicator is not left spinning when the fragment
        // returns.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires ticketWrapperList to be an ArrayList. Its items are written as
        // Parcelables and read back in onCreate and onCreateView.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) ticketWrapperList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches the ids of every ticket in the workspace from the server and deletes each local
     * ticket whose id is missing from that list. The view reloads only if something was deleted.
     * For example, local ids 3, 5 and 8 against server ids 3 and 8 delete ticket 5 and then
     * refresh.
     */
    public void performDeletion() {
        String url = "rest/Ticket/TicketIdsByWorkspace/workspaceId".replace("workspaceId", "" + workspaceId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object result, boolean success) {
                if (success) {
                    boolean isDeletedAny = false;
                    List<Integer> ticketList = ticketDb.getTicketListIds(workspaceId);
                    java.lang.reflect.Type listType = new com.google.gson.reflect.TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> serverSideItemIds = new Gson().fromJson(result.toString(), listType);
                    for (int ticketId : ticketList) {
                        // contains scans the server list once for each local id, so the cost grows
                        // with the product of the two list sizes.
                        if (!serverSideItemIds.contains(ticketId)) {
                            Logger.i("Issue", "Deleting Ticket : " + ticketId);
                            ticketDb.delete(ticketId);
                            isDeletedAny = true;
                        }
                    }
                    if (isDeletedAny) {
                        refreshList(false);
                    }
                } else {
                    // An expired session logs out; any other failure reply is shown as raw text.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }

    /**
     * Turns on the options menu and builds the FilterProcess for the "ticket" table over the
     * drawer header and the fragment view. Fixed filters pin the workspace, and the list type may
     * add an owner or raiser restriction. The remaining filters are selectable, and ProcessFilter
     * fills their options in the background. An exception is printed and can leave filterProcess
     * null.
     */
    public void processFilter() {
        try {
            setHasOptionsMenu(true);
            filterProcess = new FilterProcess("ticket", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener((FilterProcess.FilterListener) IssueListFragment.this);
            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            // assigned_to_me restricts rows to the user as current owner, and raised_by_me
            // restricts them to the user as raiser. The all type adds neither filter.
            if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.assigned_to_me))) {
                filterProcess.add(new Filter("current_owner_id", "" + users.getUserid()));
            } else if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.raised_by_me))) {
                filterProcess.add(new Filter("raised_by_id", "" + users.getUserid()));
            }
            filterProcess.add(new Filter("creator", new ArrayList<>()));
            filterProcess.add(new Filter("owner_name", new ArrayList<>()));
            filterProcess.add(new Filter("work_group_name", new ArrayList<>()));
            // Status and priority filters carry display names and ids side by side. ProcessFilter
            // fills them, with "All" as the first name.
            filterProcess.add(new Filter("status_id", true, new ArrayList<String>(), new ArrayList<Integer>()));
            filterProcess.add(new Filter("priority_id", true, new ArrayList<String>(), new ArrayList<Integer>()));
            new ProcessFilter().execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows the blocking progress dialog and reloads from the DB. GetFilterData dismisses the
     * dialog when it finishes. Exceptions from showing the dialog are printed and the reload still
     * runs.
     */
    public void refreshList(boolean isDeleted) {
        this.isDeleted = isDeleted;
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new IssueListFragment.GetFilterData().execute();
    }

    /**
     * Finds the drawer and navigation view in the host activity and inflates the ticket filter
     * layout into the navigation view's header. The owner section is hidden for assigned_to_me,
     * the creator section for raised_by_me, and both are shown for all. Exceptions, such as a host
     * without these views, are printed.
     */
    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View myFilterView = inflater.inflate(R.layout.ticket_case_drawer_filter, null);
                if (whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.assigned_to_me))) {
                    myFilterView.findViewById(R.id.ownerLL).setVisibility(View.GONE);
                }

                if (whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.raised_by_me))) {
                    myFilterView.findViewById(R.id.creatorLL).setVisibility(View.GONE);
                }
                if (whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.all))) {
                    myFilterView.findViewById(R.id.creatorLL).setVisibility(View.VISIBLE);
                    myFilterView.findViewById(R.id.ownerLL).setVisibility(View.VISIBLE);
                }

                // The existing first header is removed before the new one is added, so repeated
                // calls do not stack filter headers.
                View rmChip = filterView.getHeaderView(0);
                if (rmChip != null) {
                    filterView.removeHeaderView(rmChip);
                }
                filterView.addHeaderView(myFilterView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the list and the empty-state view according to the current list size.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (ticketWrapperList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    /**
     * Does the same as refreshList without touching isDeleted: it shows the progress dialog and
     * reloads from the DB.
     */
    public void updateRecyclerView() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        new GetFilterData().execute();
    }

    /**
     * Implemented by the host activity. The adapter calls it with the tapped ticket.
     */
    public interface OnIssueListClickListener {
        void onIssueListInteraction(TicketWrapper item);
    }

    /**
     * Runs after the filter selection changes. It resets paging to the first window of 0 to 6,
     * queries through FilterProcess off the main thread, and then refreshes the adapter and filter
     * UI. setLoaded lets the adapter ask for more pages again. The progress dialog is shown before
     * the query and dismissed afterwards.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            lLimit = 0;
            uLimit = 6;
            // Passes the same arguments as GetFilterData, so both tasks read the window from 0 to
            // uLimit.
            filterProcess.setLimit(0, uLimit, true);
            List<TicketWrapper> temp = ticketDb.cursorToTicketList(filterProcess.applyFilterCursor());
            ticketWrapperList = temp;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.setVisibility();
            ticketAdapter.refreshList(ticketWrapperList);
            setRecyclerView(recyclerView);
            ticketAdapter.setLoaded();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * Background AsyncTask
     */
    private class GetFilterData extends AsyncTask<String, String, String> {

        /**
         * Runs the current filter over the window from 0 to uLimit off the main thread. After two
         * load-more calls uLimit is 18, so the window covers everything paged in so far. Without a
         * FilterProcess, the list is left as it was and only rebound.
         */
        @Override
        protected String doInBackground(String... args) {
            if (filterProcess != null) {
                filterProcess.setLimit(0, uLimit, true);
                List<TicketWrapper> temp = ticketDb.cursorToTicketList(filterProcess.applyFilterCursor());
                ticketWrapperList = temp;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            // Runs on the main thread once the query finishes. It rebinds the adapter, updates the
            // empty-state view, ends the adapter's loading state and closes the progress dialog if
            // it is open.
            ticketAdapter.refreshList(ticketWrapperList);
            setRecyclerView(recyclerView);
            ticketAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Process Filter to fill spinner data
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {
        /**
         * Each option list starts with "All" at index 0, but idList and priorityIdList do not. The
         * name at index i therefore pairs with the id at index i - 1: a single status gives a name
         * list of two entries and an id list of one.
         */
        private ArrayList<String> firstLastNameList;
        private ArrayList<String> stringList;
        private ArrayList<Integer> idList;
        private ArrayList<String> nameList;
        private ArrayList<Integer> priorityIdList;
        private ArrayList<String> workGroupList;

        @Override
        protected Void doInBackground(Void... voids) {
            List<Users> usersList = new UserDataDB(mContext).getUsersList(workspaceId);
            firstLastNameList = new ArrayList<>();
            firstLastNameList.add("All");
            for (Users userTemp : usersList) {
                // Users without a first or last name are left out of the name lists.
                if (userTemp.getFirstname() != null && userTemp.getLastname() != null) {
                    // Names stored with HTML markup or entities are reduced to plain text for
                    // display.
                    firstLastNameList.add(Html.fromHtml(userTemp.getFirstname()).toString() + " " + Html.fromHtml(userTemp.getLastname()).toString());
                }
            }
            // Only statuses the customer defines for the "Ticket" type are offered, and a null
            // result leaves just "All".
            List<com.welvador.eyeagile.idea.bean.Status> ideaStatusList = new StatusDataDB(mContext).getStatusList(users.getCustomer().getId(), "Ticket");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            stringList.add("All");
            if (ideaStatusList != null) {
                for (com.welvador.eyeagile.idea.bean.Status tempIdeaStatus : ideaStatusList) {
                    stringList.add(Html.fromHtml(tempIdeaStatus.getDisplayName()).toString());
                    idList.add(tempIdeaStatus.getId());
                }
            }

            List<PriorityValue> priorityValueList = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
            nameList = new ArrayList<>();
            priorityIdList = new ArrayList<>();
            nameList.add("All");
            if (priorityValueList != null) {
                for (PriorityValue tempPriorityValue : priorityValueList) {
                    nameList.add(Html.fromHtml(tempPriorityValue.getName()).toString());
                    priorityIdList.add(tempPriorityValue.getId());
                }
            }

            // Workgroups are loaded for this workspace. Entries without a name are skipped.
            List<Workgroup> workgroupList = new WorkGroupDataDB(mContext).getWorkGroupList(workspaceId);

            workGroupList = new ArrayList();
            workGroupList.add("All");
            for (Workgroup tempIdeaStatus : workgroupList) {
                if (tempIdeaStatus.getName() != null) {
                    workGroupList.add(Html.fromHtml(tempIdeaStatus.getName()).toString());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the DB reads. Creator and owner share one name list,
            // and status and priority get their parallel id lists.
            filterProcess.resetSpinnerItems("creator", firstLastNameList);
            filterProcess.resetSpinnerItems("owner_name", firstLastNameList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
            filterProcess.resetSpinnerItems("priority_id", nameList, priorityIdList);
            filterProcess.resetSpinnerItems("work_group_name", workGroupList);
        }
    }


    /**
     * Turns a server reply into stored rows off the main thread. It returns "success" when at
     * least one ticket was stored, "false" when there were none, and the session_expired text when
     * a ticket from another workspace appears. onPostExecute uses that result to choose between
     * reloading, clearing and logging out.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {


        @Override
        protected String doInBackground(String... args) {
            String jsonResult = args[0];
            Gson gson = new Gson();
            java.lang.reflect.Type fooType = new TypeToken<List<TicketWrapper>>() {
            }.getType();
            List<TicketWrapper> tList = gson.fromJson(jsonResult, fooType);
            // An empty or null JSON body parses to null and is treated as no data.
            if (tList == null)
                return "false";
            for (TicketWrapper ticketWrapper : tList) {
                // Each ticket must belong to this workspace before it and its attachments and
                // comments are stored. Comments are saved under the ticket id with the InProgress
                // tab status.
                if (ticketWrapper.getTicket().getWorkspace().getId() == workspaceId) {
                    ticketDb.saveTicketDetails(ticketWrapper.getTicket());
                    if (ticketWrapper.getAttachments() != null && ticketWrapper.getAttachments().size() > 0) {
                        for (Attachment attachment : ticketWrapper.getAttachments()) {
                            TicketAttachmentDB ticketAttachmentDB = new TicketAttachmentDB(mContext);
                            ticketAttachmentDB.saveAttachments(attachment, ticketWrapper.getTicket().getId(), workspaceId);
                        }
                    }
                    if (ticketWrapper.getComments() != null && ticketWrapper.getComments().size() > 0) {
                        for (Comment comment : ticketWrapper.getComments()) {
                            TicketCommentDB ticketCommentDB = new TicketCommentDB(mContext);
                            ticketCommentDB.saveComments(comment, "" + ticketWrapper.getTicket().getId(), TabStatus.InProgress.toString(), workspaceId);
                        }
                    }
                } else {
                    // Tickets before the foreign one stay stored, and the rest of the list is not
                    // processed.
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }
            if (tList != null && tList.size() > 0) {
                return "success";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String responseString) {
            super.onPostExecute(responseString);
            // Session expiry found during import logs out and ends here; other results fall
            // through.
            if (responseString.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }
            // Deletion sync runs after every other import result.
            performDeletion();
            // With new data the view reloads from the DB. Otherwise the adapter's extra item is
            // removed, the empty-state view is updated and the dialog closes.
            if (responseString.equals("success")) {
                new GetFilterData().execute();
            } else {
                ticketAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }
}
