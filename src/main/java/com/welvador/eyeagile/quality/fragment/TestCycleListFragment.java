/*
 * Shows the test cycles of the signed-in user's default workspace as a paged, filterable list,
 * backed by a local database that is synced from a REST endpoint. onCreate resolves the user and
 * workspace. onCreateView builds the filter drawer and the adapter, then either re-reads the
 * database or downloads. Each download ends in SaveDataInDb, which stores the rows and hands off
 * to GetFilterData. GetFilterData queries the database through filterProcess and pushes the result
 * to the adapter. The paging window uLimit/lLimit, testCycleWrapperList and the shared progress
 * dialog are read and written across these async steps, and a local broadcast can restart either
 * path.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.quality.adapter.TestCycleAdapter;
import com.welvador.eyeagile.quality.bean.TestCycleWrapper;
import com.welvador.eyeagile.quality.db.TestCycleCommentDB;
import com.welvador.eyeagile.quality.db.TestCycleDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the date picker's callback for the add dialog's date fields and as the filter drawer's
 * listener, whose onFiltering re-runs the query.
 */
public class TestCycleListFragment extends Fragment implements DatePickerDialog.OnDateSetListener, FilterProcess.FilterListener {

    /**
     * Captured once when the fragment is constructed, so a date field with no parseable text opens
     * the picker at that day, not necessarily today.
     */
    final Calendar now = Calendar.getInstance();
    private Activity mContext;
    private TestCycleListClickListener mListener;
    private List<TestCycleWrapper> testCycleWrapperList;
    private TestCycleAdapter testCycleAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeToRefresh;
    private TestCycleDB testCycleDb;
    private int workspaceId;
    private LinearLayout testCycleLeagends;
    /**
     * Upper bound of the paging window. It starts at one page of 6, loadMore adds 6, and
     * FilterAsync resets it. GetFilterData always loads rows 0..uLimit, so after two loadMore
     * calls the query covers 18 rows.
     */
    private int uLimit = 6;
    /**
     * Moves in step with uLimit (0, 6, 12, ...) but is only passed to getAllTestCycle; the filter
     * query itself always starts at 0.
     */
    private int lLimit = 0;
    private EditText edtStartDate,edtEndDate;
    /**
     * The field that the next onDateSet writes into; openDateDialog sets it just before showing
     * the picker.
     */
    private EditText edtPickerTarget;
    private ArrayAdapter<String> adapter;
    private ProgressDialog progressDialog;
    /**
     * Registered in onCreateView for the "Test Cycles" action. Both extras are checked
     * independently, so one intent can trigger a server download of newer rows and a plain
     * database re-query.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean TestCycle = intent.getBooleanExtra("Test Cycles", false);
                boolean TestCycleRefresh = intent.getBooleanExtra("TestCycleRefresh", false);
                if (TestCycleRefresh)
                    downloadList(true);
                if (TestCycle) {
                    refreshList();
                }
            }
        }
    };
    private Users user;
    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    private FilterProcess filterProcess;
    private View view;

    /**
     * isAdd true fetches records newer than the newest stored one (pull-to-refresh, first load,
     * broadcast). False fetches the next older page for load-more. Both downloads finish through
     * SaveDataInDb.
     */
    public void downloadList(boolean isAdd) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeToRefresh.isRefreshing())
                swipeToRefresh.setRefreshing(true);
            // The blocking dialog is only shown for a refresh when the swipe spinner is not
            // already visible, so the user never sees two progress indicators at once.
            if (isAdd && !swipeToRefresh.isRefreshing() && !progressDialog.isShowing())
                progressDialog.show();
            if (isAdd)
                downloadTestCycle();
            else
                downloadListLt();
        } else {
            // Offline: stops the spinner and calls testCycleAdapter.remove(), as every failed load
            // does, then switches the empty view based on the list already held.
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
            testCycleAdapter.remove();
            setRecyclerView(recyclerView);

        }
    }

    /**
     * Requests the page just older than the timestamp the database reports for flag false, newest
     * first. With nothing stored, the placeholder becomes 0. String.replace is case-sensitive, so
     * only the lowercase placeholder after "lt=" is replaced, and "modifiedTime" is left intact; a
     * stored value T yields "modifiedTime=lt=T".
     */
    public void downloadListLt() {
        String lastUpdateTime = testCycleDb.getLastTestCycleEntry(workspaceId, false);
        String url;
        if (lastUpdateTime == null) {
            url = "rest/Testcycle/searchMobApp?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", "0");
        } else {
            url = "rest/Testcycle/searchMobApp?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", lastUpdateTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object value, boolean result) {
                // On success the body is JSON handed to SaveDataInDb off the main thread. On
                // failure the value is a message, and a message equal to the session-expired
                // string logs the user out instead of being shown as a toast.
                String resultString = (String) value;
                if (result) {
                    try {
                        new SaveDataInDb().execute(resultString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    testCycleAdapter.remove();
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(resultString)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resultString, Toast.LENGTH_LONG).show();
                    }

                }
                // Runs after either branch, so the swipe spinner stops once the response arrives,
                // even while SaveDataInDb is still working.
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    public void downloadTestCycle() {
        // Same request shape as downloadListLt, but with "gt" and the database flag true, so only
        // records modified after the newest stored one come back.
        String lastUpdateTime = testCycleDb.getLastTestCycleEntry(workspaceId, true);
        String url;
        if (lastUpdateTime == null) {
            url = "rest/Testcycle/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", "0");
        } else {
            url = "rest/Testcycle/searchMobApp?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0".replace("time", lastUpdateTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object value, boolean result) {
                String resultString = (String) value;
                // Here the spinner is stopped before branching, unlike downloadListLt; the outcome
                // is the same because neither branch restarts it.
                swipeToRefresh.setRefreshing(false);
                if (result) {
                    try {
                        new SaveDataInDb().execute(resultString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    testCycleAdapter.remove();
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(resultString)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resultString, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }


    /**
     * Must run before any download or refresh, because those use swipeToRefresh and
     * testCycleAdapter. The adapter starts with the current list object, and later results are
     * pushed through refreshList.
     */
    public void initializeView(View view) {
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1,
                R.color.progress_2, R.color.progress_3);
        swipeToRefresh.setOnRefreshListener(() -> onRefreshSwipe());
        recyclerView = (RecyclerView) view.findViewById(R.id.testCycleRecycler);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        testCycleAdapter = new TestCycleAdapter(mContext, mListener, testCycleWrapperList, recyclerView);
        testCycleAdapter.setOnLoadMoreListener(() -> onLoadMore());
        recyclerView.setAdapter(testCycleAdapter);
        view.findViewById(R.id.testCycleAddBtn).setOnClickListener(v -> onAddClick(v));
    }

    /**
     * onRefresh swipe method
     */
    void onRefreshSwipe() {
        downloadList(true);
    }

    /**
     * Posts loading of the next page to the list
     */
    void onLoadMore() {
        // Posting runs loadMore on a later main-thread pass instead of inside the scroll callback
        // that reported the end of the list, so the adapter is not changed mid-scroll.
        recyclerView.post(() -> loadMore());
    }

    /**
     * load more method
     */
    void loadMore() {
        // The adapter gets addItem before the window grows; for example, the first call moves the
        // window to uLimit 12, lLimit 6. When the database check returns false, the next older
        // page is downloaded; otherwise the enlarged window is simply re-queried.
        testCycleAdapter.addItem();
        uLimit += 6;
        lLimit += 6;
        if (!testCycleDb.getAllTestCycle(workspaceId, uLimit, lLimit)) {
            downloadList(false);
        } else {
            new GetFilterData().execute();
        }
    }

    /**
     * add click method
     */
    void onAddClick(View v) {
        showDialog();
    }

    /**
     * start date click
     */
    void onStartDateClick(View view) {
        openDateDialog(edtStartDate);
    }

    /**
     * end date click
     */
    void onEndDateClick(View view){
        openDateDialog(edtEndDate);
    }

    @Override
    public void onAttach(Context context) {
        // The host activity must implement TestCycleListClickListener, or attaching fails with a
        // RuntimeException; the listener is later handed to the adapter.
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mContext = (Activity) context;
        }
        if (context instanceof TestCycleListClickListener) {
            mListener = (TestCycleListClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The user id comes from the hosting activity's intent (0 if absent). The lookup must
        // return a user with a default workspace, since workspaceId and testCycleDb are derived
        // from it and every query and URL depends on them.
        mContext = getActivity();
        testCycleWrapperList = new ArrayList<>();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        Intent intent = mContext.getIntent();
        int userId = intent.getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        user = userDB.getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        testCycleDb = new TestCycleDB(mContext, workspaceId);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first makes the fragment's menu replace, not add to, whatever is already in the
        // menu.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem item = menu.findItem(R.id.filter);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false leaves the click unconsumed, so it still reaches
                // onOptionsItemSelected, which refills the spinners while the drawer opens.
                return false;
            }
        });
        item.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflaters, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflaters.inflate(R.layout.fragment_testcycle_list, container, false);
        // Order matters: setFilter finds the drawer and installs the header that processFilter
        // reads, and initializeView creates the adapter before any load touches it.
        setFilter();
        testCycleLeagends = (LinearLayout) view.findViewById(R.id.testCycleLeagends);
        initializeView(view);
        processFilter();
        // After a configuration change the saved list is shown as is; otherwise the database check
        // decides between an initial download and a local query.
        if (savedInstanceState != null) {
            testCycleWrapperList = savedInstanceState.getParcelableArrayList("DATA");
            testCycleAdapter.refreshList(testCycleWrapperList);
        } else {
            if (!testCycleDb.getAllTestCycle(workspaceId, uLimit, lLimit)) {
                downloadList(true);
            } else {
                refreshList();
            }
        }
        // Unregistering first keeps a recreated view from registering the same receiver twice,
        // since onDestroy unregisters only once per fragment.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("Test Cycles"));
        return view;
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so monthOfYear 2 becomes 3, giving "day-3-year" before
        // conversion to the user's date format.
        String date = "" + dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        if (edtPickerTarget != null)
            edtPickerTarget.setText(Utils.getDateInString(date, user.getUserConfig().getDateFormat()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /*Call when filter apply*/
    @Override
    public void onFiltering() {
        new FilterAsync().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before the drawer is used, the sprint and status spinners are rebuilt from the database
        // so they reflect freshly synced data.
        if (item.getItemId() == R.id.filter) {
            if (filterProcess != null)
                resetSpinnerItems();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Stores the displayed list for onCreateView to restore; the list is cast to ArrayList and
        // its elements must be Parcelable.
        bundle.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) testCycleWrapperList);
        super.onSaveInstanceState(bundle);
    }

    public void performDeletion() {
        // Fetches every test cycle id the server still has for this workspace and deletes each
        // locally stored id absent from that list. The database is re-queried only if something
        // was actually deleted.
        String url = "rest/Testcycle/testCycleIdsByWorkspace/workspaceId".replace("workspaceId", "" + workspaceId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object value, boolean result) {
                if (result) {
                    List<Integer> dbIdList = testCycleDb.getTestCycleListIds(workspaceId);
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> serverIdList = new Gson().fromJson(value.toString(), type);

                    boolean isModified = false;
                    for (int index : dbIdList) {
                        // serverIdList holds Integer objects from Gson, so the int is boxed and
                        // compared with equals, not by reference.
                        if (!serverIdList.contains(index)) {
                            Logger.i("WatchlistFrag", "Deleting watchlist : " + index);
                            testCycleDb.delete(index);
                            isModified = true;
                        }
                    }
                    if (isModified)
                        refreshList();
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(value.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, value.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /*Process the filter*/
    public void processFilter() {
        try {
            // Needs setFilter to have run, since it reads filterView and mDrawerLayout. The
            // workspace filter is fixed to the current workspace, and the sprint and status
            // filters start empty until resetSpinnerItems fills them. Any exception leaves
            // filterProcess null, in which case GetFilterData keeps the old list.
            filterProcess = new FilterProcess("test_cycle", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            filterProcess.add(new Filter("workspace_id", workspaceId + ""));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            filterProcess.add(new Filter("sprint", new ArrayList<>()));
            filterProcess.add(new Filter("status_id",true,new ArrayList<>(),new
                    ArrayList<>()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refresh List
     */
    public void refreshList() {
        try {
            // Shown here and dismissed by GetFilterData's onPostExecute; a failure to show is
            // logged and the query still runs.
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new GetFilterData().execute();
    }

    /**
     * Reset the filter spinners according to the values in the database
     */
    public void resetSpinnerItems() {
        // Sprint names come from the stored test cycles, so only sprints that have cycles appear.
        List<String> sprints = testCycleDb.getAllSprintName(workspaceId);
        filterProcess.resetSpinnerItems("sprint", sprints);

        StatusDataDB statusDb = new StatusDataDB(mContext);
        Iterable<Status> statuses = statusDb.getStatusList(user.getCustomer().getId(), "TestCycle");
        List<String> nameStatuses = new ArrayList<>();
        List<Integer> names = new ArrayList<>();
        // The labels get a leading "All" that has no id, so the two lists differ in length by one:
        // statuses with ids 4 and 7 give labels [All, first, second] and ids [4, 7]. Html.fromHtml
        // strips markup from each display name.
        nameStatuses.add("All");
        if (statuses != null) {
            for (Status status : statuses) {
                nameStatuses.add(Html.fromHtml(status.getDisplayName()).toString());
                names.add(status.getId());
            }
        }
        filterProcess.resetSpinnerItems("status_id", nameStatuses,
                names);
    }

    /*Set up the filter drawer header*/
    public void setFilter() {
        // Swaps drawer header 0 for the test cycle filter layout each time the view is created, so
        // headers do not pile up across recreations. Does nothing if the fragment is not attached.
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = inflater.inflate(R.layout
                        .test_cycle_drawer_filter, null);
                View filter = filterView.getHeaderView(0);
                if (filter != null)
                    filterView.removeHeaderView(filter);
                filterView.addHeaderView(headerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // An empty list switches to the no-data view, and any rows switch back to the list.
        if (testCycleWrapperList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    /**
     * Show Date Dialog
     *
     * @param editText edit text
     */
    private void openDateDialog(EditText editText) {
        edtPickerTarget = editText;
        // The field's text is converted to a day-month-year string separated by dashes and split
        // at the first and last dash. For example, "7-11-Y" gives day 7, zero-based month 10 and
        // year Y. An empty result falls back to the captured now.
        String appDateFormat = Utils.getFormattedDate(editText.getText().toString(), user.getUserConfig().getDateFormat());
        int day, month, year;
        if (!"".equals(appDateFormat)) {
            int indexOfSlash = appDateFormat.indexOf("-");
            int lastIndexOfSlash = appDateFormat.lastIndexOf("-");
            day = Integer.parseInt(appDateFormat.substring(0, indexOfSlash));
            month = Integer.parseInt(appDateFormat.substring(indexOfSlash + 1, lastIndexOfSlash)) - 1;
            year = Integer.parseInt(appDateFormat.substring(lastIndexOfSlash + 1, appDateFormat.length()));
        } else {
            day = now.get(Calendar.DAY_OF_MONTH);
            month = now.get(Calendar.MONTH);
            year = now.get(Calendar.YEAR);
        }
        DatePickerDialog dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(
                TestCycleListFragment.this,
                year,
                month,
                day);
        dpd.show(mContext.getFragmentManager(), "Datepickerdialog");
    }

    /**
     * add dialog
     */
    public void showDialog() {
        // Builds the add-test-cycle dialog each time it opens, so edtStartDate and edtEndDate
        // always point at the current dialog's fields when a date is picked.
        ViewGroup dialogViewContainer = (ViewGroup) LayoutInflater.from(mContext)
                .inflate(R.layout.add_testcycle_layout, null);
        android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(mContext, R.style.AppCompatAlertDialogStyle)
                .setView(dialogViewContainer)
                .create();
        String[] ITEMS = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5", "Item 6"};
        adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaterialSpinner spinSprint = (MaterialSpinner) dialogViewContainer.findViewById(R.id.spinSprint);
        spinSprint.setAdapter(adapter);
        spinSprint.setAdapter(adapter);
        edtEndDate=(EditText) dialogViewContainer.findViewById(R.id.edtEndDate);
        edtStartDate=(EditText) dialogViewContainer.findViewById(R.id.edtStartDate);
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                onDialogShow(dialog);
            }
        });
        edtStartDate.setOnClickListener((View v)-> onStartDateClick(v));
        edtEndDate.setOnClickListener((View v) -> onEndDateClick(v));
        alertDialog.show();
    }

    /**
     * Called when the add dialog is shown; nothing to do.
     *
     * @param dialog the shown dialog
     */
    static void onDialogShow(DialogInterface dialog) {

    }

    /**
     * Implemented by the host activity and passed to TestCycleAdapter, which reports the chosen
     * TestCycleWrapper through it.
     */
    public interface TestCycleListClickListener {
        void onTestCycleListInteraction(TestCycleWrapper wrapper);
    }

    /**
     * Re-reads rows 0..uLimit from the database with the active filters and replaces the list
     * wholesale, then, on the main thread, updates the adapter and empty view. setLoaded lets the
     * adapter request the next page again, and the progress dialog is dismissed.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            // Without a filterProcess, no query runs and the previous list is redisplayed
            // unchanged.
            if (filterProcess != null) {
                filterProcess.setLimit(0, uLimit, true);
                testCycleWrapperList = testCycleDb.cursorToTestCycleList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            testCycleAdapter.refreshList(testCycleWrapperList);
            setRecyclerView(recyclerView);
            testCycleAdapter.setLoaded();
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }

    /**
     * SaveDataInDb Asynctask
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // Parses the JSON array of wrappers; an unparseable-to-null body reports "false".
            String resultString = params[0];
            Type type = new TypeToken<List<TestCycleWrapper>>() {
            }.getType();
            List<TestCycleWrapper> wrapperList = new Gson().fromJson(resultString, type);
            if (wrapperList == null)
                return "false";
            for (TestCycleWrapper wrapper : wrapperList) {
                // Each wrapper must belong to the current workspace. The first one that does not
                // stops the loop and returns the session-expired string, and wrappers saved before
                // it stay in the database.
                if (wrapper.getTestCycle().getWorkspace().getId() == workspaceId) {
                    testCycleDb.saveTestCycleDetails(wrapper);
                    if (wrapper.getComments() != null && wrapper.getComments().size() > 0) {
                        for (Comment comment : wrapper.getComments()) {
                            // Comments are stored per test cycle id, tagged with the InProgress
                            // tab status and the current workspace.
                            new TestCycleCommentDB(mContext).saveComments(comment, String.valueOf(wrapper.getTestCycle().getId()), TabStatus.InProgress.toString(), workspaceId);
                        }
                    }
                } else {
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }

            // An empty array reports "false", so a download that returns nothing takes the same
            // path as a failure.
            if (wrapperList != null && wrapperList.size() > 0) {
                return "success";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A session-expired result logs out and then also falls through to the non-success
            // branch below, which clears the adapter state and dismisses the dialog.
            if (result.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                Utils.logout(mContext);
            }
            // Only a non-empty save re-queries the database; GetFilterData then dismisses the
            // dialog.
            if (result.equals("success")) {
                new GetFilterData().execute();
            } else {
                testCycleAdapter.remove();
                setRecyclerView(recyclerView);
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Runs after the user applies a filter. It resets the paging window to the first page of 6, so
     * a new filter always starts from the top, and replaces the list with the filtered rows.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(0, uLimit, true);
            testCycleWrapperList = testCycleDb.cursorToTestCycleList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // setVisibility lets filterProcess update its own views before the list is shown; the
            // dialog shown in onPreExecute is dismissed unconditionally.
            filterProcess.setVisibility();
            testCycleAdapter.refreshList(testCycleWrapperList);
            setRecyclerView(recyclerView);
            testCycleAdapter.setLoaded();
            progressDialog.dismiss();
        }
    }

}
