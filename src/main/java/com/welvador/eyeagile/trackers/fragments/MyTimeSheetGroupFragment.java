/*
 * Shows the signed-in user's time-sheet groups for their default workspace as a paged, filterable
 * list and keeps a local database in step with the server. onCreateView builds the filter drawer,
 * list and swipe-refresh, then fills the list from the database through GetFilterData, or
 * downloads first when the database check returns false. A download goes through downloadListGT
 * (records modified after the newest local one) or downloadListLt (records modified before the
 * oldest, for paging). SaveDataInDb then stores the JSON, performDeletion prunes rows the server
 * no longer lists, and GetFilterData re-reads the filtered rows into the adapter. The page window,
 * timeSheetWrapperList and the progress dialog are shared by these background tasks and network
 * callbacks.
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
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.trackers.adapter.MyTimeSheetGroupAdapter;
import com.welvador.eyeagile.trackers.bean.TimeSheetDeleteWrapper;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroupWrapper;
import com.welvador.eyeagile.trackers.db.TimeSheetDB;
import com.welvador.eyeagile.trackers.db.TimeSheetGroupDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyTimeSheetGroupFragment extends Fragment implements FilterProcess.FilterListener {

    /**
     * Host activity, set in onAttach and cleared in onDetach; handed to the adapter so item taps
     * reach the activity.
     */
    private MyTimeSheetClickListener mListener;
    private RecyclerView recyclerView;
    private MyTimeSheetGroupAdapter myTimeSheetGroupAdapter;
    private Activity mContext;
    /**
     * Replaced as a whole rather than edited: GetFilterData and FilterAsync assign a fresh list
     * from a background thread, and onCreateView assigns the one restored from saved state.
     */
    private List<TimeSheetGroup> timeSheetWrapperList = new ArrayList<>();
    /**
     * uLimit and lLimit form the database page window, starting at 0..6. Each loadMore adds 6 to
     * both, so after two loads lLimit is 12 and uLimit 18. FilterAsync puts them back to 0 and 6.
     */
    private int uLimit = 6;
    private int lLimit = 0;
    private TimeSheetGroupDB timeSheetGroupDB;
    /**
     * Created in onCreate as non-cancelable; shown and dismissed by several tasks and callbacks,
     * so most dismiss calls first check isShowing.
     */
    private ProgressDialog progressDialog;
    private Users users;
    private View view;
    private NavigationView filterView;
    /**
     * Built in processFilter; if that method throws before assigning it, the field stays null and
     * GetFilterData then leaves the list as it was.
     */
    public FilterProcess filterProcess;
    /**
     * Id of the user's default workspace, read once in onCreate; scopes every database query and
     * is checked against each downloaded group.
     */
    private int workspaceId;
    private DrawerLayout mDrawerLayout;
    private LinearLayout timeSheetLegends;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Any exception from showing the dialog is caught and printed so the reload still runs;
     * GetFilterData dismisses the dialog when it finishes.
     */
    private void refreshList() {
        try{
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        new GetFilterData().execute();

    }
    public MyTimeSheetGroupFragment() {
        // Required empty public constructor
    }

    /**
     * Reloads only when the intent carries the boolean extra TimeSheetRefresh set to true; a
     * missing extra reads as false and is ignored.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null && intent.getBooleanExtra("TimeSheetRefresh",false)) {
                refreshList();
            }
        }
    };

    /**
     * The host must implement MyTimeSheetClickListener, otherwise attaching fails with a
     * RuntimeException whose message names OnTaskListClick.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            mContext = (Activity) context;
        }
        if (context instanceof MyTimeSheetClickListener) {
            mListener = (MyTimeSheetClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read again from getActivity, so it is set even when onAttach received a non-Activity
        // context.
        mContext = this.getActivity();

        timeSheetGroupDB = new TimeSheetGroupDB(mContext);
        // Relies on the activity's intent carrying "user_id"; when it is absent the lookup uses 0.
        int id = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(id);

        // users and workspaceId must be set here, since onCreateView's filter setup and first load
        // both read them.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items the activity already added, so only idea_menu's items
        // appear.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem item = menu.findItem(R.id.filter);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false leaves the click unconsumed, so the normal options-item dispatch
                // still runs after the drawer opens.
                return false;
            }
        });
        item.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timesheet_group_list, container, false);
        // Must run before processFilter below, which reads the mDrawerLayout and filterView fields
        // that this call fills in.
        setFilter();

        timeSheetLegends = (LinearLayout)view.findViewById(R.id.timeSheetLegends);
        recyclerView = (RecyclerView) view.findViewById(R.id.timesheetRecycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter starts with the same list object this fragment holds; later loads pass new
        // lists through refreshList.
        myTimeSheetGroupAdapter = new MyTimeSheetGroupAdapter(mContext, timeSheetWrapperList, mListener, recyclerView,users);
        myTimeSheetGroupAdapter.setOnLoadMoreListener(() -> postToRecycler());
        recyclerView.setAdapter(myTimeSheetGroupAdapter);

        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh asks the server for records newer than the latest local one.
        swipeRefresh.setOnRefreshListener(() -> refreshFromServer());

        processFilter();

        // After a configuration change, the saved list is shown directly with no database read or
        // download.
        if (savedInstanceState != null) {
            timeSheetWrapperList = savedInstanceState.getParcelableArrayList("DATA");
            myTimeSheetGroupAdapter.refreshList(timeSheetWrapperList);
        } else if (!timeSheetGroupDB.getAllTimeSheetGroup(workspaceId,uLimit, lLimit,users.getUserid())) {
            downloadTimeSheet(true);
        } else {
            refreshList();
        }

        //Reload the list when a "TimeSheetRefresh" broadcast arrives
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("TimeSheetRefresh"));
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister since the fragment is being destroyed.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Called through FilterListener, registered in processFilter, whenever the filter selection
     * changes.
     */
    @Override
    public void onFiltering() {
        new FilterAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the pull spinner so it is not left spinning when the fragment returns.
        if(swipeRefresh!=null){
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    /**
     * Must be implemented by the host activity; receives the group behind a tapped row.
     */
    public interface MyTimeSheetClickListener {
        void onMyTimeSheetListInteraction(TimeSheetGroup item);
    }

    /**
     * isFromGt true fetches newer records (first load and pull-to-refresh); false fetches an older
     * page for load-more.
     */
    public void downloadTimeSheet(boolean isFromGt) {
        if (Utils.isNetworkAvailable(mContext)) {
            // This branch sets the spinner only when it is already showing, so it leaves a stopped
            // spinner off.
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }

            // The modal dialog appears only for newer-record downloads with no pull spinner
            // showing, so paging and pull-to-refresh do not also block the screen.
            if (isFromGt && !swipeRefresh.isRefreshing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }

            if (isFromGt) {
                downloadListGT();

            } else {
                downloadListLt();
            }
        } else {
            // Offline: a toast, the spinner stops, the adapter's remove is called as when any load
            // ends without data, and the empty view is updated.
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
            myTimeSheetGroupAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    public void downloadListGT() {

        // Newest local modification time in this workspace; when there is none, "0" goes into the
        // query so every record modified after 0 is requested.
        String modifiedTime = timeSheetGroupDB.getLastTimeSheetEntry(workspaceId, true);
        String url = null;
        if (modifiedTime == null) {
            // The query fixes server paging at ulimit=10, llimit=0 and orders by wsId then
            // modifiedTime, descending.
            url = "rest/TimeSheetGroup/search?_s=creator.userid==$userId;workspace.id==$workspaceId;modifiedTime=gt=$modifiedTime&orderBy=wsId&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0".replace("$modifiedTime", "0").replace("$userId", users.getUserid() + "").replace("$workspaceId", users.getUserConfig().getDefaultWorkspace().getId() + "");
        } else {
            url = "rest/TimeSheetGroup/search?_s=creator.userid==$userId;workspace.id==$workspaceId;modifiedTime=gt=$modifiedTime&orderBy=wsId&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0".replace("$modifiedTime", modifiedTime).replace("$userId", users.getUserid() + "").replace("$workspaceId", users.getUserConfig().getDefaultWorkspace().getId() + "");
        }
        // On success the JSON body goes to SaveDataInDb; on failure the load ends and the user is
        // either logged out (session-expired text) or shown the server's text.
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object obj, boolean status) {
                String resultString = (String) obj;
                // The spinner stops here before either branch, whereas downloadListLt stops it
                // after handling the result.
                swipeRefresh.setRefreshing(false);
                if (status) {
                    try {
                        new SaveDataInDb().execute(resultString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    myTimeSheetGroupAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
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

    public void downloadListLt() {
        // Passing false asks for the other end of the local range, and the lt= filter requests
        // records modified before it, paging backward.
        String modifiedTime = timeSheetGroupDB.getLastTimeSheetEntry(workspaceId, false);

        String url = null;
        if (modifiedTime == null) {
            url = "rest/TimeSheetGroup/search?_s=creator.userid==$userId;workspace.id==$workspaceId;modifiedTime=lt=$modifiedTime&orderBy=wsId&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0".replace("$modifiedTime", "0").replace("$userId", users.getUserid() + "").replace("$workspaceId", users.getUserConfig().getDefaultWorkspace().getId() + "");
        } else {
            url = "rest/TimeSheetGroup/search?_s=creator.userid==$userId;workspace.id==$workspaceId;modifiedTime=lt=$modifiedTime&orderBy=wsId&orderBy=modifiedTime&orderType=desc&ulimit=10&llimit=0".replace("$modifiedTime", modifiedTime).replace("$userId", users.getUserid() + "").replace("$workspaceId", users.getUserConfig().getDefaultWorkspace().getId() + "");
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object obj, boolean status) {
                String resultString = (String) obj;
                if (status) {
                    try {

                        new SaveDataInDb().execute(resultString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    myTimeSheetGroupAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(resultString)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, resultString, Toast.LENGTH_LONG).show();
                    }
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int count) {

            }
        });

    }

    void postToRecycler() {
        // Deferring through post makes loadMore's adapter changes run after the current callback
        // returns rather than inside it.
        recyclerView.post(() -> loadMore());
    }

    // Loads the next page from the database, or from the server when the database has no more
    void loadMore() {
        // The adapter's addItem runs before the data is fetched; each outcome later ends the load
        // through refreshList and setLoaded, or remove.
        myTimeSheetGroupAdapter.addItem();
        uLimit = uLimit + 6;
        lLimit = lLimit + 6;
        // The wider window is checked against the database; a false result moves on to downloading
        // older records.
        if (!timeSheetGroupDB.getAllTimeSheetGroup(workspaceId, uLimit, lLimit,users.getUserid())) {
            downloadTimeSheet(false);
        } else {
            new GetFilterData().execute();
        }
    }

    public void setRecyclerView(RecyclerView recyclerViewDetail) {
        // Switches between the list and the no-data view by the size of the current list.
        if (timeSheetWrapperList.size() > 0) {
            Utils.noDataView(false, view, recyclerViewDetail);
        } else {
            Utils.noDataView(true, view, recyclerViewDetail);
        }
    }

    void refreshFromServer() {
        downloadTimeSheet(true);
    }

    /**
     * Parses the server JSON into TimeSheetGroupWrapper objects off the main thread and saves each
     * group. The result is "success" for a non-empty list, "false" for an empty or null one, or
     * the session-expired text.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... param) {
            String resultString = param[0];

            Gson gson = new Gson();
            Type listType = new TypeToken<List<TimeSheetGroupWrapper>>() {
            }.getType();
            // Gson returns null for empty input, which the null checks below turn into "false".
            List<TimeSheetGroupWrapper> ideaGroupWrappers = gson.fromJson(resultString, listType);
            if (ideaGroupWrappers != null) {
                for (TimeSheetGroupWrapper ideaGroupWrapper : ideaGroupWrappers) {
                    // Groups are saved in order; the first one from a different workspace stops
                    // the loop, leaving earlier groups saved and later ones skipped.
                    if (ideaGroupWrapper.getTimesheetgroup().getWorkspace().getId() == workspaceId) {
                        timeSheetGroupDB.saveTimeSheetGroupDetails(ideaGroupWrapper.getTimesheetgroup(), 0, null);
                    } else {
                        return mContext.getResources().getString(R.string.session_expired);
                    }
                }
            }
            if (ideaGroupWrappers != null) {
                if (ideaGroupWrappers.size() > 0) {
                    return "success";
                } else {
                    return "false";
                }
            }
            return "false";

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Compared ignoring case with the session-expired text produced in doInBackground;
            // this path logs out and skips pruning and reload.
            if (result.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }

            // Runs after every other save result, so local records the server no longer lists
            // are pruned on each download.
            performDeletion();

            // Only a non-empty save reloads the list from the database; "false" ends the load and
            // refreshes the empty view.
            if (result.equals("success")) {
                new GetFilterData().execute();
            } else {
                myTimeSheetGroupAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Re-runs the current filters from the first page: the window goes back to 0..6 and the
     * filtered cursor replaces the list.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Shown unconditionally here; onPostExecute dismisses it.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            lLimit = 0;
            uLimit = 6;
            // Writes the shared list from a background thread; the adapter only sees it in
            // onPostExecute.
            timeSheetWrapperList = timeSheetGroupDB.cursorToTimeSheetList(filterProcess.applyFilterCursor());

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            filterProcess.setVisibility();
            myTimeSheetGroupAdapter.refreshList(timeSheetWrapperList);
            setRecyclerView(recyclerView);
            // setLoaded lets the adapter request another page after this reload.
            myTimeSheetGroupAdapter.setLoaded();
            progressDialog.dismiss();
        }
    }

    /**
     * Asks the server for all current time sheet and group ids and deletes local records missing
     * from those lists; the list reloads only if something was deleted.
     */
    public void performDeletion(){
        String url = "rest/TimeSheet/getTimesheetAndGroupIds".replace("workspaceId", "" + workspaceId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object obj, boolean status) {
                if (status) {
                    TimeSheetDeleteWrapper timeSheetDeleteWrapper = new Gson().fromJson(obj.toString(), TimeSheetDeleteWrapper.class);
                    if (timeSheetDeleteWrapper != null) {
                        // When the group id list is absent, no pruning is done for groups or for
                        // time sheets.
                        if (timeSheetDeleteWrapper.getTimeSheetGroup() != null) {

                            boolean delete = false;

                            // Only groups of this workspace are compared, so local groups of other
                            // workspaces are kept.
                            List<Integer> groups = timeSheetGroupDB.getTimeSheetListIds(workspaceId);
                            for (int i : groups) {
                                if (!timeSheetDeleteWrapper.getTimeSheetGroup().contains(i)) {
                                    Logger.i("TimeSheet", "Deleting TimeSheetGroup : " + i);
                                    timeSheetGroupDB.delete(i, workspaceId);
                                    delete = true;
                                }
                            }
                            TimeSheetDB timeSheetDB = new TimeSheetDB(mContext);
                            // Time sheet ids are read without a workspace argument and checked
                            // against the server's time sheet id list.
                            List<Integer> record = timeSheetDB.getTimeSheetListIds();
                            for (int i : record) {
                                if (!timeSheetDeleteWrapper.getTimeSheet().contains(i)) {
                                    Logger.i("TimeSheet", "Deleting TimeSheet : " + i);
                                    timeSheetDB.delete(i);
                                    delete = true;
                                }
                            }
                            // Example: local groups 4, 7 and 9 against server ids 4 and 9 delete
                            // group 7, set delete to true and reload.
                            if (delete) {
                                refreshList();
                            }

                        }
                    }
                }else {
                    // Failure handling matches the downloads: session-expired text logs out, any
                    // other text is shown as a toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(obj.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, obj.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Registers the drawer filters keyed by name, wsid, workspace_id, user_id, start_date, creator
     * and status_id. The workspace_id and user_id filters carry fixed values that keep results to
     * the current user and workspace. The whole body sits in one try, so a failure leaves only the
     * filters added before it.
     */
    public void processFilter() {
        try {
            setHasOptionsMenu(true);
            // Reads filterView and mDrawerLayout, so setFilter must have run first; a null
            // filterView throws here and no filters are built.
            filterProcess = new FilterProcess("time_sheet_group", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);

            Filter nameAndIdFilter = new Filter("name");
            filterProcess.add(nameAndIdFilter);

            Filter workspaceFilter = new Filter("wsid");
            filterProcess.add(workspaceFilter);

            Filter workspaceIdFilter = new Filter("workspace_id", workspaceId + "");
            filterProcess.add(workspaceIdFilter);

            Filter currentUserFilter = new Filter("user_id", this.users.getUserid() + "");
            filterProcess.add(currentUserFilter);

            // The first entry, "All", is followed by week, quarter, month and year ranges from
            // string resources.
            List<String> dateFilterValues = new ArrayList<>();
            dateFilterValues.add("All");
            dateFilterValues.add(mContext.getResources().getString(R.string.this_week));
            dateFilterValues.add(mContext.getResources().getString(R.string.this_quarter));
            dateFilterValues.add(mContext.getResources().getString(R.string.this_month));
            dateFilterValues.add(mContext.getResources().getString(R.string.this_year));
            Filter startDateFilter = new Filter("start_date", dateFilterValues, true);
            filterProcess.add(startDateFilter);

            UserDataDB timeSheetUserDB = new UserDataDB(mContext);
            List<Users> users = timeSheetUserDB.getUsersList(workspaceId);
            List<String> usersName = new ArrayList<>();
            usersName.add("All");
            for (Users e : users)
                if (e.getFirstname() != null && e.getLastname() != null) {
                    usersName.add(Html.fromHtml(e.getFirstname()).toString() + " " + Html.fromHtml(e.getLastname()).toString());
                }
            Filter userFilter = new Filter("creator", usersName);
            filterProcess.add(userFilter);

                StatusDataDB statusDataDB = new StatusDataDB(mContext);
                // Statuses of type TimeSheet for the user's customer; a null result leaves only
                // "All".
                List<Status> statuses = statusDataDB.getStatusList(this.users.getCustomer().getId(),"TimeSheet");
                List<String> statusName = new ArrayList<>();
                List<Integer> statusId = new ArrayList<>();
                statusName.add("All");
                if (statuses != null) {
                    for (Status e : statuses) {
                        statusName.add(Html.fromHtml(e.getDisplayName()).toString());
                        statusId.add(e.getId());
                    }
                }
                // statusName holds "All" while statusId does not, so name at index i matches id at
                // index i minus 1; for example the second name pairs with the first id.
                Filter ideaSourceFilter = new Filter("status_id",true, statusName, statusId);
                filterProcess.add(ideaSourceFilter);

        } catch (Exception je) {
            je.printStackTrace();
        }
    }

    /**
     * Finds the drawer and navigation view in the host activity and replaces the navigation header
     * with the time-sheet filter layout, with its creator row hidden. With a null mContext nothing
     * is set.
     */
    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = inflater.inflate(R.layout.time_sheet_case_drawer_filter, null);
                View customerLL = v.findViewById(R.id.creatorLL);
                customerLL.setVisibility(View.GONE);
                View headerLayout = filterView.getHeaderView(0);
                // Removing the existing header first keeps exactly one filter header, which
                // processFilter then reads back with getHeaderView(0).
                if (headerLayout != null) {
                    filterView.removeHeaderView(headerLayout);
                }
                filterView.addHeaderView(v);

            }
        } catch (Exception je) {
            je.printStackTrace();
        }

    }

    /**
     * Reloads the list from the filtered database cursor off the main thread, then refreshes the
     * adapter and empty view and closes the dialog. Every successful load path ends here.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            if (filterProcess != null) {
                timeSheetWrapperList = timeSheetGroupDB.cursorToTimeSheetList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            myTimeSheetGroupAdapter.refreshList(timeSheetWrapperList);
            setRecyclerView(recyclerView);
            myTimeSheetGroupAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The "DATA" key is what onCreateView restores; the list is cast to ArrayList to be
        // stored.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) timeSheetWrapperList);
        super.onSaveInstanceState(outState);
    }
}
