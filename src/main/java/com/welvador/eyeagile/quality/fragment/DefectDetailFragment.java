/*
 * Shows one locally stored defect in an editable form and sends the user's edits, or a chosen
 * workflow action, back to the server. onCreate loads the user and defect from local tables and,
 * outside watch-list mode, requests pending workflow actions that dyanamicFab turns into floating
 * buttons. initView fills the text fields and locally backed spinners, while
 * GetModuleDataFromServer fetches modules, requirements and test cases in the background for three
 * cascading spinners. Saving first asks the description page to report its HTML, then
 * downLoadDefectBeforeUpdate syncs recent defects into the local store and calls updateDefect,
 * which posts a partial Defect, stores the reply, optionally performs the action, broadcasts a
 * refresh and closes the activity.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.welvador.eyeagile.common.db.SeverityDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.db.WorkGroupDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.CommonDownloader;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.common.service.SyncMessage;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.RequirementModule;
import com.welvador.eyeagile.idea.db.EnvironmentDataDB;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.quality.bean.Testcase;
import com.welvador.eyeagile.quality.bean.Workgroup;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.quality.wrapper.DefectWrapper;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Implements OnDateSetListener so the target-date picker opened by openDateDialog reports back
 * through onDateSet. Most fields are assigned in onCreate and initView and are read later from
 * click, dialog and network callbacks, so those two steps must have run before any of those
 * callbacks fire.
 */
public class DefectDetailFragment extends Fragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Static, so it is shared by every instance in the process rather than by this fragment alone;
     * dyanamicFab sets it to true when it makes the action menu visible, and nothing here sets it
     * back to false.
     */
    public static boolean isMenuVisible = false;
    /**
     * Holds the name of the last action for which dyanamicFab added a button; a later matching
     * status overwrites it.
     */
    String action;
    private View view;
    private EditText txtName;
    private EditText txtNotes;
    private EditText txtOwner;
    private EditText txtResolvedNo;
    private EditText txtVerityBuild;
    private EditText txtVerifiedOn;
    private EditText txtFixedIn;
    private EditText txtTimeEstimate;
    private EditText txtActualTime;
    private EditText txtTargetBuild;
    private EditText txtTargetDate;
    private EditText txtRaisedBy;
    private EditText txtFixedBy;
    private EditText txtVerifiedBy;
    private EditText txtResourcePoints;
    private EditText edtStatus;
    private MaterialSpinner spinPriority;
    private MaterialSpinner spinSeverity;
    private MaterialSpinner spinRequirement;
    private MaterialSpinner spinTestcase;
    private MaterialSpinner spinEnvironment;
    private MaterialSpinner spinModule;
    private WebView txtDescription;
    private Button btnUpdate;
    private Activity mContext;
    private Defect defect;
    private EditText txtDetectedOn;
    private ArrayList<ActivitiActionStatus> actionStatuses;
    private int workspaceId;
    private Users users;
    /**
     * Requirements of the currently selected module. The module spinner listener replaces it with
     * the list from hashRequirementMap, which is null when a module has no requirements, and
     * updateDefect indexes it with the requirement spinner position minus one.
     */
    private List<Requirement> requirementList = new ArrayList<Requirement>();
    private List<RequirementModule> requirementModules;
    private List<PriorityValue> priorityValueList;
    private List<SeverityValue> severityList;
    private List<EnvironmentValue> environmentValues;
    private List<String> resolutionTypeList;
    private List<String> stateList;
    private LocalPermission localPermissions;
    private RelativeLayout mainLL;
    private MaterialSpinner spinUserType;
    private MaterialSpinner spinUserWorkGroup;
    private CheckBox markBlockedCB;
    private ProgressDialog progressDialog;
    /**
     * Backs the owner spinner while it lists users; reloaded from UserDataDB each time that list
     * is shown, and indexed with the owner spinner position minus one in updateDefect.
     */
    private List<Users> usersList = new ArrayList<>();
    /**
     * Backs the owner spinner while it lists workgroups, with the same position-minus-one indexing
     * in updateDefect.
     */
    private List<Workgroup> workgroups = new ArrayList<>();
    /**
     * Test cases of the currently selected requirement, taken from hashTestCaseMap by the
     * requirement listener; updateDefect reads the chosen entry by test case spinner position
     * minus one.
     */
    private List<Testcase> testcaseList = new ArrayList<>();
    private MaterialSpinner spinResolution;
    private MaterialSpinner spinResolveState;
    private Calendar now = Calendar.getInstance();
    /**
     * Blocked flag sent by updateDefect. initView derives it from the checkbox label and the
     * checkbox listener flips it, so it never reads defect.getBlocked() directly.
     */
    private boolean markBlocked = false;
    /**
     * Read from the isWatchList intent extra in onCreate; when true no pending actions are
     * requested, so no action buttons are created and the menu is never revealed.
     */
    private boolean isWatchlist = false;
    /**
     * Action names that already have a button, so each distinct name gets one button even when
     * several statuses or several of the user's roles carry it.
     */
    private ArrayList<String> roleNameThatAddOnFab = new ArrayList<>();
    /**
     * Description HTML as last reported by the page script through WebAppInterface. Starts empty,
     * and an empty string or "--" makes updateDefect leave the description out of the update.
     */
    private String description = "";
    /**
     * Filled by GetModuleDataFromServer: module id to its approved requirements here, requirement
     * id to its test cases below. Only non-empty lists are stored, so a missing key means none
     * came back.
     */
    HashMap<Integer, List<Requirement>> hashRequirementMap = new HashMap<>();
    HashMap<Integer, List<Testcase>> hashTestCaseMap = new HashMap<>();

    /**
     * Dynamic fab generation method
     *
     * @param status
     * @param users
     */
    private void dyanamicFab(ActivitiActionStatus status, Users
            users) {
        // One button object is created per call; the loop can add it at most once because its
        // action name is recorded in roleNameThatAddOnFab before it is added to the menu.
        final FloatingActionButton floatingActionButton = new FloatingActionButton(mContext);
        ArrayList<Roles> roles = users.getRoles();
        for (int i = 0; i < roles.size(); i++) {
            String name = status.getRoles().getRolename();
            // A status qualifies when any of the user's roles matches its role name, ignoring
            // case. Example: roles Tester and Lead with a status for role "lead" and action
            // Approve add one Approve button; a later status carrying the same action name is
            // skipped by the list check.
            if (roles.get(i).getRolename().equalsIgnoreCase(name) && !roleNameThatAddOnFab.contains(status.getAction().getName())) {
                roleNameThatAddOnFab.add(status.getAction().getName());
                // The menu is revealed only outside watch-list mode; setAction hides it instead
                // when no statuses arrive.
                if (!isWatchlist) {
                    isMenuVisible = true;
                    (mContext.findViewById(R.id.multiple_actions)).setVisibility(View.VISIBLE);
                }
                floatingActionButton.setLabelText(status.getAction().getName());
                floatingActionButton.setBackground(mContext.getDrawable(R.drawable.ic_thumb_up_black_24dp));
                // The status id travels with the button as its tag; the click handler itself uses
                // the captured status object.
                floatingActionButton.setTag(status.getId());
                final FloatingActionMenu menu1 = (FloatingActionMenu) mContext.findViewById(R.id.multiple_actions);
                menu1.setClosedOnTouchOutside(true);
                // Colour and icon come from substrings of the action name: any name containing
                // "Approve" gets the thumb-up, "Reject" the thumb-down, and every other name a
                // neutral circle. The checks are case-sensitive.
                if (status.getAction().getName().contains("Approve")) {
                    floatingActionButton.setColorNormalResId(R.color.item_select_color);
                    floatingActionButton.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                } else if (status.getAction().getName().contains("Reject")) {
                    floatingActionButton.setColorNormalResId(R.color.reject_text_color);
                    floatingActionButton.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                } else {
                    floatingActionButton.setColorNormalResId(R.color.blue_color);
                    floatingActionButton.setImageResource(R.drawable.ic_checkbox_blank_circle_outline);
                }
                menu1.addMenuButton(floatingActionButton);
                action = status.getAction().getName();
                // Tapping asks for confirmation. On accept it needs a network and a form whose
                // checkFormValidity result is 0; it then asks the page for the edited description
                // and starts the sync-then-update sequence with this status, so the update also
                // carries the status's target. An invalid form only closes the menu, and no
                // network shows a toast.
                floatingActionButton.setOnClickListener(view -> Utils.confirmationDialog(mContext.getResources().getString(R.string.do_you_want_to) + " " + status.getAction().getName().toLowerCase() + " " + mContext.getResources().getString(R.string.this_defect), mContext, new Utils.DialogActionListener() {
                    @Override
                    public void onDialogAcceptListener(Object object) {
                        if (Utils.isNetworkAvailable(mContext)) {
                            if (Utils.checkFormValidity((ViewGroup) DefectDetailFragment.this.view, 0) == 0) {
                                // The page script calls back into WebAppInterface.showToast, which
                                // writes the description field that updateDefect reads when it
                                // builds the request.
                                txtDescription.loadUrl("javascript:myFunction()");
                                downLoadDefectBeforeUpdate(status);
                            } else {
                                menu1.close(true);
                            }
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onDialogCancelListener(Object object) {

                    }
                }, null));
            }
        }
    }

    /**
     * Looks up every widget, then fills them in a fixed order: setDataUi for text fields and the
     * description page, the background task for the module, requirement and test case spinners,
     * then setDataOnSpin for lists held locally. It relies on defect and users from onCreate, and
     * exceptions from setDataOnSpin propagate to onCreateView.
     */
    private void initView(View view) throws Exception {
        markBlockedCB = (CheckBox) view.findViewById(R.id.markCheck);
        txtName = (EditText) view.findViewById(R.id.txtName);
        txtDescription = (WebView) view.findViewById(R.id.descWebView);
        txtDescription.getSettings().setJavaScriptEnabled(true);
        WebAppInterface webAppInterface = new WebAppInterface(mContext);
        // Registers the bridge under the name Android, the object the generated page script calls;
        // JavaScript must be enabled first, and renaming either side breaks the description round
        // trip.
        txtDescription.addJavascriptInterface(webAppInterface, "Android");
        txtNotes = (EditText) view.findViewById(R.id.txtNotes);
        txtOwner = (EditText) view.findViewById(R.id.txtOwner);
        spinResolveState = (MaterialSpinner) view.findViewById(R.id.spinResolveState);
        spinResolution = (MaterialSpinner) view.findViewById(R.id.spinResolution);
        txtTimeEstimate = (EditText) view.findViewById(R.id.txtTimeEstimate);
        txtActualTime = (EditText) view.findViewById(R.id.txtActualTime);
        txtDetectedOn = (EditText) view.findViewById(R.id.txtDetectedOn);
        txtFixedIn = (EditText) view.findViewById(R.id.txtFixedIn);
        txtResolvedNo = (EditText) view.findViewById(R.id.txtResolvedNo);
        txtVerityBuild = (EditText) view.findViewById(R.id.txtVerityBuild);
        txtVerifiedOn = (EditText) view.findViewById(R.id.txtVerifiedOn);
        txtTargetBuild = (EditText) view.findViewById(R.id.txtTargetBuild);
        txtTargetDate = (EditText) view.findViewById(R.id.txtTargetDate);
        // The target date is chosen only through the picker, which starts from the date currently
        // shown in this field.
        txtTargetDate.setOnClickListener(v -> {
            openDateDialog(txtTargetDate);
        });
        txtResourcePoints = (EditText) view.findViewById(R.id.txtResourcePoints);
        txtRaisedBy = (EditText) view.findViewById(R.id.txtRaisedBy);
        txtFixedBy = (EditText) view.findViewById(R.id.txtFixedBy);
        txtVerifiedBy = (EditText) view.findViewById(R.id.txtVerifiedBy);
        edtStatus = (EditText) view.findViewById(R.id.edtStatus);

        spinPriority = (MaterialSpinner) view.findViewById(R.id.spinPriority);
        spinSeverity = (MaterialSpinner) view.findViewById(R.id.spinSeverity);
        spinEnvironment = (MaterialSpinner) view.findViewById(R.id.spinEnvironment);
        spinRequirement = (MaterialSpinner) view.findViewById(R.id.spinRequirement);

        spinTestcase = (MaterialSpinner) view.findViewById(R.id.spinTestcase);
        spinModule = (MaterialSpinner) view.findViewById(R.id.spinModule);
        spinUserType = (MaterialSpinner) view.findViewById(R.id.spinUserType);
        spinUserWorkGroup = (MaterialSpinner) view.findViewById(R.id.spinUserWorkGroup);

        btnUpdate = (Button) view.findViewById(R.id.btnUpdate);
        // All of these are enabled here, but setDataOnSpin disables edtStatus again, so status is
        // display-only and changes only through a workflow action passed to updateDefect.
        edtStatus.setEnabled(true);
        spinPriority.setEnabled(true);
        spinSeverity.setEnabled(true);
        spinEnvironment.setEnabled(true);
        spinRequirement.setEnabled(true);
        spinTestcase.setEnabled(true);
        spinModule.setEnabled(true);
        spinUserType.setEnabled(true);
        spinUserWorkGroup.setEnabled(true);

        setDataUi();
        // Runs asynchronously; the module, requirement and test case spinners stay empty until its
        // onPostExecute calls setDataOnDynamicSpinner.
        new GetModuleDataFromServer().execute();

        setDataOnSpin();

        // Plain save: the same network and form checks as an action button, but it passes null, so
        // updateDefect sends no status and skips the workflow call.
        btnUpdate.setOnClickListener(view16 -> {
            if (Utils.isNetworkAvailable(mContext)) {
                if (Utils.checkFormValidity((ViewGroup) view, 0) == 0) {
                    txtDescription.loadUrl("javascript:myFunction()");
                    downLoadDefectBeforeUpdate(null);
                }
            } else {
                Utils.showNetworkToast(mContext);
            }
        });
        // A blocked defect relabels the checkbox. The label text is then the state: "Mark as
        // active" means currently blocked, so markBlocked becomes true, and "Mark as blocked"
        // gives false. These literal strings must match the label text exactly, ignoring case, or
        // markBlocked keeps its default false.
        if (defect.getBlocked() != null && defect.getBlocked()) {
            markBlockedCB.setText("Mark as active");
        }
        if (defect.getBlocked() != null && defect.getBlocked()) {
            if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as active")) {
                markBlocked = true;
            } else if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as blocked")) {
                markBlocked = false;
            }
        } else {
            if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as active")) {
                markBlocked = true;
            } else if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as blocked")) {
                markBlocked = false;
            }
        }
        // Checking the box asks for the opposite state: under "Mark as active" it unblocks and
        // clears the reason, under "Mark as blocked" it blocks and opens addReasonDialog.
        // Unchecking restores the value derived from the label at start-up, but a reason cleared
        // or entered meanwhile stays as it is.
        markBlockedCB.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as active")) {
                    markBlocked = false;
                    defect.setReason("");
                } else if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as blocked")) {
                    markBlocked = true;
                    addReasonDialog();
                }
            } else {
                if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as active")) {
                    markBlocked = true;
                } else if (markBlockedCB.getText().toString().equalsIgnoreCase("Mark as blocked")) {
                    markBlocked = false;
                }

            }
        });

    }

    /**
     * Opens the picker at the date already in the field, or at the fragment's creation date when
     * getFormattedDate returns an empty string.
     */
    private void openDateDialog(EditText editText) {
        int dateYear = 0;
        int dateMonth = 0;
        int dateDay = 0;
        String display = Utils.getFormattedDate(editText.getText().toString(), users.getUserConfig().getDateFormat());
        if (!"".equals(display)) {
            // formatted date is day-month-year
            int dateIndex = display.indexOf("-");
            int maxIndex = display.lastIndexOf("-");
            // Splitting on the first and last dash: for a value whose day part is 9 and month part
            // is 4, day parses to 9 and month to 3, because the picker, like Calendar, counts
            // months from 0. Text without two dashes makes substring or parseInt throw.
            dateDay = Integer.parseInt(display.substring(0, dateIndex));
            dateMonth = Integer.parseInt(display.substring(dateIndex + 1, maxIndex)) - 1;
            dateYear = Integer.parseInt(display.substring(maxIndex + 1, display.length()));
        } else {
            // now is captured once when the fragment is created, so this fallback is that moment's
            // date, not the moment the picker opens.
            dateDay = now.get(Calendar.DAY_OF_MONTH);
            dateMonth = now.get(Calendar.MONTH);
            dateYear = now.get(Calendar.YEAR);
        }


        // Shown through the activity's platform fragment manager; the chosen date comes back
        // through onDateSet.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, dateYear, dateMonth, dateDay);
        datePickerDialog.show(mContext.getFragmentManager(), "Datepickerdialog");
    }

    /**
     * A null or empty list hides the action menu; otherwise each status goes through dyanamicFab,
     * which decides by role whether a button appears.
     */
    private void setAction(ArrayList<ActivitiActionStatus> actionStatuses) {
        if (actionStatuses == null || actionStatuses.size() == 0) {
            (mContext.findViewById(R.id.multiple_actions)).setVisibility(View.GONE);
        } else {
            for (int i = 0; i < actionStatuses.size(); i++) {
                dyanamicFab(actionStatuses.get(i), users);
            }
        }
    }

    /**
     * Fills spinners whose choices come from resources or local tables and selects the defect's
     * current values. Selection positions are adapter index plus one because the MaterialSpinner
     * hint takes position 0, and a value missing from the adapter gives getPosition -1, which
     * selects the hint. Example: severities Low, Medium, High and a defect at High select position
     * 3, and updateDefect later reads severityList at 3 - 1 = 2.
     */
    private void setDataOnSpin() throws Exception {

        if (defect.getStatus() != null) {
            edtStatus.setText(Html.fromHtml(defect.getStatus().getDisplayName()));
        }
        edtStatus.setEnabled(false);
        String[] resolution = mContext.getResources().getStringArray(R.array.resolution_type);
        resolutionTypeList = Arrays.asList(resolution);
        String[] state = mContext.getResources().getStringArray(R.array.resolution_state);
        stateList = Arrays.asList(state);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, resolution);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinResolution.setAdapter(adapter);
        // Server values are compact words while the resource array holds spaced display text;
        // DocumentSpecification is mapped by hand and any other value is looked up verbatim.
        // updateDefect applies the reverse mapping, so both places must change together.
        if (defect.getResolutionChangeType() != null) {
            if (defect.getResolutionChangeType().equalsIgnoreCase("DocumentSpecification")) {
                spinResolution.setSelection((resolutionTypeList.indexOf("Document Specification")) + 1);
            } else {
                spinResolution.setSelection(adapter.getPosition(defect.getResolutionChangeType()) + 1);
            }
        }
        ArrayAdapter<String> spinState = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, state);
        spinState.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinResolveState.setAdapter(spinState);
        if (defect.getResolveState() != null) {
            // Five compact resolve-state codes are mapped to their display text; anything else is
            // searched for verbatim, and a miss gives indexOf -1 and so the hint. The reverse
            // table in updateDefect must stay in step with this one.
            if (defect.getResolveState().equalsIgnoreCase("NotABug")) {
                spinResolveState.setSelection((stateList.indexOf("Not a Bug")) + 1);
            } else if (defect.getResolveState().equalsIgnoreCase("SoftwareLimitation")) {
                spinResolveState.setSelection((stateList.indexOf("Software limitation")) + 1);
            } else if (defect.getResolveState().equalsIgnoreCase("WorksForMe")) {
                spinResolveState.setSelection((stateList.indexOf("Works for me")) + 1);
            } else if (defect.getResolveState().equalsIgnoreCase("SeekMoreInfo")) {
                spinResolveState.setSelection((stateList.indexOf("Seek more info")) + 1);
            } else if (defect.getResolveState().equalsIgnoreCase("FeatureRequest")) {
                spinResolveState.setSelection((stateList.indexOf("Feature Request")) + 1);
            } else {
                spinResolveState.setSelection((stateList.indexOf(defect.getResolveState()) + 1));
            }
        }
        //severity
        SeverityDataDB severityDB = new SeverityDataDB(mContext);
        // Severity, priority and environment lists come from local tables keyed by the customer
        // id. The name arrays keep table order, so spinner position minus one indexes the same
        // list in updateDefect; a null or empty table yields an empty adapter.
        severityList = severityDB.getSeverityList(users.getCustomer().getId());
        String[] severityArray = new String[0];
        if (severityList != null && severityList.size() > 0) {
            severityArray = new String[severityList.size()];
            for (int i = 0; i < severityList.size(); i++) {
                severityArray[i] = severityList.get(i).getName();
            }

        }
        ArrayAdapter<String> severityAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, severityArray);
        severityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSeverity.setAdapter(severityAdapter);
        // Selected by name; a name that is not in the list selects the hint.
        spinSeverity.setSelection(severityAdapter.getPosition(defect.getSeverityValue().getName()) + 1);
        //priority
        PriorityDataDB priorityDB = new PriorityDataDB(mContext);
        priorityValueList = priorityDB.getPriorityList(users.getCustomer().getId());
        String[] priorityArray = new String[0];
        if (priorityValueList != null && priorityValueList.size() > 0) {
            priorityArray = new String[priorityValueList.size()];
            for (int i = 0; i < priorityValueList.size(); i++) {
                priorityArray[i] = priorityValueList.get(i).getName();
            }
        }
        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, priorityArray);
        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinPriority.setAdapter(priorityAdapter);
        spinPriority.setSelection(priorityAdapter.getPosition(defect.getPriorityValue().getName()) + 1);
        //environment
        EnvironmentDataDB environmentDataDB = new EnvironmentDataDB(mContext);
        environmentValues = environmentDataDB.getEnvironmentList(users.getCustomer().getId());
        String[] environmentArray = new String[0];
        if (environmentValues != null && environmentValues.size() > 0) {
            environmentArray = new String[environmentValues.size()];
            for (int i = 0; i < environmentValues.size(); i++) {
                environmentArray[i] = environmentValues.get(i).getName();
            }

        }
        ArrayAdapter<String> environmentAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, environmentArray);
        environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinEnvironment.setAdapter(environmentAdapter);
        // Environment is optional on a defect, so it is only preselected when present.
        if (defect.getEnvironmentValue() != null)
            spinEnvironment.setSelection(environmentAdapter.getPosition(defect.getEnvironmentValue().getName()) + 1);

        // for user
        String[] workGroupArray = mContext.getResources().getStringArray(R.array.users_types);
        ArrayAdapter<String> workGroupAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, workGroupArray);
        workGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinUserType.setAdapter(workGroupAdapter);
        // A defect with a current owner opens in user mode with owner-type position 1, otherwise
        // in workgroup mode with position 2. User entries are "first last" strings and the owner
        // is matched by building the same string, so two users sharing a full name select the
        // first one.
        if (defect.getCurrentOwner() != null) {
            UserDataDB userDataDB = new UserDataDB(mContext);
            usersList = userDataDB.getUsersList(users.getUserConfig().getDefaultWorkspace().getId());
            String[] userArray = new String[usersList.size()];

            for (int i = 0; i < usersList.size(); i++) {
                userArray[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
            }
            ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, userArray);
            userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinUserWorkGroup.setAdapter(userAdapter);
            if (defect.getCurrentOwner() != null)
                spinUserWorkGroup.setSelection(userAdapter.getPosition(defect.getCurrentOwner().getFirstname() + " " + defect.getCurrentOwner().getLastname()) + 1);
            spinUserWorkGroup.setHint(mContext.getResources().getString(R.string.user));
            spinUserType.setSelection(1);
        } else {
            WorkGroupDataDB workGroupDataDB = new WorkGroupDataDB(mContext);
            workgroups = workGroupDataDB.getWorkGroupList(users.getUserConfig().getDefaultWorkspace().getId());
            String[] userWorkGroup = new String[workgroups.size()];
            for (int i = 0; i < workgroups.size(); i++) {
                userWorkGroup[i] = workgroups.get(i).getName();
            }
            ArrayAdapter<String> userWorkGroupAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, userWorkGroup);
            userWorkGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinUserWorkGroup.setAdapter(userWorkGroupAdapter);
            if (defect.getWorkgroup() != null)
                if (defect.getWorkgroup().getName() != null) {
                    spinUserWorkGroup.setSelection(userWorkGroupAdapter.getPosition(defect.getWorkgroup().getName()) + 1);
                }
            spinUserWorkGroup.setHint(mContext.getResources().getString(R.string.workgroup));
            spinUserType.setSelection(2);
        }

        //   spinUserType
        spinUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    String workGroup = workGroupAdapter.getItem(position);
                    if (workGroup.equals("Users")) {
                        UserDataDB userDataDB = new UserDataDB(mContext);
                        usersList = userDataDB.getUsersList(users.getUserConfig().getDefaultWorkspace().getId());
                        String[] userArray = new String[usersList.size()];
                        for (int i = 0; i < usersList.size(); i++) {
                            userArray[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
                        }
                        ArrayAdapter<String> userAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, userArray);
                        userAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinUserWorkGroup.setAdapter(userAdapter);
                        if (defect.getCurrentOwner() != null)
                            spinUserWorkGroup.setSelection(userAdapter.getPosition(defect.getCurrentOwner().getFirstname() + " " + defect.getCurrentOwner().getLastname()) + 1);
                        spinUserWorkGroup.setHint(mContext.getResources().getString(R.string.user));
                    } else if (workGroup.equals("Workgroup")) {
                        WorkGroupDataDB workGroupDataDB = new WorkGroupDataDB(mContext);
                        workgroups = workGroupDataDB.getWorkGroupList(users.getUserConfig().getDefaultWorkspace().getId());
                        String[] userWorkGroup = new String[workgroups.size()];
                        for (int i = 0; i < workgroups.size(); i++) {
                            userWorkGroup[i] = workgroups.get(i).getName();
                        }
                        ArrayAdapter<String> userWorkGroupAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, userWorkGroup);
                        userWorkGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinUserWorkGroup.setAdapter(userWorkGroupAdapter);
                        if (defect.getWorkgroup() != null)
                            if (defect.getWorkgroup().getName() != null) {
                                spinUserWorkGroup.setSelection(userWorkGroupAdapter.getPosition(defect.getWorkgroup().getName()) + 1);
                            }
                        spinUserWorkGroup.setHint(mContext.getResources().getString(R.string.workgroup));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Copies the defect's values into the form, passing values that may be null through
     * Utils.checkNullWithoutDash. All steps share one try block, so an exception from any step
     * skips the fields after it and is only printed.
     */
    private void setDataUi() {
        try {
            txtName.setText(Utils.checkNullWithoutDash(defect.getName()));
            if (defect.getDescription() != null && !defect.getDescription().trim().equals("")) {
                // The description is shown as an editable page: the div with id demo holds the
                // HTML from Utils.editableHtml, and myFunction hands its innerHTML to
                // Android.showToast. Both branches must keep that id and function name, because
                // the save and action handlers invoke myFunction by name.
                String htm = "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<script type=\"text/javascript\">" +
                        "function myFunction() {" +
                        "var contents =" +
                        "document.getElementById(\"demo\").innerHTML;" +
                        "    Android.showToast(contents);" +
                        "}" +
                        "</script>" +
                        "</head>" +
                        "<body>" +
                        "<div id=\"demo\" contenteditable=\"true\"> " +
                        Utils.editableHtml(defect.getDescription()) +
                        " </div>" +
                        "</body>" +
                        "</html> ";
                txtDescription.loadDataWithBaseURL(null, htm, "text/html; charset=utf-8", "UTF-8", null);
            } else {
                // Without a description, an empty borderless editable div is loaded so the user
                // can still type one, and the same script reports it.
                String htm = "<!DOCTYPE html>" +
                        "<html>" +
                        "<head>" +
                        "<script type=\"text/javascript\">" +
                        "function myFunction() {" +
                        "var contents =" +
                        "document.getElementById(\"demo\").innerHTML;" +
                        "    Android.showToast(contents);" +
                        "}" +
                        "</script>" +
                        "</head>" +
                        "<body>" +
                        "<div id=\"demo\" contenteditable=\"true\" style=\"border: none;\"> " + "<br /> </div>" +
                        "</body>" +
                        "</html> ";
                txtDescription.loadDataWithBaseURL(null, htm, "text/html; charset=utf-8", "UTF-8", null);
            }
            txtNotes.setText(Html.fromHtml(Utils.checkNullWithoutDash(defect.getNote())));
            if (defect.getCurrentOwner() != null)
                txtOwner.setText(Utils.checkNullWithoutDash(defect.getCurrentOwner().getFirstname()) + " " + Utils.checkNullWithoutDash(defect.getCurrentOwner().getLastname()));
            txtVerityBuild.setText(Utils.checkNullWithoutDash(defect.getVerifiedInBuild()));
            if (defect.getEstimatedTime() != null)
                txtTimeEstimate.setText(defect.getEstimatedTime() + "");
            if (defect.getActualTime() != null)
                txtActualTime.setText(String.valueOf(defect.getActualTime()));
            txtFixedIn.setText(Utils.checkNullWithoutDash(defect.getFixedInBuild()));
            txtResolvedNo.setText(Utils.checkNullWithoutDash(defect.getResolvedOn()));
            txtVerifiedOn.setText(Utils.checkNullWithoutDash(defect.getVerifiedInBuild()));
            txtTargetBuild.setText(Utils.checkNullWithoutDash(defect.getTargetBuild()));
            if (defect.getBacklog() != null && defect.getBacklog().getResourcePoint() != null) {
                txtResourcePoints.setText(String.valueOf(defect.getBacklog().getResourcePoint()));
            }
            if (defect.getRaisedBy() != null)
                txtRaisedBy.setText(Utils.checkNullWithoutDash(defect.getRaisedBy().getFirstname()) + " " + Utils.checkNullWithoutDash(defect.getRaisedBy().getLastname()));
            if (defect.getFixedBy() != null)
                txtFixedBy.setText(Utils.checkNullWithoutDash(defect.getFixedBy().getFirstname()) + " " + Utils.checkNullWithoutDash(defect.getFixedBy().getLastname()));
            if (defect.getVerifiedBy() != null)
                txtVerifiedBy.setText(Utils.checkNullWithoutDash(defect.getVerifiedBy().getFirstname()) + " " + Utils.checkNullWithoutDash(defect.getVerifiedBy().getLastname()));
            txtDetectedOn.setText(Utils.checkNullWithoutDash(defect.getFoundInBuild()));
            // The target date is stored as a millisecond string and shown in the user's date
            // format and time zone; updateDefect turns the shown text back into milliseconds with
            // getDateInMiliseconds.
            if (defect.getTargetDate() != null)
                txtTargetDate.setText(Utils.convertLongToStringDate(Long.valueOf(defect.getTargetDate()), users.getUserConfig().getDateFormat(), users.getUserConfig().getTimeZone()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * This Method use for update Defect
     * */
    private void updateDefect(ActivitiActionStatus actionStatus2) {
        // Builds a new Defect holding only the id, the blocked flag and reason, and the fields the
        // form has values for, so the server receives a partial object; history, comments and
        // attachments are nulled explicitly. actionStatus2 is null for a plain save, otherwise the
        // chosen workflow status. The request is sent only when a network is available.
        Defect updatedDefect = new Defect();
        updatedDefect.setDefecthistory(null);

        // The reason comes from the loaded defect, which the checkbox listener clears and the
        // reason dialog sets.
        updatedDefect.setBlocked(markBlocked);
        updatedDefect.setReason(defect.getReason());

        updatedDefect.setId(defect.getId());
        updatedDefect.setComments(null);
        updatedDefect.setAttachments(null);
        updatedDefect.setName(txtName.getText().toString());
        // Text equal to "" or "--" counts as no value and leaves the field unset; build numbers
        // and notes are sent trimmed.
        if (!description.equals("") && !description.equals("--")) {
            updatedDefect.setDescription(description);
        }
        // Numeric fields go through Double.valueOf, which throws NumberFormatException on text it
        // cannot parse, for example "1,5".
        if (!txtActualTime.getText().toString().equals("") && !txtActualTime.getText().toString().equals("--"))
            updatedDefect.setActualTime(Double.valueOf(txtActualTime.getText().toString()));
        if (!txtFixedIn.getText().toString().equals("") && !txtFixedIn.getText().toString().equals("--"))
            updatedDefect.setFixedInBuild(txtFixedIn.getText().toString().trim());
        if (!txtTargetBuild.getText().toString().equals("") && !txtTargetBuild.getText().toString().equals("--"))
            updatedDefect.setTargetBuild(txtTargetBuild.getText().toString().trim());
        if (!txtVerityBuild.getText().toString().equals("") && !txtVerityBuild.getText().toString().equals("--"))
            updatedDefect.setVerifiedInBuild(txtVerityBuild.getText().toString().trim());
        if (!txtDetectedOn.getText().toString().equals("") && !txtDetectedOn.getText().toString().equals("--"))
            updatedDefect.setFoundInBuild(txtDetectedOn.getText().toString().trim());
        if (!txtTimeEstimate.getText().toString().equals("") && !txtTimeEstimate.getText().toString().equals("--"))
            updatedDefect.setEstimatedTime(Double.valueOf(txtTimeEstimate.getText().toString()));
        // The resource points are written onto the loaded defect's backlog, which is then sent as
        // the update's backlog, so the defect must have a backlog whenever this field holds a
        // value.
        if (!txtResourcePoints.getText().toString().equals("") && !txtResourcePoints.getText().toString().equals("--")) {
            Backlog backlog = defect.getBacklog();
            backlog.setResourcePoint(Double.valueOf(txtResourcePoints.getText().toString()));
            updatedDefect.setBacklog(backlog);
        }
        if (!txtNotes.getText().toString().equals("") && !txtNotes.getText().toString().equals("--"))
            updatedDefect.setNote(txtNotes.getText().toString().trim());
        // Only the empty check applies here; the field is filled by onDateSet or setDataUi and is
        // converted back to milliseconds using the user's date format.
        if (!txtTargetDate.getText().toString().equals("")) updatedDefect.setTargetDate(String.valueOf(Utils.getDateInMiliseconds(txtTargetDate.getText().toString(), users.getUserConfig().getDateFormat())));
        // Positions are shifted by the hint, so position 3 reads stateList index 2. Display
        // strings are mapped back, ignoring case, to the compact codes used in setDataOnSpin;
        // other entries are sent as displayed.
        if (spinResolveState.getSelectedItemPosition() > 0) {
            String value = stateList.get(spinResolveState.getSelectedItemPosition() - 1);
            if (value != null) {
                if (value.equalsIgnoreCase("Not a Bug")) {
                    updatedDefect.setResolveState("NotABug");
                } else if (value.equalsIgnoreCase("Software limitation")) {
                    updatedDefect.setResolveState("SoftwareLimitation");
                } else if (value.equalsIgnoreCase("Works for me")) {
                    updatedDefect.setResolveState("WorksForMe");
                } else if (value.equalsIgnoreCase("Seek more info")) {
                    updatedDefect.setResolveState("SeekMoreInfo");
                } else if (value.equalsIgnoreCase("Feature Request")) {
                    updatedDefect.setResolveState("FeatureRequest");
                } else {
                    updatedDefect.setResolveState(stateList.get(spinResolveState.getSelectedItemPosition() - 1));
                }
            }
        }
        // Only ids are copied into fresh value objects; position 0, the hint, leaves the field
        // unset.
        if (spinPriority.getSelectedItemPosition() > 0) {
            PriorityValue priorityValue = new PriorityValue();
            priorityValue.setId(priorityValueList.get(spinPriority.getSelectedItemPosition() - 1).getId());
            updatedDefect.setPriorityValue(priorityValue);
        }
        if (spinSeverity.getSelectedItemPosition() > 0) {
            SeverityValue severityValue = new SeverityValue();
            severityValue.setId(severityList.get(spinSeverity.getSelectedItemPosition() - 1).getId());
            updatedDefect.setSeverityValue(severityValue);
        }

        if (spinEnvironment.getSelectedItemPosition() > 0) {
            EnvironmentValue environmentValue = new EnvironmentValue();
            environmentValue.setId(environmentValues.get(spinEnvironment.getSelectedItemPosition() - 1).getId());
            updatedDefect.setEnvironmentValue(environmentValue);
        }
        // requirementList and testcaseList are whatever the module and requirement listeners last
        // loaded, so these positions index those lists, not the defect's stored values.
        Requirement updateRequirement = new Requirement();
        if (spinRequirement.getSelectedItemPosition() > 0) {
            updateRequirement.setId(requirementList.get(spinRequirement.getSelectedItemPosition() - 1).getId());
            updateRequirement.setTags(null);
            updatedDefect.setRequirement(updateRequirement);
        }

        if (spinTestcase.getSelectedItemPosition() > 0) {
            Testcase updateTestcase = new Testcase();
            updateTestcase.setId(testcaseList.get(spinTestcase.getSelectedItemPosition() - 1).getId());
            updatedDefect.setTestcase(updateTestcase);
        }

        // The owner type decides which of owner and workgroup is sent, and the other is nulled so
        // only one is assigned. With the owner spinner on its hint, neither is touched.
        String value = (String) spinUserType.getSelectedItem();
        if (value.equals("Users")) {
            Users updateUser = new Users();
            if (spinUserWorkGroup.getSelectedItemPosition() > 0) {
                updateUser.setRoles(null);
                updateUser.setWorkspaces(null);
                updateUser.setUserid(usersList.get(spinUserWorkGroup.getSelectedItemPosition() - 1).getUserid());
                updatedDefect.setCurrentOwner(updateUser);
                updatedDefect.setWorkgroup(null);
            }
        } else if (value.equals("Workgroup")) {
            Workgroup updateWorkgroup = new Workgroup();
            if (spinUserWorkGroup.getSelectedItemPosition() > 0) {
                updateWorkgroup.setId(workgroups.get(spinUserWorkGroup.getSelectedItemPosition() - 1).getId());
                updateWorkgroup.setGroupMember(null);
                updatedDefect.setWorkgroup(updateWorkgroup);
                updatedDefect.setCurrentOwner(null);
            }

        }
        Users user = new Users();
        user.setUserid(users.getUserid());
        user.setRoles(null);
        user.setWorkspaces(null);

        // With an action, its target status is written into the update; a plain save sends no
        // status.
        if (actionStatus2 != null) {
            updatedDefect.setStatus(actionStatus2.getStatus());
        }
        // Resolution type is mapped back like the resolve state, with only "Document
        // Specification" needing a compact form.
        if (spinResolution.getSelectedItemPosition() > 0) {
            if (resolutionTypeList.get(spinResolution.getSelectedItemPosition() - 1).equalsIgnoreCase("Document Specification")) {
                updatedDefect.setResolutionChangeType("DocumentSpecification");
            } else {
                updatedDefect.setResolutionChangeType(resolutionTypeList.get(spinResolution.getSelectedItemPosition() - 1));
            }
        }

        Utils.hideKeyBoard(mContext);

        // Used in the callback to store the server's reply under the user's default workspace.
        final DefectDB defectDB = new DefectDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        if (Utils.isNetworkAvailable(mContext)) {
            Logger.i("EDIT DEFECT : ", "" + new Gson().toJson(updatedDefect));
            // The endpoint path ends with the backlog's current resource point, or 0.0 without
            // one; a value of 5.0 gives a path ending in /editDefect/5.0.
            String url = defect.getBacklog() != null && defect.getBacklog().getResourcePoint() != null ? "rest/Defect/editDefect/" + defect.getBacklog().getResourcePoint() : "rest/Defect/editDefect/" + 0.0;
            RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(url, updatedDefect, new Callback() {
                @Override
                public void onResult(Object object, boolean status) {
                    String result = (String) object;
                    // The reply is parsed and stored locally first. Without an action the screen
                    // finishes right away; with one, bpmnPerformAction runs next and finishing
                    // waits for its result.
                    if (status) {
                        Defect defect = new Gson().fromJson(result, Defect.class);
                        defectDB.saveDefectDetails(defect, users.getUserConfig().getDefaultWorkspace().getId());
                        if (actionStatus2 == null) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.defect_updated), Toast.LENGTH_SHORT).show();
                            if (progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            // A local broadcast whose action and extra are both named Defect lets
                            // receivers in the app refresh before the activity closes.
                            Intent intent = new Intent("Defect");
                            intent.putExtra("Defect", true);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                            mContext.finish();
                        } else {
                            CommonDownloader commonDownloader = new CommonDownloader();
                            commonDownloader.bpmnPerformAction(mContext, "Defect", updatedDefect.getId(), actionStatus2, new Callback() {
                                @Override
                                public void onResult(Object object, boolean status) {
                                    String result = (String) object;
                                    if (status) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.defect_updated), Toast.LENGTH_SHORT).show();
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        Intent intent = new Intent("Defect");
                                        intent.putExtra("Defect", true);
                                        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                                        mContext.finish();
                                    } else {
                                        if (progressDialog != null && progressDialog.isShowing())
                                            progressDialog.dismiss();
                                        // Failures are classified by the result text: the
                                        // session-expired resource string logs the user out, a
                                        // message from Utils.getErrorMsg is shown, and anything
                                        // else gets a generic upload error. The edit itself has
                                        // already been saved at this point.
                                        if (mContext != null) {
                                            if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                                Utils.logout(mContext);
                                            } else if (Utils.getErrorMsg(0, result) != null) {
                                                // This exact message, compared ignoring case, means
                                                // the defect no longer exists on the server, so the
                                                // local copy is deleted, lists are told to refresh
                                                // and the screen closes.
                                                if (Utils.getErrorMsg(0, result).equalsIgnoreCase("This item no longer available. It seems to be deleted by someone.")){
                                                    new DefectDB(mContext, workspaceId).delete(updatedDefect.getId(), workspaceId);
                                                    Intent intent2 = new Intent("Defect");
                                                    intent2.putExtra("Defect", true);
                                                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent2);
                                                    Toast.makeText(mContext, Utils.getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                                                    mContext.finish();
                                                }else {
                                                    Toast.makeText(mContext, Utils.getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                                                }
                                            } else {
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void progressCount(int i) {

                                }
                            });
                        }
                    } else {
                        // The edit itself failed, so no action is attempted; the dialog is
                        // dismissed and the same text-based classification applies, without the
                        // deleted-item case.
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        if (mContext != null) {
                            if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else if (Utils.getErrorMsg(0, result) != null) {
                                Toast.makeText(mContext, Utils.getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                }

                @Override
                public void progressCount(int i) {

                }
            });
        }
    }

    /**
     * Asks for a block reason in a non-cancelable dialog prefilled with the current reason.
     * Listeners are attached in the show listener because AlertDialog returns its buttons only
     * once shown. OK stores the text on defect for updateDefect; Cancel closes without changing
     * the reason, and markBlocked stays true.
     */
    public void addReasonDialog() {
        LayoutInflater li = LayoutInflater.from(mContext);
        final View dialogView = li.inflate(R.layout.layout_reason, null);
        AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle).setView(dialogView).setCancelable(false).setTitle(mContext.getResources().getString(R.string.reason)).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
        final EditText text = (EditText) dialogView.findViewById(R.id.edtFolder);
        TextInputLayout textInputLayout = (TextInputLayout) dialogView.findViewById(R.id.nameInputLayout);
        try {
            if (defect.getReason() != null) {
                // The reason may hold HTML, so it is rendered to plain text for editing; a failure
                // here is printed and leaves the field empty.
                text.setText(Html.fromHtml(defect.getReason()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        alertDialog.setOnShowListener(dialogInterface -> {
            Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    defect.setReason(text.getText().toString());
                    alertDialog.dismiss();
                }
            });
            Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            negativeButton.setOnClickListener(view -> alertDialog.dismiss());
        });
        alertDialog.show();

    }

    /**
     * Runs before every save and owns the progress dialog that updateDefect's callbacks dismiss.
     * It fetches defects changed since the newest locally stored entry, applies them to the local
     * store and only then calls updateDefect with the same action status.
     */
    public void downLoadDefectBeforeUpdate(ActivitiActionStatus actionStatus1) {

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.updating_defect));
        progressDialog.setCancelable(false);
        progressDialog.show();

        DefectDB snippetJobDB = new DefectDB(mContext, workspaceId);

        String updTime = snippetJobDB.getLastDefectEntry(workspaceId, true);
        // The modiTime placeholder becomes the stored value, or 0 when the table has none, so a
        // first run asks for everything; results are capped at 1000, newest first, excluding
        // deleted defects.
        String url = updTime == null ? "rest/Defect/searchMobApp?_s=modifiedTime=gt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", "0") : "rest/Defect/searchMobApp?_s=modifiedTime=gt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", updTime);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                if (status) {
                    try {
                        Type type = new TypeToken<List<DefectWrapper>>() {
                        }.getType();
                        List<DefectWrapper> defectList = new Gson().fromJson(result, type);
                        for (DefectWrapper defect1 : defectList) {
                            // Each returned defect must belong to the current workspace: matching
                            // ones are deleted or saved by their deleted flag, and the first from
                            // another workspace dismisses the dialog, logs the user out and
                            // returns without updating.
                            if (defect1.getDefect().getWorkspace().getId() == workspaceId) {
                                if (defect1.getDefect().getDeleted()) {
                                    snippetJobDB.deleteDefect(defect1.getDefect().getId(), users.getUserConfig().getDefaultWorkspace().getId());
                                } else {
                                    snippetJobDB.saveDefectDetails(defect1.getDefect(), users.getUserConfig().getDefaultWorkspace().getId());
                                }
                            } else {
                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Utils.logout(mContext);
                                return;
                            }
                        }
                        // The update starts only after the whole list is applied; a parse or
                        // storage error instead shows a generic error and sends nothing.
                        updateDefect(actionStatus1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Fetch failures use the same text classification as the update path, with a
                    // fetching rather than uploading message as the fallback.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else if (Utils.getErrorMsg(0, result) != null) {
                        Toast.makeText(mContext, Utils.getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * Keeps the host activity; onCreate assigns it again from getActivity, so mContext is set once
     * either has run.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps the loaded defect, action list and fetched maps across
        // configuration changes instead of reloading them.
        setRetainInstance(true);
        mContext = getActivity();
        // Intent extras drive the screen: isWatchList, user_id, localPermissions and id. A missing
        // user_id or id falls back to 0, which is looked up in the local stores as it is.
        isWatchlist = mContext.getIntent().getBooleanExtra("isWatchList", false);

        int userId = mContext.getIntent().getIntExtra("user_id", 0);

        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);

        // The user's default workspace; the DefectDB instances and the workspace check in
        // downLoadDefectBeforeUpdate use it.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();

        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");

        int defectId = mContext.getIntent().getIntExtra("id", 0);

        DefectDB defectDB = new DefectDB(mContext, workspaceId);
        defect = defectDB.getDefectObj(defectId);
        // The callback parses the reply as a list of ActivitiActionStatus and hands it to
        // setAction; a failed request leaves actionStatuses null and adds no buttons.
        if (!isWatchlist) {
            CommonDownloader commonDownloader = new CommonDownloader();
            commonDownloader.bpmnPendingAction(mContext, "Defect", defect.getId(), new Callback() {
                @Override
                public void onResult(Object object, boolean status) {
                    String result = (String) object;
                    if (status) {
                        Type type = new TypeToken<ArrayList<ActivitiActionStatus>>() {
                        }.getType();
                        actionStatuses = new Gson().fromJson(result, type);
                        setAction(actionStatuses);
                    }
                }

                @Override
                public void progressCount(int i) {

                }
            }, false);
        }
    }

    /**
     * Any exception while building the form is printed and the view is still returned, possibly
     * only partly filled.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        try {
            view = inflater.inflate(R.layout.fragment_defect_details, container, false);
            Utils.setupUI(view, mContext);
            initView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    /**
     * Builds a day-month-year string with the month made one-based, so monthOfYear 0 becomes 1,
     * then formats it for the user; openDateDialog parses the same order back.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        String dateSelected = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        txtTargetDate.setText(Utils.getDateInString(dateSelected, users.getUserConfig().getDateFormat()));
    }

    //Setup For requirement
    public void setDataOnDynamicSpinner() {
        // Wires the three cascading spinners once the background task has filled
        // requirementModules and the two maps: choosing a module loads its requirements, choosing
        // a requirement loads its test cases. Each level reselects the defect's stored value by
        // display text. With no modules all three get the same empty adapter.
        if (requirementModules != null && requirementModules.size() > 0) {
            if (requirementModules != null && requirementModules.size() > 0) {
                String[] moduleRequirement = new String[requirementModules.size()];
                for (int i = 0; i < requirementModules.size(); i++) {
                    // Module names are HTML, rendered to text with Html.fromHtml; the defect's
                    // module is matched after the same rendering.
                    moduleRequirement[i] = Utils.checkNull(Html.fromHtml(requirementModules.get(i).getName()).toString());
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, moduleRequirement);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinModule.setAdapter(adapter);
                    if (defect.getRequirement() != null && defect.getRequirement().getRequirementModule() != null)
                        spinModule.setSelection(adapter.getPosition(Html.fromHtml(defect.getRequirement().getRequirementModule().getName()).toString()) + 1, false);
                    spinModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            if (position >= 0) {
                                try {
                                    // The listener position indexes requirementModules directly,
                                    // and the module id picks the requirement list from
                                    // hashRequirementMap.
                                    RequirementModule obj = requirementModules.get(position);
                                    requirementList = new ArrayList<>();
                                    requirementList = hashRequirementMap.get(obj.getId());
                                    String[] strRequirement = new String[0];

                                    if (requirementList != null && requirementList.size() > 0) {
                                        strRequirement = new String[requirementList.size()];
                                        for (int i = 0; i < requirementList.size(); i++) {
                                            // Requirement labels are "wsId - name" when a wsId
                                            // exists and the bare name otherwise; the reselection
                                            // below builds the defect's label the same way, so
                                            // changing one format means changing both.
                                            if (requirementList.get(i).getWsId() != null)
                                                strRequirement[i] = Utils.checkNull(Html.fromHtml(requirementList.get(i).getWsId()).toString() + " - " + Html.fromHtml(requirementList.get(i).getName()).toString());
                                            else
                                                strRequirement[i] = Utils.checkNull(Html.fromHtml(requirementList.get(i).getName()).toString());
                                        }

                                    }
                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, strRequirement);
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    spinRequirement.setAdapter(adapter);
                                    if (defect.getRequirement() != null) {
                                        if (defect.getRequirement().getWsId() != null && defect.getRequirement().getName() != null) {
                                            spinRequirement.setSelection(adapter.getPosition(Html.fromHtml(defect.getRequirement().getWsId()) + " - " + Html.fromHtml(defect.getRequirement().getName())) + 1, false);
                                        }
                                        else
                                            spinRequirement.setSelection(adapter.getPosition(Html.fromHtml(defect.getRequirement().getName()).toString()) + 1, false);
                                    }

                                    spinRequirement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            if (position >= 0) {
                                                try {
                                                    // The requirement id picks its test cases from
                                                    // hashTestCaseMap; a requirement without an entry
                                                    // leaves testcaseList null and the spinner empty.
                                                    Requirement obj = requirementList.get(position);
                                                    testcaseList = hashTestCaseMap.get(obj.getId());

                                                    String[] strTestcase = new String[0];
                                                    if (testcaseList != null && testcaseList.size() > 0) {
                                                        strTestcase = new String[testcaseList.size()];
                                                        for (int j = 0; j < testcaseList.size(); j++) {
                                                            if(testcaseList.get(j).getWsId() != null)
                                                                strTestcase[j] = Html.fromHtml(testcaseList.get(j).getWsId()).toString() + " - " + Html.fromHtml(testcaseList.get(j).getName()).toString();
                                                            else
                                                                strTestcase[j] = Html.fromHtml(testcaseList.get(j).getName()).toString();
                                                        }


                                                    }
                                                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, strTestcase);
                                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                    spinTestcase.setAdapter(adapter);
                                                    // Test case labels follow the same wsId-then-name
                                                    // rule, and the defect's test case is matched by
                                                    // rebuilding its label.
                                                    if (defect.getTestcase() != null) {
                                                        if (defect.getTestcase().getWsId() != null)
                                                            spinTestcase.setSelection(adapter.getPosition(Html.fromHtml(defect.getTestcase().getWsId()) + " - " + Html.fromHtml(defect.getTestcase().getName()).toString()) + 1);
                                                        else
                                                            spinTestcase.setSelection(adapter.getPosition(Html.fromHtml(defect.getTestcase().getName()).toString()) + 1);

                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_list_item_custom, new String[0]);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinModule.setAdapter(adapter);
            spinRequirement.setAdapter(adapter);
            spinTestcase.setAdapter(adapter);
        }

    }

    /**
     * Collects modules, their approved requirements and those requirements' approved, undeleted
     * test cases with blocking requests on the background thread, one request per module and per
     * requirement after the first: three modules with four requirements each cost 1 + 3 + 12 = 16
     * requests. Results land in requirementModules and the two maps, read on the UI thread after
     * onPostExecute.
     */
    private class GetModuleDataFromServer extends AsyncTask<String, String, String> {
        /**
         * This task's own dialog, separate from the fragment's progressDialog used while saving.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... strings) {
            try {
                if (Utils.isNetworkAvailable(mContext)) {
                    SyncMessage syncMessage = RequestHandler.getInstance(mContext).sendGetRequest("rest/Defect/getRequirementModuleWithApprovedRequriements/");
                    if (syncMessage.isSuccess()) {
                        try {
                            String moduledefectData = syncMessage.getResult().toString();
                            Type type = new TypeToken<List<RequirementModule>>() {
                            }.getType();
                            requirementModules = new Gson().fromJson(moduledefectData, type);
                            if (requirementModules != null && requirementModules.size() > 0) {
                                for (RequirementModule requirementModul : requirementModules) {
                                    // The requirementModuleId placeholder becomes this module's
                                    // id; up to 1000 approved requirements, newest first.
                                    String url = "rest/Requirement/searchTabFilter?_s=requirementModule.id==requirementModuleId;status.status==Approved&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("requirementModuleId", "" + requirementModul.getId());
                                    SyncMessage syncMessage1 = RequestHandler.getInstance(mContext).sendGetRequest(url);
                                    if (syncMessage1.isSuccess()) {
                                        String strModuleResponse = syncMessage1.getResult().toString();
                                        Type type1 = null;
                                        if (syncMessage1.isSuccess()) {
                                            type1 = new TypeToken<List<Requirement>>() {
                                            }.getType();
                                            List<Requirement> objList = new Gson().fromJson(strModuleResponse, type1);
                                            if (objList != null && objList.size() > 0) {
                                                hashRequirementMap.put(requirementModul.getId(), objList);
                                                for (Requirement obj : objList) {
                                                    // The requirementId placeholder becomes this
                                                    // requirement's id; up to 1000 approved, undeleted
                                                    // test cases.
                                                    String url1 = "rest/Testcase/search?_s=requirement.id==requirementId;status.status==Approved;deleted==false&&orderBy=name&orderType=desc&ulimit=1000&llimit=0".replace("requirementId", "" + obj.getId());
                                                    SyncMessage syncMessage2 = RequestHandler.getInstance(mContext).sendGetRequest(url1);
                                                    String testcaseData = syncMessage2.getResult().toString();
                                                    if (syncMessage2.isSuccess()) {
                                                        Type type2 = new TypeToken<List<Testcase>>() {
                                                        }.getType();
                                                        List<Testcase> testcaseList = new Gson().fromJson(testcaseData, type2);
                                                        if (testcaseList != null && testcaseList.size() > 0) {
                                                            hashTestCaseMap.put(obj.getId(), testcaseList);
                                                        }
                                                    }


                                                }

                                            }
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // An error at any level is printed and leaves whatever was gathered so
                            // far.
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The return value is unused; results travel through the fragment's fields.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the UI thread, so the spinners can be touched here; it also runs after
            // failed requests, which leads to the empty-adapter branch when no modules arrived.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            setDataOnDynamicSpinner();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Blocking dialog shown on the UI thread before any request starts; onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Bridge the description page calls; initView registers an instance under the name Android.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Receives the edited description from the web page
         */
        @JavascriptInterface
        public void showToast(String toast) {
            // Called on a WebView background thread, not the UI thread; it only stores the HTML in
            // the fragment's description field, which updateDefect reads.
            description = toast;
        }
    }
}
