/*
 * Shows a paged, filterable list of test cases for the user's default workspace, backed by a local
 * database that is kept in step with a REST service. On creation it reads the first page from the
 * database, or downloads newer records when the local query reports none. Downloaded JSON is saved
 * by a background task, locally stored ids the server no longer returns are deleted, and the
 * visible list is rebuilt from the database through the filter drawer's cursor query. Scrolling to
 * the end widens the window six rows at a time, and pull-to-refresh, filter changes and local
 * broadcasts each re-enter the same download or reload paths. The row list, paging limits and
 * progress dialog are shared between the UI thread and the async tasks.
 */
package com.welvador.eyeagile.quality.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.ReqModuleDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.quality.adapter.TestCaseAdapter;
import com.welvador.eyeagile.quality.bean.TestCaseWrapper;
import com.welvador.eyeagile.quality.db.TestCasesDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements FilterProcess.FilterListener so that a change in the filter drawer calls back into
 * onFiltering.
 */
public class TestCaseListFragment extends Fragment implements FilterProcess.FilterListener{
    private RecyclerView recyclerView;
    private TestCaseAdapter testCaseAdapter;
    private DrawerLayout mDrawerLayout;
    /**
     * Current rows, replaced as a whole by the background tasks and then handed to the adapter;
     * its size decides whether the no-data view shows, and it is saved and restored with instance
     * state.
     */
    private List<TestCaseWrapper> testCaseWrapperList=new ArrayList<>();
    private Users user;
    private View view;
    private int workspaceId;
    private NavigationView filterView;
    private FilterProcess filterProcess;
    /**
     * Paging window bounds: they start at 6 and 0, grow by 6 on each load-more, and FilterAsync
     * resets them. GetFilterData queries from 0 up to uLimit, so a reload covers every page loaded
     * so far.
     */
    private int uLimit = 6, lLimit = 0;
    private SwipeRefreshLayout swipeToRefresh;
    private OnTestCaseListClickListener mListener;
    private TestCasesDB testCaseDb;
    private ProgressDialog progressDialog;
    private Activity mContext;
    private LinearLayout testCaseLegends;


    /**
     * The host activity must implement this to receive row taps; onAttach enforces it.
     */
    public interface OnTestCaseListClickListener {
        void onTestCaseListListInteraction(TestCaseWrapper testCaseWrapper);
    }

    /**
     * A true argument fetches records on the greater-than side of the stored mark, used for first
     * load and pull-to-refresh. False fetches the less-than side, used by load-more. The blocking
     * dialog appears only for the true case, when no swipe spinner is active and the dialog is not
     * already up.
     */
    public void downloadList(boolean testCase) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }
            if (testCase && !swipeToRefresh.isRefreshing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            if(testCase){
                downloadTestCases();
            } else{
                downloadListLt();
            }

        } else {
            // When offline nothing is requested: the spinner stops, the adapter's remove is called
            // and the no-data view is updated from the current list.
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
            testCaseAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    public void downloadListLt() {
        String allTestCases;

        // The stored mark for the less-than query comes from the database with false as the flag.
        // When there is none, 0 is used.
        String temp = testCaseDb.getLastTestCaseEntry(workspaceId,false);
        if (temp == null) {
            allTestCases = "rest/Testcase/searchMobApp?_s=modifiedTime=lt=time;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

            // String.replace is case-sensitive and replaces every lowercase "time". Here that
            // occurs only as the placeholder, since "modifiedTime" has a capital T. For example, a
            // mark of "12345" yields "modifiedTime=lt=12345". The request always asks for ulimit 6
            // and llimit 0.
            allTestCases = allTestCases.replace("time", "0");
        } else {
            allTestCases = "rest/Testcase/searchMobApp?_s=modifiedTime=lt=time;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

            allTestCases = allTestCases.replace("time", temp);
        }

        // On success the raw body goes to SaveDataInDb, which saves it and then refreshes the
        // list. On failure, a body equal to the session-expired text logs the user out; any other
        // body is shown as a toast. The swipe spinner is stopped in both cases.
        RequestHandler.getInstance(mContext).sendGetRequestAsync(allTestCases,new Callback() {
            @Override
            public void onResult(Object response, boolean isSuccess) {
                String textResponse = (String) response;
                if (isSuccess) {
                    try {
                        new SaveDataInDb().execute(textResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    testCaseAdapter.remove();
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(textResponse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }else{
                        Toast.makeText(mContext, textResponse, Toast.LENGTH_LONG).show();
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int longnum) {

            }

        });
    }

    public void downloadTestCases() {

        String allTestCases;

        // Same flow as downloadListLt, but it uses the mark stored under the true flag and a
        // greater-than condition. Here the spinner is stopped before the result is examined.
        String temp = testCaseDb.getLastTestCaseEntry(workspaceId,true);
        if (temp == null) {
            allTestCases = "rest/Testcase/searchMobApp?_s=modifiedTime=gt=time;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

            allTestCases = allTestCases.replace("time", "0");
        } else {
            allTestCases = "rest/Testcase/searchMobApp?_s=modifiedTime=gt=time;deleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";

            allTestCases = allTestCases.replace("time", temp);
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(allTestCases,new Callback() {
            @Override
            public void onResult(Object response, boolean isSuccess) {
                String textResponse = (String) response;
                swipeToRefresh.setRefreshing(false);
                if (isSuccess) {
                    try {
                        new SaveDataInDb().execute(textResponse);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    testCaseAdapter.remove();
                    if(progressDialog!=null && progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(textResponse)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }else{
                        Toast.makeText(mContext, textResponse, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int longnum) {

            }

        });
    }
    public void initializeView(View view) {



        recyclerView = (RecyclerView) view.findViewById(R.id.testCaseRecycler);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh always takes the newer-records path.
        swipeToRefresh.setOnRefreshListener(() -> downloadList(true));

        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        testCaseAdapter = new TestCaseAdapter(mContext,mListener, testCaseWrapperList, recyclerView,user);
        // The work is posted to the RecyclerView so the adapter change runs after the current
        // callback rather than inside it. On the first load-more, uLimit goes 6 to 12 and lLimit 0
        // to 6. If the database cannot supply that window, older records are downloaded; otherwise
        // the list is rebuilt from the database.
        testCaseAdapter.setOnLoadMoreListener(() -> recyclerView.post(() -> {
            testCaseAdapter.addItem();
            uLimit += 6;
            lLimit += 6;
            if (!testCaseDb.getAllTestCases(workspaceId, uLimit, lLimit)) {
                downloadList(false);
            } else {
                new GetFilterData().execute();
            }
        }));
        recyclerView.setAdapter(testCaseAdapter);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is taken from the attached activity; onCreate later sets it again from
        // getActivity().
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        if (context instanceof OnTestCaseListClickListener) {
            mListener = (OnTestCaseListClickListener) context;
        } else {
            // Attaching to a host that does not implement the listener fails at once instead of
            // failing later on a tap.
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        mContext = getActivity();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        // The user id comes from the activity's intent extra, defaulting to 0. The user's default
        // workspace then fixes workspaceId and the TestCasesDB instance for the fragment's
        // lifetime, so a user record must exist for that id.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        testCaseDb = new TestCasesDB(mContext,workspaceId);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating, so items from a previous screen do not stay. The
        // filter item opens the right-hand drawer and returns false so normal menu handling still
        // runs.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);

        MenuItem filter = menu.findItem(R.id.filter);
        filter.setVisible(true);
        filter.setOnMenuItemClickListener(menuItem -> {
            mDrawerLayout.openDrawer(Gravity.RIGHT);
            return false;
        });
        filter.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_testcase_list, container, false);
        // Order matters: setFilter binds the drawer and header that processFilter reads, and
        // initializeView creates the adapter that the load branches below use.
        setFilter();
        testCaseLegends = (LinearLayout) view.findViewById(R.id.testCaseLegends);
        initializeView(view);
        processFilter();
        // After recreation, the saved rows are shown without touching the database or network.
        // Otherwise the first page is read locally, or downloaded when the local query reports
        // nothing.
        if(savedInstanceState!=null){
            testCaseWrapperList = savedInstanceState.getParcelableArrayList("DATA");
            testCaseAdapter.refreshList(testCaseWrapperList);
        }else{

            if (!testCaseDb.getAllTestCases(workspaceId, uLimit, lLimit)) {
                downloadList(true);
            } else {
                refreshList();
            }
        }

        // Unregistering first keeps the receiver from being registered twice when the view is
        // created again.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("Test Cases"));
        return view;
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

    @Override
    public void onFiltering() {
        new FilterAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // swipeToRefresh is assigned only in initializeView, so it can still be null here.
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under "DATA", the key onCreateView reads back.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) testCaseWrapperList);
        super.onSaveInstanceState(outState);
    }

    public void performDeletion() {
        // Reconciles deletions by fetching every test case id from the server.
        String deletedUrl = "rest/Testcase/getAllTestcaseIds";
        RequestHandler.getInstance(mContext).sendGetRequestAsync(deletedUrl,new Callback() {
            @Override
            public void onResult(Object response, boolean isSuccess) {

                if (isSuccess) {
                    boolean isUpdate = false;

                    Iterable<Integer> dbTestCases = testCaseDb.getTestcaseIdsList(workspaceId);
                    Type integerListType = new TypeToken<List<Integer>>() {

                    }.getType();
                    List<Integer> serverTestCaseList = new Gson().fromJson(response.toString(), integerListType);
                    // Each local id missing from the server list is deleted locally. For example,
                    // local ids 1, 2, 3 against a server list of 1, 3 delete only 2.
                    for (int testcase : dbTestCases) {
                        if (!serverTestCaseList.contains(testcase)) {
                            isUpdate = true;
                            Logger.i("WatchlistFrag", "Deleting watchlist : " + testcase);
                            testCaseDb.deleteTestCase(testcase);

                        }
                    }
                    // The list is reloaded only when at least one row was removed.
                    if (isUpdate) {
                        refreshList();
                    }
                } else {
                    // Failures follow the same session-expired-or-toast rule as the download
                    // callbacks.
                    if (mContext.getResources().getString(R.string.session_expired).equals(response.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }else{
                        Toast.makeText(mContext, response.toString(), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int longnum) {

            }

        });
    }
    /*Set filter drawer items*/
    public void processFilter() {
        try {
            // Builds the drawer's filter set on the header installed by setFilter. An exception
            // leaves filterProcess null, and GetFilterData then skips its query.
            filterProcess = new FilterProcess("test_cases", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            // The workspace filter is fixed to the current workspace so queries stay within it.
            filterProcess.add(new Filter("workspace_id", workspaceId + ""));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            filterProcess.add(new Filter("creator_name", new ArrayList<>()));
            filterProcess.add(new Filter("status_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("module_name", new ArrayList<>()));
            List<String> exeType = new ArrayList<>();
            exeType.add("All");
            exeType.add("Manual");
            exeType.add("Automated");
            filterProcess.add(new Filter("exe_type", exeType));
            // The creator, status and module spinners start empty and are filled by ProcessFilter
            // in the background.
            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reload the list from the DB
     */
    public void refreshList() {
        try{
        // Showing the dialog is wrapped in a try so a failure to show it does not stop the reload
        // below.
        if(!progressDialog.isShowing()){
            progressDialog.show();
        }
        }catch (Exception e){
            e.printStackTrace();
        }
        new GetFilterData().execute();
    }

    /**
     * Set the Filter to the drawer
     */
    public void setFilter() {
        try {
            /**Drawer,filter NavigationView Bindings*/
            if (mContext != null) {
                // Binds the activity's drawer and navigation view, then swaps header 0 for the
                // test-case filter layout. Header 0 is therefore this fragment's header when
                // processFilter reads it. With no activity yet, nothing is bound.
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                View header = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.welvador.eyeagile.R.layout.test_case_drawer_filter, null);
                View oldHeader = filterView.getHeaderView(0);
                if (oldHeader != null) {
                    filterView.removeHeaderView(oldHeader);
                }
                filterView.addHeaderView(header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Show the no-data view when the list is empty
     */
    public void setRecyclerView(RecyclerView testCaseRecycler) {
        // An empty list turns the no-data view on; any rows turn it off.
        if (testCaseWrapperList.size() > 0) {
            Utils.noDataView(false, view, testCaseRecycler);
        } else {
            Utils.noDataView(true, view, testCaseRecycler);
        }
    }

    /**
     * Saves downloaded records off the UI thread and returns one of three strings: "success",
     * "false" or the session-expired text. onPostExecute branches on that string.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... jsonResponse) {
            String temp = jsonResponse[0];
            Type listType = new TypeToken<List<TestCaseWrapper>>() {}.getType();
            List<TestCaseWrapper> list = new Gson().fromJson(temp, listType);
            Iterator<TestCaseWrapper> iterator = list.iterator();
            while (iterator.hasNext()) {
                TestCaseWrapper s = iterator.next();
                // The first record from another workspace stops the loop and returns the
                // session-expired text, which leads to logout. Records handled before it stay
                // saved.
                if(s.getTestCase().getWorkspace().getId().intValue()!=workspaceId){
                    return mContext.getResources().getString(R.string.session_expired);
                }
                // Records flagged deleted are removed from the database and dropped from the list.
                // All others are upserted through saveTestCaseDetails.
                if (s.getTestCase().getDeleted() != null && s.getTestCase().getDeleted()) {
                    testCaseDb.deleteTestCase(s.getTestCase().getId());
                    iterator.remove();
                } else {
                    testCaseDb.saveTestCaseDetails(s);
                }

            }

            // "success" means at least one non-deleted record was saved. An empty response, or one
            // with only deleted records, gives "false".
            if(null != list && list.size()>0)
                return "success";

            return "false";
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Utils.logout(mContext);
                return;
            }
            // Deletion reconciliation runs after every other save result.
            performDeletion();
            // New rows trigger a reload from the database. Otherwise the adapter's remove is
            // called, the no-data view is updated and the dialog is closed.
            if(s.equals("success"))
                new GetFilterData().execute();
            else{
                testCaseAdapter.remove();
                setRecyclerView(recyclerView);
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        }

    }

    private class GetFilterData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Without a filter set up, the current list is left as it is.
            if (filterProcess != null) {
                // The lower bound is always 0 here, so the query returns every row up to uLimit
                // instead of only the newest page.
                filterProcess.setLimit(0, uLimit, true);
                testCaseWrapperList = testCaseDb.cursorToTestCaseList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonResponse) {
            super.onPostExecute(jsonResponse);
            // Runs on the UI thread. setLoaded lets the adapter fire load-more again.
            testCaseAdapter.refreshList(testCaseWrapperList);
            setRecyclerView(recyclerView);
            testCaseAdapter.setLoaded();
            if(progressDialog!=null && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Collects spinner options for the filter drawer in the background and applies them on the UI
     * thread.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {
        private List<String> moduleNameList;
        private ArrayList<Integer> idList;
        private ArrayList<String> stringList;
        private ArrayList<String> firstLastNameList;

        @Override
        protected Void doInBackground(Void... params) {
            Iterable<Users> userIterable = new UserDataDB(mContext).getUsersList(workspaceId);
            firstLastNameList = new ArrayList<>();
            firstLastNameList.add("All");
            for (Users users : userIterable) {
                // Users without both a first and a last name are left out. Html.fromHtml turns
                // stored HTML entities into plain text.
                if (users.getFirstname() != null && users.getLastname() != null) {
                    firstLastNameList.add(Html.fromHtml(users.getFirstname()).toString() + " " + Html.fromHtml(users.getLastname()).toString());
                }
            }

            // for testcases
            Iterable<com.welvador.eyeagile.idea.bean.Status> status = new StatusDataDB(mContext).getStatusList(user.getCustomer().getId(), "Testcase");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            // "All" is added only to the label list, so label index i+1 matches status id index i.
            stringList.add("All");
            if (status != null) {
                for (com.welvador.eyeagile.idea.bean.Status status1 : status) {
                    stringList.add(Html.fromHtml(status1.getDisplayName()).toString());
                    idList.add(status1.getId());
                }
            }

            // for test cases in filter
            moduleNameList = new ReqModuleDataDB(mContext).getRequirementModuleNameList(workspaceId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Applying the items here keeps the view updates on the UI thread.
            filterProcess.resetSpinnerItems("module_name", moduleNameList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
            filterProcess.resetSpinnerItems("creator_name", firstLastNameList);

        }
    }

    /**
     * Re-runs the filtered query after a filter change and restarts paging from the first page.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // The window is reset to 0 and 6, so a new filter always shows its first six rows.
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(lLimit, uLimit, true);
            testCaseWrapperList = testCaseDb.cursorToTestCaseList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // setVisibility is left to FilterProcess and runs before the new rows are shown.
            filterProcess.setVisibility();
            testCaseAdapter.refreshList(testCaseWrapperList);
            setRecyclerView(recyclerView);
            testCaseAdapter.setLoaded();
            progressDialog.dismiss();
        }


    }


    /**
     * Listens for the "Test Cases" action registered in onCreateView.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean isTestCase = intent.getBooleanExtra("Test Cases",false);
                // A true "TestCaseRefresh" extra downloads newer records. A true "Test Cases"
                // extra reloads from the database. When both are set, both run.
                if(intent.getBooleanExtra("TestCaseRefresh",false)){
                    downloadList(true);
                }

                if(isTestCase){
                    refreshList();
                }
            }
        }

    };
}
