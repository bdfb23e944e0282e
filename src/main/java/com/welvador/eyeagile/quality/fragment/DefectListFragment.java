/*
 * Shows a paged list of defects for the user's default workspace, backed by a local DefectDB that
 * is filled from the REST server, and offers a full-screen dialog for creating a defect. onCreate
 * resolves the list type, user and workspace, and onCreateView wires the views through initialize
 * and, for the "all" type, builds the filter drawer and FilterProcess. Downloads go through
 * downloadListGT for newer rows or downloadListLt for older rows. SaveDataInDb then stores them,
 * and performDeletion and GetFilterData reread the filtered rows into defectWrapperList and the
 * adapter. The uLimit and lLimit window is shared by paging and filtering. Creating a defect
 * fetches modules, drives cascading spinners, syncs newer defects and only then posts the new one.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.SeverityDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.db.WorkGroupDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.RequirementModule;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.db.EnvironmentDataDB;
import com.welvador.eyeagile.quality.adapter.DefectAdapter;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.bean.EnvironmentValue;
import com.welvador.eyeagile.quality.bean.SeverityValue;
import com.welvador.eyeagile.quality.bean.Testcase;
import com.welvador.eyeagile.quality.bean.Workgroup;
import com.welvador.eyeagile.quality.db.DefectAttachmentDB;
import com.welvador.eyeagile.quality.db.DefectCommentDB;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.quality.wrapper.DefectWrapper;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static com.welvador.eyeagile.R.layout.simple_list_item_custom;
import static com.welvador.eyeagile.utility.Utils.getErrorMsg;
import static com.welvador.eyeagile.utility.Utils.isNetworkAvailable;
import static com.welvador.eyeagile.utility.Utils.logout;
import static com.welvador.eyeagile.utility.Utils.noDataView;
import static com.welvador.eyeagile.utility.Utils.setupUI;
import static com.welvador.eyeagile.utility.Utils.showNetworkToast;

/**
 * Implements FilterProcess.FilterListener so that the FilterProcess built in processFilter can
 * call back into onFiltering whenever the user changes a filter in the drawer.
 */
public class DefectListFragment extends Fragment implements FilterProcess.FilterListener {
    private FloatingActionButton defectAddBtn;
    private RecyclerView recyclerView;
    private DefectAdapter defectAdapter;
    private View view;
    private LinearLayout defectLegends;

    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    private EditText edtBuild, edtName, edtDescription, edtResourcePoint, edtTime;

    /**
     * Assigned only in processFilter, which runs only for the "all" list type. Until then it is
     * null, and GetFilterData skips its query in that case.
     */
    public FilterProcess filterProcess;
    /**
     * One shared dialog, built but not shown in onCreate. downloadDefects, refreshList and
     * FilterAsync show it; GetFilterData, FilterAsync, SaveDataInDb and the download error paths
     * dismiss it, so a load that succeeds closes it only once the list has been reread.
     */
    private ProgressDialog progressDialog;
    private DefectListClickListener mListener;
    /**
     * Replaced as a whole by GetFilterData and FilterAsync from their background threads, then
     * handed to the adapter on the UI thread. It is also written to and restored from the "DATA"
     * key of the saved state.
     */
    private List<DefectWrapper> defectWrapperList = new ArrayList<>();
    private Activity mContext;
    private SwipeRefreshLayout swipeToRefresh;
    private Users users;
    private int workspaceId;
    private DefectDB defectDb;
    private LocalPermission localPermissions;
    /**
     * Taken from the "type" argument and compared with the all, assigned_to_me and raised_by_me
     * string resources to choose queries, filters and drawer sections.
     */
    private String whichDataIsLoaded;


    /**
     * These four lists are filled by the add-defect dialog's spinner callbacks.
     * onSaveDefectClicked maps the selected spinner positions back into them, so their order must
     * match the string arrays the spinners show.
     */
    private List<Requirement> requirementList = new ArrayList<>();
    private List<Users> usersList = new ArrayList<>();
    private List<Workgroup> workgroups = new ArrayList<>();
    private List<Testcase> testcaseList = new ArrayList<>();


    /**
     * Paging window: it starts at 6 and 0 and each load-more adds 6 to both, so after two loads
     * uLimit is 18 and lLimit is 12. GetFilterData and FilterAsync pass 0 and uLimit to setLimit,
     * so lLimit only feeds the DefectDB checks in loadMoreDefects, and FilterAsync resets both
     * values.
     */
    private int uLimit = 6, lLimit = 0;


    /**
     * Needs recyclerView, view and defectAddBtn already assigned, which onCreateView does before
     * calling it. It routes load-more to scheduleRecyclerRefresh, swipe to
     * refreshDefectsFromServer and the add button to onAddDefectButtonClick.
     */
    private void initialize() {
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
        defectAdapter = new DefectAdapter(mContext, defectWrapperList, mListener, this, localPermissions, users, recyclerView);
        defectAdapter.setOnLoadMoreListener(this::scheduleRecyclerRefresh);
        recyclerView.setAdapter(defectAdapter);

        swipeToRefresh = view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        swipeToRefresh.setOnRefreshListener(this::refreshDefectsFromServer);

        defectAddBtn.setOnClickListener(this::onAddDefectButtonClick);
    }

    void scheduleRecyclerRefresh() {
        // Posting defers loadMoreDefects until the RecyclerView finishes its current pass, because
        // RecyclerView does not allow adapter changes while it is computing a layout or
        // dispatching a scroll.
        recyclerView.post(this::loadMoreDefects);
    }

    /**
     * defectAdapter.addItem here is balanced by defectAdapter.remove on the offline, failure and
     * empty-page paths of the download chain. A successful load instead replaces the list through
     * GetFilterData.
     */
    void loadMoreDefects() {
        defectAdapter.addItem();
        Logger.i("sample", "Add item ");
        // Both bounds move by one page of 6 before the local check, so the DefectDB call asks
        // about the next page rather than the current one.
        uLimit = uLimit + 6;
        lLimit = lLimit + 6;
        // The assigned-to-me and raised-by-me branches run the same user-id check. In every
        // branch, a false result means the database cannot supply the page, so older rows are
        // downloaded with isFirstTime false (downloadListLt); otherwise the widened window is
        // simply reread locally.
        if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.assigned_to_me))) {
            if (!defectDb.getAllDefectByUserId(workspaceId, uLimit, lLimit, users.getUserid())) {
                downloadDefects(workspaceId, false);
            } else {
                new GetFilterData().execute();
            }
        } else if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.raised_by_me))) {
            if (!defectDb.getAllDefectByUserId(workspaceId, uLimit, lLimit, users.getUserid())) {
                downloadDefects(workspaceId, false);
            } else {
                new GetFilterData().execute();
            }
        } else {
            if (!defectDb.getAllDefect(workspaceId, uLimit, lLimit)) {
                downloadDefects(workspaceId, false);
            } else {
                new GetFilterData().execute();
            }
        }
    }

    /**
     * Swipe-to-refresh always asks for rows newer than the newest local one, through
     * downloadListGT.
     */
    void refreshDefectsFromServer() {
        downloadDefects(workspaceId, true);
    }

    void onAddDefectButtonClick(View view) {
        // The button stays disabled until the module request answers or the offline branch runs,
        // which stops repeated taps from opening several dialogs.
        defectAddBtn.setEnabled(false);

        if (isNetworkAvailable(mContext)) {
            // This local dialog shadows the shared progressDialog field, so it is dismissed only
            // by the callback below and never by the list-loading code.
            ProgressDialog progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Defect/getRequirementModuleWithApprovedRequriements/", new Callback() {
                @Override
                public void onResult(Object object, boolean status) {
                    String result = object.toString();
                    // Re-enabled before the status check, so the button comes back on success and
                    // on failure alike.
                    defectAddBtn.setEnabled(true);

                    if (status) {
                        List<RequirementModule> requirementMList;
                        Type mList = new TypeToken<List<RequirementModule>>() {
                        }.getType();
                        // Gson's fromJson returns null for an empty or "null" body, so the null
                        // check below lets the dialog still open with an empty module spinner.
                        requirementMList = new Gson().fromJson(result, mList);
                        if (requirementMList == null) {
                            requirementMList = new ArrayList<>();
                        }

                        progressDialog.dismiss();
                        addDefects(requirementMList);
                    } else {
                        progressDialog.dismiss();
                        // The server signals an expired session with the same text as the
                        // session_expired resource; only that exact string triggers logout, and
                        // any other failure text is shown as it came back.
                        if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            logout(mContext);
                        } else {
                            Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                @Override
                public void progressCount(int value) {

                }
            });
        } else {
            showNetworkToast(mContext);
            defectAddBtn.setEnabled(true);
        }
    }

    public void addDefects(List<RequirementModule> requirementModules) {
        // Inflated without a parent because AlertDialog attaches it through setView. setupUI is
        // applied to the whole tree before any spinner is filled.
        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.add_defect_layout, null);
        setupUI(viewGroup, mContext);

        // The Save button gets a null listener here and is wired in onAddDialogShown instead, so
        // that a failed validation does not close the dialog automatically.
        AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyleFullScreen)
                .setView(viewGroup).setPositiveButton(R.string.save, null).setCancelable(false)
                .setNegativeButton(R.string.cancel, null).create();

        MaterialSpinner priority = viewGroup.findViewById(R.id.spinPriority);
        MaterialSpinner severity = viewGroup.findViewById(R.id.spinSeverity);
        MaterialSpinner environment = viewGroup.findViewById(R.id.spinEnvironment);
        edtBuild = viewGroup.findViewById(R.id.edtBuild);
        edtName = viewGroup.findViewById(R.id.edtName);
        edtDescription = viewGroup.findViewById(R.id.edtDescription);
        edtResourcePoint = viewGroup.findViewById(R.id.edtResourcePoint);
        edtTime = viewGroup.findViewById(R.id.edtTime);
        MaterialSpinner spinModule = viewGroup.findViewById(R.id.spinModule);
        MaterialSpinner spinRequirement = viewGroup.findViewById(R.id.spinRequirement);
        MaterialSpinner spinTestcase = viewGroup.findViewById(R.id.spinTestcase);
        MaterialSpinner userType = viewGroup.findViewById(R.id.spinUserType);
        MaterialSpinner userWorkGroup = viewGroup.findViewById(R.id.spinUserWorkGroup);

        // One empty adapter is shared by the requirement, testcase, user-type and owner spinners
        // until real data arrives. The module listener puts it back on spinRequirement to clear a
        // previous module's requirements.
        String[] items = {};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinRequirement.setAdapter(adapter);
        spinTestcase.setAdapter(adapter);
        userType.setAdapter(adapter);
        userWorkGroup.setAdapter(adapter);

        //Severity
        List<SeverityValue> severityList = new SeverityDataDB(mContext).getSeverityList(users.getCustomer().getId());
        // The array keeps the order of severityList, which onSaveDefectClicked relies on when it
        // turns the selected position back into a severity id; a null or empty list leaves the
        // spinner with no choices. The priority and environment blocks below follow the same
        // pattern.
        String[] severityNameArray = {};
        if (severityList != null && severityList.size() > 0) {
            severityNameArray = new String[severityList.size()];

            for (int i = 0; i < severityList.size(); i++) {
                severityNameArray[i] = severityList.get(i).getName();
            }
        }

        ArrayAdapter<String> severityAdapter = new ArrayAdapter<>(mContext, simple_list_item_custom, severityNameArray);
        severityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        severity.setAdapter(severityAdapter);

        //Priority
        List<PriorityValue> priorityValueList = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
        String[] priorityNameArray = {};
        if (priorityValueList != null && priorityValueList.size() > 0) {
            priorityNameArray = new String[priorityValueList.size()];

            for (int i = 0; i < priorityValueList.size(); i++) {
                priorityNameArray[i] = priorityValueList.get(i).getName();
            }
        }

        ArrayAdapter<String> priorityAdapter = new ArrayAdapter<>(mContext, simple_list_item_custom, priorityNameArray);
        priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        priority.setAdapter(priorityAdapter);

        //Environment
        List<EnvironmentValue> environmentValueList = new EnvironmentDataDB(mContext).getEnvironmentList(users.getCustomer().getId());
        String[] environmentNameArray = {};
        if (environmentValueList != null && environmentValueList.size() > 0) {
            environmentNameArray = new String[environmentValueList.size()];

            for (int i = 0; i < environmentValueList.size(); i++) {
                environmentNameArray[i] = environmentValueList.get(i).getName();
            }
        }

        ArrayAdapter<String> environmentAdapter = new ArrayAdapter<>(mContext, simple_list_item_custom, environmentNameArray);
        environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        environment.setAdapter(environmentAdapter);

        String[] moduleArray = {};
        if (requirementModules != null && requirementModules.size() > 0) {
            moduleArray = new String[requirementModules.size()];
            for (int i = 0; i < requirementModules.size(); i++) {
                // Module names may carry HTML markup; Html.fromHtml(...).toString() keeps only
                // their visible text for the spinner.
                moduleArray[i] = Html.fromHtml(requirementModules.get(i).getName()).toString();
            }
        }
        ArrayAdapter<String> moduleSpinAdapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, moduleArray);
        moduleSpinAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinModule.setAdapter(moduleSpinAdapter);

        //users -- workgroup start
        String[] typeArray = mContext.getResources().getStringArray(R.array.users_types);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, typeArray);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        userType.setAdapter(arrayAdapter);
        userType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // The listener indexes the adapter with pos directly and skips negative values,
                // while the save path subtracts one from getSelectedItemPosition; both rely on the
                // same item order.
                if (pos >= 0) {
                    String item = arrayAdapter.getItem(pos);
                    if (item.equals("Users")) {

                        // The result is stored in the usersList field rather than a local, because
                        // onSaveDefectClicked later reads the chosen owner's user id from it.
                        usersList = new UserDataDB(mContext).getUsersList(workspaceId);
                        String[] userArray = new String[usersList.size()];
                        for (int i = 0; i < usersList.size(); i++) {
                            userArray[i] = usersList.get(i).getFirstname() + " " + usersList.get(i).getLastname();
                        }
                        ArrayAdapter<String> usersAdapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, userArray);
                        usersAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        userWorkGroup.setAdapter(usersAdapter);

                        userWorkGroup.setHint(mContext.getResources().getString(R.string.user));
                    } else if (item.equals("Workgroup")) {

                        // The workgroups are read for the default workspace id, the same id
                        // onCreate stores in workspaceId, and the field is kept for
                        // onSaveDefectClicked to map the chosen position to an id.
                        workgroups = new WorkGroupDataDB(mContext).getWorkGroupList(users.getUserConfig().getDefaultWorkspace().getId());
                        String[] workgrpArray = new String[workgroups.size()];
                        for (int i = 0; i < workgroups.size(); i++) {
                            workgrpArray[i] = workgroups.get(i).getName();
                        }
                        ArrayAdapter<String> workGroupAdapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, workgrpArray);
                        workGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        userWorkGroup.setAdapter(workGroupAdapter);

                        userWorkGroup.setHint(mContext.getResources().getString(R.string.workgroup));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        //users -- workgroup end

        //Behaviour on click on spinner
        spinModule.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    try {
                        // The previous module's requirements are cleared and the requirement
                        // spinner reset before the request starts, so a stale choice cannot pair
                        // with the new module while the request is in flight.
                        requirementList = new ArrayList<>();
                        spinRequirement.setAdapter(adapter);
                        RequirementModule requirementModule = requirementModules.get(position);

                        if (Utils.isNetworkAvailable(mContext)) {
                            ProgressDialog progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // The placeholder text is replaced with the module id; for id 12 the
                            // filter reads requirementModule.id==12;status.status==Approved. It
                            // asks for up to 1000 approved requirements, most recently modified
                            // first.
                            String url = "rest/Requirement/searchTabFilter?_s=requirementModule.id==requirementModuleId;status.status==Approved&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("requirementModuleId", "" + requirementModule.getId());
                            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                                @Override
                                public void onResult(Object object, boolean status) {
                                    String result = object.toString();
                                    if (status) {
                                        Type categoryList = new TypeToken<List<Requirement>>() {
                                        }.getType();
                                        // Assigned to the field so that the requirement listener
                                        // and the save path read the same list the spinner shows.
                                        requirementList = new Gson().fromJson(result, categoryList);

                                        if (requirementList == null) {
                                            requirementList = new ArrayList<>();
                                        }

                                        String[] reqArray = new String[requirementList.size()];
                                        for (int i = 0; i < requirementList.size(); i++) {
                                            // Entries that have a workspace id read "wsId - name",
                                            // for example "R-4 - Login"; entries without one show
                                            // only the name. In both forms markup is stripped
                                            // first.
                                            if (requirementList.get(i).getWsId() != null) {
                                                reqArray[i] = Html.fromHtml(requirementList.get(i).getWsId()).toString() + " - " + Html.fromHtml(requirementList.get(i).getName()).toString();
                                            } else {
                                                reqArray[i] = Html.fromHtml(requirementList.get(i).getName()).toString();
                                            }
                                        }
                                        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, reqArray);
                                        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinRequirement.setAdapter(categoryAdapter);

                                        progressDialog.dismiss();
                                    } else {
                                        progressDialog.dismiss();
                                        if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                            Utils.logout(mContext);
                                        } else {
                                            Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                                @Override
                                public void progressCount(int value) {

                                }
                            });

                        } else {
                            showNetworkToast(mContext);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        //Behaviour on click on spinner
        spinRequirement.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position >= 0) {
                    try {
                        // The position maps straight into requirementList, which the module
                        // callback filled in the same order as the spinner's entries.
                        Requirement requirement = requirementList.get(position);
                        if (Utils.isNetworkAvailable(mContext)) {
                            ProgressDialog progressDialog = new ProgressDialog(mContext);
                            progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            // The placeholder is replaced with the requirement id; the query asks
                            // for up to 1000 approved, not-deleted testcases ordered by name,
                            // descending.
                            String url = "rest/Testcase/search?_s=requirement.id==requirementId;status.status==Approved;deleted==false&&orderBy=name&orderType=desc&ulimit=1000&llimit=0".replace("requirementId", "" + requirement.getId());

                            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                                @Override
                                public void onResult(Object object, boolean status) {
                                    String result = object.toString();
                                    if (status) {
                                        Type tClist = new TypeToken<List<Testcase>>() {
                                        }.getType();
                                        // Kept in the testcaseList field because the save path
                                        // resolves the optional testcase from it.
                                        testcaseList = new Gson().fromJson(result, tClist);

                                        if (testcaseList == null) {
                                            testcaseList = new ArrayList<>();
                                        }

                                        String[] testcaseArray = new String[testcaseList.size()];
                                        for (int i = 0; i < testcaseList.size(); i++) {
                                            if (testcaseList.get(i).getWsId() != null) {
                                                testcaseArray[i] = Html.fromHtml(testcaseList.get(i).getWsId()).toString() + " - " + Html.fromHtml(testcaseList.get(i).getName()).toString();
                                            } else {
                                                testcaseArray[i] = Html.fromHtml(testcaseList.get(i).getName()).toString();
                                            }
                                        }
                                        ArrayAdapter<String> testcaseAdapter = new ArrayAdapter<String>(mContext, simple_list_item_custom, testcaseArray);
                                        testcaseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        spinTestcase.setAdapter(testcaseAdapter);

                                        progressDialog.dismiss();
                                    } else {
                                        progressDialog.dismiss();
                                        if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                            Utils.logout(mContext);
                                        } else {
                                            Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                                @Override
                                public void progressCount(int value) {

                                }
                            });
                        } else {
                            showNetworkToast(mContext);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // AlertDialog creates its buttons only when it is shown, so they are rewired in the show
        // listener rather than before dialog.show().
        dialog.setOnShowListener(dialog1 -> onAddDialogShown(dialog, viewGroup, priorityValueList, priority, severityList,
                severity, environmentValueList, environment, spinRequirement, spinTestcase, userType, userWorkGroup, dialog1));
        dialog.show();
    }

    void onAddDialogShown(AlertDialog dialog, ViewGroup viewGroup, List<PriorityValue> priorityValueList, MaterialSpinner priority, List<SeverityValue> severityList, MaterialSpinner severity, List<EnvironmentValue> environmentValueList, MaterialSpinner environment, MaterialSpinner spinRequirement, MaterialSpinner spinTestcase, MaterialSpinner userType, MaterialSpinner userWorkGroup, DialogInterface dialog1) {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Replacing the positive button's click listener stops AlertDialog from dismissing
        // automatically; the dialog then closes only in addDefectCall or on the logout paths.
        button.setOnClickListener(view -> onSaveDefectClicked(button, viewGroup, priorityValueList, priority, severityList, severity, environmentValueList, environment, spinRequirement, spinTestcase, userType, userWorkGroup, dialog, view));

        Button n = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel hides the keyboard and re-enables the add button before closing, because
                // the add button has stayed disabled since the dialog was requested.
                Utils.hideSoftKeyboard(mContext, n);
                defectAddBtn.setEnabled(true);
                dialog.dismiss();
            }
        });
    }

    void onSaveDefectClicked(Button button, ViewGroup viewGroup, List<PriorityValue> priorityValueList, MaterialSpinner priority, List<SeverityValue> severityList, MaterialSpinner severity, List<EnvironmentValue> environmentValueList, MaterialSpinner environment, MaterialSpinner spinRequirement, MaterialSpinner spinTestcase, MaterialSpinner userType, MaterialSpinner userWorkGroup, AlertDialog dialog, View view) {
        // The add button is re-enabled as soon as Save is pressed, even when validation later
        // fails.
        Utils.hideSoftKeyboard(mContext, button);
        defectAddBtn.setEnabled(true);

        // The defect is built only when Utils.checkFormValidity returns 0 for the dialog's view
        // tree; otherwise nothing happens and the dialog stays open.
        if (Utils.checkFormValidity(viewGroup, 0) == 0) {
            // Save stays disabled through the sync and create requests, and every failure path in
            // downLoadDefectBeforeUpdate and addDefectCall enables it again.
            button.setEnabled(false);
            Defect saveDefect = new Defect();
            // Comments, history and attachments are set to null explicitly, so the create request
            // carries only the fields filled in below.
            saveDefect.setComments(null);
            saveDefect.setDefecthistory(null);
            saveDefect.setAttachments(null);
            saveDefect.setName(edtName.getText().toString());
            if (!edtDescription.getText().toString().trim().equalsIgnoreCase("")) {
                // Html.toHtml turns the edited text, with any spans, into HTML; a blank
                // description is left unset.
                saveDefect.setDescription(Html.toHtml(edtDescription.getText()));
            }
            if (!edtBuild.getText().toString().trim().equalsIgnoreCase("")) {
                saveDefect.setFoundInBuild(edtBuild.getText().toString());
            }
            if (!edtTime.getText().toString().trim().equalsIgnoreCase("")) {
                try {
                    // A value that does not parse as a double is printed and left unset, so the
                    // defect is still created without an estimate.
                    saveDefect.setEstimatedTime(Double.valueOf(edtTime.getText().toString()));
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            }
            if (!edtResourcePoint.getText().toString().trim().equalsIgnoreCase("")) {
                // A Backlog is always attached: with a parsable resource point it carries that
                // value, and with blank or unparsable input it stays empty.
                Backlog backlog = new Backlog();
                try {
                    Double resoursePoint = Double.valueOf(edtResourcePoint.getText().toString());
                    backlog.setResourcePoint(resoursePoint);
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
                saveDefect.setBacklog(backlog);
            } else {
                Backlog backlog = new Backlog();
                saveDefect.setBacklog(backlog);
            }
            PriorityValue pValue = new PriorityValue();
            // The selected position counts the spinner's hint as 0, so subtracting one gives the
            // list index: position 2 maps to priorityValueList.get(1). Severity, environment and
            // requirement are resolved the same way.
            pValue.setId(priorityValueList.get(priority.getSelectedItemPosition() - 1).getId());
            saveDefect.setPriorityValue(pValue);
            SeverityValue sValue = new SeverityValue();
            sValue.setId(severityList.get(severity.getSelectedItemPosition() - 1).getId());
            saveDefect.setSeverityValue(sValue);
            EnvironmentValue envValue = new EnvironmentValue();
            envValue.setId(environmentValueList.get(environment.getSelectedItemPosition() - 1).getId());
            saveDefect.setEnvironmentValue(envValue);
            Requirement requirement = new Requirement();
            requirement.setTags(null);
            requirement.setId(requirementList.get(spinRequirement.getSelectedItemPosition() - 1).getId());
            saveDefect.setRequirement(requirement);
            Testcase testcase = new Testcase();
            // The testcase is optional: only a position above 0 means a real entry was chosen, and
            // otherwise no testcase is sent at all.
            if (spinTestcase.getSelectedItemPosition() > 0) {
                testcase.setId(testcaseList.get(spinTestcase.getSelectedItemPosition() - 1).getId());
                saveDefect.setTestcase(testcase);
            }

            // Exactly one of the owner user or the workgroup is sent, with the other set to null.
            // If neither literal matches the selection, both stay unset.
            String selected = (String) userType.getSelectedItem();
            if (selected.equals("Users")) {
                Users owner = new Users();
                owner.setUserid(usersList.get(userWorkGroup.getSelectedItemPosition() - 1).getUserid());
                owner.setRoles(null);
                owner.setWorkspaces(null);
                saveDefect.setCurrentOwner(owner);
                saveDefect.setWorkgroup(null);

            } else if (selected.equals("Workgroup")) {
                Workgroup workgroup = new Workgroup();
                workgroup.setId(workgroups.get(userWorkGroup.getSelectedItemPosition() - 1).getId());
                workgroup.setGroupMember(null);
                saveDefect.setWorkgroup(workgroup);
                saveDefect.setCurrentOwner(null);
            }

            // The creator is always the signed-in user, sent as an id only, with roles and
            // workspaces cleared.
            Users raisedBy = new Users();
            raisedBy.setUserid(users.getUserid());
            raisedBy.setRoles(null);
            raisedBy.setWorkspaces(null);
            saveDefect.setRaisedBy(raisedBy);

            Utils.hideKeyBoard(mContext);

            if (Utils.isNetworkAvailable(mContext)) {
                ProgressDialog progressDialog1 = new ProgressDialog(mContext);
                progressDialog1.setMessage(mContext.getResources().getString(R.string.creating_defect));
                progressDialog1.setCancelable(false);
                progressDialog1.show();

                // The create request is not sent directly; the local database is synced with newer
                // server rows first, and addDefectCall runs only after that succeeds.
                downLoadDefectBeforeUpdate(saveDefect, dialog, button, progressDialog1);
            } else {
                button.setEnabled(true);
                showNetworkToast(mContext);
            }
        }
    }

    /**
     * Posts the defect, then saves the server's copy locally and rereads the list, so the new row
     * shows up without another download.
     */
    public void addDefectCall(Defect saveDefect, AlertDialog dialog, Button button, ProgressDialog progressDialog) {

        String postUrl = "rest/Defect/createDefect/";

        // This JSON is built only for the log line; the request is given the Defect object itself.
        String json = new Gson().toJson(saveDefect);
        Logger.i("defect Create json", json);

        RequestHandler.getInstance(mContext).sendPostRequestWithBodyAsync(postUrl, saveDefect, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                if (status) {
                    button.setEnabled(true);
                    progressDialog.dismiss();
                    Defect defect;
                    Gson gson = new Gson();
                    defect = gson.fromJson(result, Defect.class);
                    // The server response, not the locally built defect, is stored, so ids and
                    // values filled in by the server reach the database.
                    defectDb.saveDefectDetails(defect, users.getUserConfig().getDefaultWorkspace().getId());
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.defect_created), Toast.LENGTH_SHORT).show();

                    refreshList();
                    dialog.dismiss();
                } else {
                    button.setEnabled(true);
                    progressDialog.dismiss();
                    // An expired session closes the dialog before logging out; any other failure
                    // keeps the dialog open with Save enabled so the user can retry.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        logout(mContext);
                    } else {
                        // A message extracted by Utils.getErrorMsg is preferred, and the generic
                        // upload-problem text is used only when it returns null.
                        if (Utils.getErrorMsg(0, result) != null) {
                            Toast.makeText(mContext, Utils.getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_uploading_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void progressCount(int value) {
            }
        });
    }


    /**
     * Pulls every defect modified after the newest local entry, stores each with its attachments
     * and comments, and then starts addDefectCall.
     */
    public void downLoadDefectBeforeUpdate(Defect saveDefect, AlertDialog dialog, Button button, ProgressDialog progressDialog1) {
        String modiTime = defectDb.getLastDefectEntry(workspaceId, true);
        String url;
        // Both branches build the same URL; without a local row the time becomes "0", giving
        // modifiedTime=gt=0 and so up to 1000 of the newest defects.
        if (modiTime == null) {
            modiTime = "0";
            url = "rest/Defect/searchMobApp?_s=modifiedTime=gt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", modiTime);
        } else {
            url = "rest/Defect/searchMobApp?_s=modifiedTime=gt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", modiTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                if (status) {
                    try {
                        List<DefectWrapper> defectWrappers;
                        Type defectList = new TypeToken<List<DefectWrapper>>() {
                        }.getType();
                        defectWrappers = new Gson().fromJson(result, defectList);
                        // A null parse result fails on this loop and ends in the catch below,
                        // which re-enables Save and shows the fetch-problem toast.
                        for (DefectWrapper defectWrapper : defectWrappers) {
                            // A row from another workspace stops the sync: dialogs are closed, the
                            // user is logged out and the method returns without creating the
                            // defect.
                            if (defectWrapper.getDefect().getWorkspace().getId() == workspaceId) {
                                // Rows flagged as deleted are removed from the local database and
                                // all others are saved, so the local copy follows the server.
                                if (defectWrapper.getDefect().getDeleted()) {
                                    defectDb.deleteDefect(defectWrapper.getDefect().getId(), users.getUserConfig().getDefaultWorkspace().getId());
                                } else {
                                    defectDb.saveDefectDetails(defectWrapper.getDefect(), users.getUserConfig().getDefaultWorkspace().getId());
                                }

                                if (defectWrapper.getAttachments() != null && defectWrapper.getAttachments().size() > 0) {
                                    for (Attachment attachment : defectWrapper.getAttachments()) {
                                        new DefectAttachmentDB(mContext).saveAttachments(attachment, defectWrapper.getDefect().getId(), workspaceId);
                                    }
                                }

                                if (defectWrapper.getComments() != null && defectWrapper.getComments().size() > 0) {
                                    for (Comment comment : defectWrapper.getComments()) {
                                        // Comments are stored under the defect id as a string,
                                        // with the InProgress tab status and the current
                                        // workspace.
                                        new DefectCommentDB(mContext).saveComments(comment, String.valueOf(defectWrapper.getDefect().getId()), TabStatus.InProgress.toString(), workspaceId);
                                    }
                                }
                            } else {
                                progressDialog1.dismiss();
                                dialog.dismiss();
                                logout(mContext);
                                return;
                            }
                        }

                        addDefectCall(saveDefect, dialog, button, progressDialog1);

                    } catch (Exception ex) {
                        button.setEnabled(true);
                        ex.printStackTrace();
                        if (progressDialog1 != null && progressDialog1.isShowing())
                            progressDialog1.dismiss();
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                    }
                } else {
                    button.setEnabled(true);
                    // On failure the adapter's extra item is removed as on the list-loading paths,
                    // and the refresh indicator is stopped after either branch.
                    defectAdapter.remove();
                    if (progressDialog1 != null && progressDialog1.isShowing())
                        progressDialog1.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        logout(mContext);
                    } else {
                        if(getErrorMsg(0, result) != null){
                            Toast.makeText(mContext, getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int value) {

            }
        });

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set only when the host is an Activity; onCreate sets it again from
        // getActivity.
        if (context instanceof Activity) mContext = (Activity) context;
        // The host must implement DefectListClickListener, which is passed to the adapter; any
        // other host makes attach fail with a RuntimeException.
        if (context instanceof DefectListClickListener) {
            mListener = (DefectListClickListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // The "type" argument selects the list variant. Without arguments an exception is only
        // created and printed, and whichDataIsLoaded stays null.
        Bundle args = getArguments();

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

        if (args != null) {
            whichDataIsLoaded = args.getString("type");
        } else {
            try {
                throw new Exception("Please put data on bundle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The user is looked up by the "user_id" intent extra, which defaults to 0. Its default
        // workspace fixes workspaceId and the scope of DefectDB for the fragment's lifetime.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();

        defectDb = new DefectDB(mContext, workspaceId);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");

        // A restored list is reused here, and onCreateView reads it again from the same "DATA"
        // key.
        if (savedInstanceState != null) {
            defectWrapperList = savedInstanceState.getParcelableArrayList("DATA");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is cleared before idea_menu is inflated, so items added by the activity or by
        // an earlier fragment do not stay alongside the filter item.
        menu.clear();
        menuInflater.inflate(R.menu.idea_menu, menu);
        MenuItem itemFilter = menu.findItem(R.id.filter);
        itemFilter.setVisible(true);
        itemFilter.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The filter drawer slides in from the right; returning false lets the normal menu
                // dispatch continue to onOptionsItemSelected.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                return false;
            }
        });

        itemFilter.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_defect_list, container, false);
        // The views must be found before initialize, which reads recyclerView and defectAddBtn.
        defectLegends = view.findViewById(R.id.defectLegends);
        recyclerView = view.findViewById(R.id.defectRecycler);
        defectAddBtn = view.findViewById(R.id.defectAddBtn);
        initialize();

        // Only the "all" list type builds the drawer and the FilterProcess. setFilter must run
        // first, because processFilter reads header 0 of the drawer's NavigationView.
        if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
            setFilter();
            processFilter();
        }

        // Listens for local broadcasts with the "Defect" action, which reach mMessageReceiver;
        // both onDestroyView and onDestroy unregister it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("Defect"));

        if (savedInstanceState != null) {
            defectWrapperList = savedInstanceState.getParcelableArrayList("DATA");
        } else {
            if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
                // When DefectDB reports it cannot supply the first window, the newest rows are
                // downloaded and the progress dialog is shown; otherwise the list is read from the
                // database.
                if (!defectDb.getAllDefect(workspaceId, uLimit, lLimit)) {
                    downloadDefects(workspaceId, true);
                } else {
                    refreshList();
                }
            }
        }
        return view;
    }

    public void setFilter() {
        try {
            if (mContext != null) {
                // The drawer and its NavigationView belong to the host activity, so they are found
                // through mContext rather than this fragment's view.
                mDrawerLayout = mContext.findViewById(R.id.drawerLayout);
                filterView = mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listHeadView = null;
                listHeadView = inflater.inflate(R.layout.defect_drawer_filter, null);
                // Assigned-to-me hides the owner section and raised-by-me hides the creator
                // section, because those values are already fixed by the list type. "All" shows
                // both.
                if (whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.assigned_to_me)))
                    listHeadView.findViewById(R.id.ownerLL).setVisibility(View.GONE);
                if (whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.raised_by_me)))
                    listHeadView.findViewById(R.id.creatorLL).setVisibility(View.GONE);
                if (whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.all))) {
                    listHeadView.findViewById(R.id.creatorLL).setVisibility(View.VISIBLE);
                    listHeadView.findViewById(R.id.ownerLL).setVisibility(View.VISIBLE);
                }
                // Any existing header is removed first, so the drawer keeps a single filter header
                // and processFilter's getHeaderView(0) finds the new one.
                View existingHeaderView = filterView.getHeaderView(0);
                if (null != existingHeaderView) {
                    filterView.removeHeaderView(existingHeaderView);
                }

                filterView.addHeaderView(listHeadView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                // Two independent extras: "DefectRefresh" starts a server download of newer rows
                // and "Defect" rereads the local list; one intent may trigger both.
                boolean defect = intent.getBooleanExtra("Defect", false);
                if (intent.getBooleanExtra("DefectRefresh", false)) {
                    downloadDefects(workspaceId, true);
                }
                if (defect) {
                    refreshList();
                }
            }
        }
    };

    public void processFilter() {
        try {
            // Turns on the options menu so that the filter item from onCreateOptionsMenu appears
            // only for lists that have a FilterProcess.
            setHasOptionsMenu(true);
            filterProcess = new FilterProcess("defect", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);

            // The workspace filter carries a fixed value so every query stays in the current
            // workspace; name and wsid take free text.
            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));

            // Assigned-to-me and raised-by-me pin the owner or creator id to the signed-in user;
            // "all" adds neither.
            if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.assigned_to_me))) {
                filterProcess.add(new Filter("current_owner_id", "" + users.getUserid()));
            } else if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.raised_by_me))) {
                filterProcess.add(new Filter("raised_by_id", "" + users.getUserid()));
            }

            // The list-based filters start with empty choices, which ProcessFilter fills from the
            // local database once it finishes.
            filterProcess.add(new Filter("requirement_name", new ArrayList<>()));
            filterProcess.add(new Filter("raised_by_name", new ArrayList<>()));
            filterProcess.add(new Filter("owner_name", new ArrayList<>()));

            filterProcess.add(new Filter("priority_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("severity_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("status_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("work_group_name", new ArrayList<>()));
            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFiltering() {
        // Each filter change rereads the list through FilterAsync, which also resets paging to the
        // first window.
        new FilterAsync().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The filter item is consumed here, while its own click listener opens the drawer.
        if (id == R.id.filter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The refresh indicator and its animation are stopped when the fragment pauses, so they do
        // not stay visible once the user comes back.
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is cast to ArrayList for putParcelableArrayList, so whatever implementation is
        // stored in defectWrapperList at this point must be an ArrayList.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) defectWrapperList);
        super.onSaveInstanceState(outState);
    }

    public void downloadDefects(int workspaceId, boolean isFirstTime) {
        if (isNetworkAvailable(mContext)) {
            if (swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }
            // The progress dialog is shown only when no swipe refresh is running, so the user
            // never sees two loading indicators at once.
            if (isFirstTime) {
                if (!swipeToRefresh.isRefreshing()) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
                // isFirstTime true asks for rows newer than the newest local one, and false asks
                // for the next older page.
                downloadListGT(workspaceId);
            } else {
                downloadListLt(workspaceId);
            }
        } else {
            // Offline, the refresh stops, a toast is shown, the extra adapter item is removed and
            // the empty view is updated from the current list.
            swipeToRefresh.setRefreshing(false);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
            defectAdapter.remove();
            setRecyclerView(recyclerView);
        }

    }

    /**
     * For example, with a newest local modifiedTime T, this requests every row with modifiedTime >
     * T, newest first. With no local row it requests the newest 6.
     */
    public void downloadListGT(int workspaceId) {
        String modiTime = defectDb.getLastDefectEntry(workspaceId, true);
        String url;
        // The two URLs differ only in the page size: 6 with no local rows, 1000 when there is a
        // time to compare against.
        if (modiTime == null) {
            modiTime = "0";
            url = "rest/Defect/searchMobApp?_s=modifiedTime=gt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", modiTime);
        } else {
            url = "rest/Defect/searchMobApp?_s=modifiedTime=gt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0".replace("modiTime", modiTime);
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                // The swipe indicator stops as soon as any answer arrives; the progress dialog,
                // however, stays until SaveDataInDb and GetFilterData finish, or until the failure
                // branch below.
                swipeToRefresh.setRefreshing(false);
                if (status) {
                    try {
                        // Parsing and database writes happen in SaveDataInDb off the UI thread;
                        // the catch only covers starting the task.
                        new SaveDataInDb().execute(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    defectAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        logout(mContext);
                    } else {
                        if(getErrorMsg(0, result) != null){
                            Toast.makeText(mContext, getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }

            }

            @Override
            public void progressCount(int value) {

            }
        });
    }

    public void downloadListLt(int workspaceId) {
        // Uses the entry DefectDB returns for false and requests the 6 rows modified before it,
        // newest first. If that entry were T, the next 6 rows older than T would arrive.
        String modiTime = defectDb.getLastDefectEntry(workspaceId, false);
        String url;
        // Both branches build the same URL; without a local row the time becomes "0", giving
        // modifiedTime=lt=0.
        if (modiTime == null) {
            modiTime = "0";
            url = "rest/Defect/searchMobApp?_s=modifiedTime=lt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", modiTime);
        } else {
            url = "rest/Defect/searchMobApp?_s=modifiedTime=lt=modiTime;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("modiTime", modiTime);
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                if (status) {
                    try {
                        new SaveDataInDb().execute(result);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    defectAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        logout(mContext);
                    } else {
                        if(getErrorMsg(0, result) != null){
                            Toast.makeText(mContext, getErrorMsg(0, result), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int value) {

            }
        });
    }

    /**
     * Shows the shared dialog, which GetFilterData dismisses, then rereads the current filtered
     * window from the database. A dialog that cannot be shown is only printed and the reload still
     * runs.
     */
    public void refreshList() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new GetFilterData().execute();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // The no-data view follows the current defectWrapperList, so callers must update that list
        // before calling this.
        if (defectWrapperList.size() > 0) {
            noDataView(false, view, recyclerView);
        } else {
            noDataView(true, view, recyclerView);
        }
    }

    /**
     * Reconciles deletions: every local defect id in the workspace that is missing from the
     * server's id list is removed locally. For local [3, 5, 8] and remote [3, 8], id 5 is deleted
     * and the list is reread.
     */
    public void performDeletion() {
        String url = "rest/Defect/getDefectsIdsByWorkspace/workspaceId".replace("workspaceId", "" + workspaceId);

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                if (status) {
                    Boolean isRefreshPageNeeded = false;
                    List<Integer> localList = defectDb.getDefectListIds(workspaceId);
                    Type resultType = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> remoteList = new Gson().fromJson(object.toString(), resultType);
                    for (Integer id : localList) {
                        if (!remoteList.contains(id)) {
                            isRefreshPageNeeded = true;
                            Logger.i("Issue", "Deleting Ticket : " + id);
                            defectDb.delete(id, workspaceId);
                        }
                    }
                    // The list is reread only when at least one row was removed, which avoids a
                    // second reload after every download.
                    if (isRefreshPageNeeded) {
                        refreshList();
                    }
                } else {
                    // Apart from an expired session, failures of this request are ignored and the
                    // local rows are kept.
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        logout(mContext);
                    }
                }
            }

            @Override
            public void progressCount(int value) {

            }
        });
    }

    /**
     * Builds the choices for the drawer's spinner filters from the local database in the
     * background, then hands them to FilterProcess on the UI thread.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {

        private List<String> requirementList;
        private ArrayList<String> workGroupList;
        private ArrayList<String> nameList, severityNameList, stringList;
        private ArrayList<String> firstLastNameList;
        private ArrayList<Integer> priorityIdList, severityIdList, idList;

        @Override
        protected Void doInBackground(Void... params) {
            requirementList = defectDb.getRequirementNameList(workspaceId);
            UserDataDB userDataDB = new UserDataDB(mContext);
            List<Users> usersList = new ArrayList<>();
            usersList = userDataDB.getUsersList(workspaceId);
            firstLastNameList = new ArrayList<>();
            // Each choice list starts with "All". The id lists do not get that entry, so the name
            // at index i + 1 pairs with the id at index i.
            firstLastNameList.add("All");
            for (Users users : usersList) {
                // Users missing a first or last name are skipped; the same name list is used for
                // both the creator and the owner filters.
                if (users.getFirstname() != null && users.getLastname() != null)
                    firstLastNameList.add(Html.fromHtml(users.getFirstname()).toString() + " " + Html.fromHtml(users.getLastname()).toString());
            }

            List<PriorityValue> priorityValueList = new PriorityDataDB(mContext).getPriorityList(users.getCustomer().getId());
            nameList = new ArrayList<>();
            priorityIdList = new ArrayList<>();
            nameList.add("All");
            if (priorityValueList != null) {
                for (PriorityValue mValue : priorityValueList) {
                    nameList.add(Html.fromHtml(mValue.getName()).toString());
                    priorityIdList.add(mValue.getId());
                }
            }

            List<SeverityValue> severityList = new SeverityDataDB(mContext).getSeverityList(users.getCustomer().getId());
            severityNameList = new ArrayList<>();
            severityIdList = new ArrayList<>();
            severityNameList.add("All");
            if (severityList != null) {
                for (SeverityValue mValue : severityList) {
                    severityNameList.add(Html.fromHtml(mValue.getName()).toString());
                    severityIdList.add(mValue.getId());
                }
            }

            // Only statuses of the "Defect" type for the user's customer are offered, shown by
            // display name.
            List<com.welvador.eyeagile.idea.bean.Status> statusList = new StatusDataDB(mContext).getStatusList(users.getCustomer().getId(), "Defect");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            stringList.add("All");
            if (statusList != null) {
                for (com.welvador.eyeagile.idea.bean.Status mValue : statusList) {
                    stringList.add(Html.fromHtml(mValue.getDisplayName()).toString());
                    idList.add(mValue.getId());
                }
            }

            List<Workgroup> workGroupListdata = new WorkGroupDataDB(mContext).getWorkGroupList(workspaceId);
            workGroupList = new ArrayList<>();
            workGroupList.add("All");
            for (Workgroup workGroup : workGroupListdata) {
                if (workGroup.getName() != null)
                    workGroupList.add(Html.fromHtml(workGroup.getName()).toString());
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // resetSpinnerItems must run here on the UI thread, since FilterProcess drives
            // spinners in the drawer.
            filterProcess.resetSpinnerItems("requirement_name", requirementList);
            filterProcess.resetSpinnerItems("raised_by_name", firstLastNameList);
            filterProcess.resetSpinnerItems("owner_name", firstLastNameList);
            filterProcess.resetSpinnerItems("priority_id", nameList, priorityIdList);
            filterProcess.resetSpinnerItems("severity_id", severityNameList, severityIdList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
            filterProcess.resetSpinnerItems("work_group_name", workGroupList);
        }
    }

    /**
     * Rereads the current filtered window from the database in the background and pushes it to the
     * adapter.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            if (null != filterProcess) {
                // The query always starts at 0 and ends at uLimit, so each load-more redraws every
                // loaded row rather than appending one page.
                filterProcess.setLimit(0, uLimit, true);
                defectWrapperList = defectDb.cursorToDefectList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // After the adapter receives the new list, the empty view is updated, the adapter's
            // loading state is cleared with setLoaded, and any open progress dialog is closed.
            defectAdapter.refreshList(defectWrapperList);
            setRecyclerView(recyclerView);
            defectAdapter.setLoaded();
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
     * Parses a downloaded page and writes it to DefectDB in the background, then decides on the UI
     * thread whether to reread, stop, or log out.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... object) {
            Type defectList;
            String result = object[0];
            // This local list shadows the field, so the rows on screen stay as they were until
            // GetFilterData replaces them.
            List<DefectWrapper> defectWrapperList;
            defectList = new TypeToken<List<DefectWrapper>>() {
            }.getType();
            defectWrapperList = new Gson().fromJson(result, defectList);
            if (defectWrapperList == null) {
                defectWrapperList = new ArrayList<>();
            }

            // Contains Defect List
            for (DefectWrapper defectWrapper : defectWrapperList) {
                // A row from another workspace ends the loop and returns the session_expired text,
                // which onPostExecute treats as a logout.
                if (defectWrapper.getDefect().getWorkspace().getId() == workspaceId) {
                    if (defectWrapper.getDefect().getDeleted()) {
                        defectDb.deleteDefect(defectWrapper.getDefect().getId(), users.getUserConfig().getDefaultWorkspace().getId());
                    } else {
                        defectDb.saveDefectDetails(defectWrapper.getDefect(), users.getUserConfig().getDefaultWorkspace().getId());
                    }
                } else {
                    return mContext.getResources().getString(R.string.session_expired);
                }

            }

            // "success" means the page held at least one row; an empty page returns "false".
            return defectWrapperList != null && defectWrapperList.size() > 0 ? "success" : "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                logout(mContext);
                return;
            }

            // performDeletion runs for every other outcome, including an empty page.
            performDeletion();
            // With new rows the list is reread from the database. An empty page instead removes
            // the extra adapter item, updates the empty view and closes the dialog.
            if (s.equals("success")) {
                new GetFilterData().execute();
            } else {
                defectAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Runs after every filter change and restarts paging with the first 6 rows under the new
     * filter.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Resetting both bounds means the next load-more after a filter change asks for rows 6
            // to 12 again rather than continuing the old window.
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(0, uLimit, true);
            Cursor cursor = filterProcess.applyFilterCursor();
            defectWrapperList = defectDb.cursorToDefectList(cursor);
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // filterProcess.setVisibility runs before the adapter gets the filtered rows, and the
            // shared dialog opened in onPreExecute is closed last.
            filterProcess.setVisibility();
            defectAdapter.refreshList(defectWrapperList);
            setRecyclerView(recyclerView);
            defectAdapter.setLoaded();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * The hosting activity must implement this interface, as onAttach enforces; the instance is
     * passed to DefectAdapter, which reports the chosen defect and its adapter position through
     * it.
     */
    public interface DefectListClickListener {
        void onDefectListInteraction(DefectWrapper defectWrapper, int adapterPosition);
    }

}
