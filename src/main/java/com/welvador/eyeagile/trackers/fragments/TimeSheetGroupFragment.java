/*
 * Shows a user's team time-sheet groups in a swipe-refreshable list, keeping a local database
 * between the server and the screen. A pull-to-refresh or the fragment becoming visible downloads
 * the groups; SaveDataInDb parses and stores them off the main thread. GetFilterData or
 * onFiltering then re-reads the stored rows through the current FilterProcess and hands them to
 * the adapter. The filter drawer works only after setFilter has replaced the navigation header and
 * processFilter has built the filters on top of it. A local broadcast can also trigger a re-read
 * without a download.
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
import com.welvador.eyeagile.trackers.adapter.TimeSheetGroupAdapter;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroup;
import com.welvador.eyeagile.trackers.bean.TimeSheetGroupWrapper;
import com.welvador.eyeagile.trackers.db.TimeSheetGroupDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class TimeSheetGroupFragment extends Fragment implements FilterProcess.FilterListener {

    private Activity mContext;
    /**
     * Replaced, not edited, by each database read; it is the list the adapter shows and what is
     * saved across recreation.
     */
    private List<TimeSheetGroup> timeSheetWrapperList = new ArrayList<>();
    private AllTimeSheetListClickListener mListener;
    private ProgressDialog dialog;
    private TimeSheetGroupAdapter myTimeSheetGroupAdapter;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private View view;
    private Users users;
    private NavigationView filterView;
    private DrawerLayout mDrawerLayout;
    private TimeSheetGroupDB timeSheetDb;
    /**
     * Taken from the user's default workspace in onCreate; downloaded groups must match it to be
     * stored.
     */
    private int workspaceId;
    /**
     * Stays null until processFilter succeeds, and GetFilterData then leaves the list as it was.
     */
    public FilterProcess filterProcess;

    /**
     * Registered for the "Time Sheets" action, but it reloads only when the intent also carries a
     * true boolean extra of that name.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null && intent.getBooleanExtra("Time Sheets", false)) {
                refreshList();
            }
        }
    };

    private void refreshList() {
        new GetFilterData().execute();
    }

    private class GetFilterData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... param) {
            // Reassigns the shared list from a worker thread; onPostExecute reads it only after
            // this returns.
            if (filterProcess != null) {
                timeSheetWrapperList = timeSheetDb.cursorToTimeSheetList(filterProcess.applyFilterCursor());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The adapter is refreshed even when no query ran, so it just redraws the current
            // list.
            myTimeSheetGroupAdapter.refreshList(timeSheetWrapperList);
            dialog.dismiss();
            setRecyclerView(recyclerView);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // SaveDataInDb may already have shown the dialog when it starts this task, so it is
            // shown only once.
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public interface AllTimeSheetListClickListener {
        void allTimeSheetListInteraction(TimeSheetGroup timesheet);
    }

    public void downloadTimeSheet() {
        // With no network, the spinner is turned off at once and no request is sent.
        if (Utils.isNetworkAvailable(mContext)) {
            swipeRefresh.setRefreshing(true);
            // Asks for groups ordered by modifiedTime, newest first, with llimit 0 and ulimit
            // 1000.
            String url = "rest/TimeSheetGroup/getTeamTimesheets?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean flag) {
                    // The result is cast to String in both outcomes: JSON on success, an error
                    // message on failure.
                    String msg = (String) result;
                    if (flag) {
                        try {
                            new SaveDataInDb().execute(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only a message equal to the session_expired resource logs the user out;
                        // any other failure is just shown.
                        if (mContext.getResources().getString(R.string.session_expired).equals(msg)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                    // This stops only the swipe spinner; the save and reload keep the progress
                    // dialog up until they finish.
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void progressCount(int count) {

                }
            });
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
        }
    }

    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {

            String result = strings[0];
            Type dataType = new TypeToken<List<TimeSheetGroupWrapper>>() {
            }.getType();
            Gson gson = new Gson();
            List<TimeSheetGroupWrapper> dataList = gson.fromJson(result, dataType);
            // A null parse result saves nothing and ends the same way as an empty list.
            if (dataList == null)
                return "false";

            // A group from another workspace stops the save and is reported as an expired session
            for (TimeSheetGroupWrapper dat : dataList) {
                // With workspaceId 5 and groups from workspaces 5, 7 and 5, the first group is
                // saved and the session_expired text is returned before the third is read.
                if (dat.getTimesheetgroup().getWorkspace().getId().intValue() == workspaceId) {
                    timeSheetDb.saveTimeSheetGroupDetails(dat.getTimesheetgroup(), 1, users.getUserid());
                } else {
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }

            // An empty JSON array skips the loop and reaches here with size 0, so it returns
            // "false".
            if (dataList == null || dataList.size() <= 0) {
                return "false";
            } else {
                return "success";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Any result other than "success" (the session_expired text included) skips the reload
            // and just shows or hides the no-data view for the current list.
            if (s.equals("success")) {
                new GetFilterData().execute();
            } else {
                dialog.dismiss();
                setRecyclerView(recyclerView);

            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        // The host activity has to implement the click interface; a different host fails at once.
        if (context instanceof AllTimeSheetListClickListener) {
            mListener = (AllTimeSheetListClickListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This overwrites the value set in onAttach with the fragment's own activity.
        mContext = getActivity();
        timeSheetDb = new TimeSheetGroupDB(mContext);
        // A missing "user_id" extra falls back to 0, and the user record from UserDB is used
        // without a null check.
        int userid = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userid);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        if (savedInstanceState != null) {
            // A restored list is in place before onCreateView builds the adapter around it.
            timeSheetWrapperList = savedInstanceState.getParcelableArrayList("DATA");
        }
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        // Back cannot close the dialog, so each path that shows it has to dismiss it.
        dialog.setCancelable(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps menu items from other screens out of this one.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem item = menu.findItem(R.id.filter);

        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // mDrawerLayout is set only in setFilter, so the icon needs that call to have run.
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false leaves the click unconsumed, so other menu handlers still get
                // it.
                return false;
            }
        });

        item.setVisible(true).setEnabled(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_timesheet_group_list, container, false);
        recyclerView = view.findViewById(R.id.timesheetRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter starts on the list object held now; later loads reach it through
        // refreshList.
        myTimeSheetGroupAdapter = new TimeSheetGroupAdapter(mContext, timeSheetWrapperList, mListener, users);
        recyclerView.setAdapter(myTimeSheetGroupAdapter);

        swipeRefresh = view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        swipeRefresh.setOnRefreshListener(() -> downloadTimeSheet());
        // Unregistering first keeps a recreated view from leaving two registrations and reloading
        // twice per broadcast.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("Time Sheets"));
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
    public void onPause() {
        super.onPause();
        if (swipeRefresh != null) {
            // Stops a spinner left running by an unfinished download once the fragment is paused.
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast succeeds only while the held list is an ArrayList, as the initial one is.
        outState.putParcelableArrayList("DATA", (ArrayList<TimeSheetGroup>) timeSheetWrapperList);
        super.onSaveInstanceState(outState);
    }

    public void processFilter() {
        try {
            // Shows the filter menu item only after the filter setup starts.
            setHasOptionsMenu(true);

            // Depends on filterView, mDrawerLayout and view; without setFilter and onCreateView
            // first, the exception is caught and printed and no filters are added.
            filterProcess = new FilterProcess("time_sheet_group", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);

            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            // Fixed values pin the query to the current workspace and user, unlike the name and
            // wsid filters, which get no value here.
            filterProcess.add(new Filter("workspace_id", workspaceId + ""));
            filterProcess.add(new Filter("current_user_id", users.getUserid() + ""));

            List<String> startDateList = new ArrayList<>();
            // "All" comes first, then week, quarter, month and year, in that order.
            startDateList.add("All");
            startDateList.add(mContext.getResources().getString(R.string.this_week));
            startDateList.add(mContext.getResources().getString(R.string.this_quarter));
            startDateList.add(mContext.getResources().getString(R.string.this_month));
            startDateList.add(mContext.getResources().getString(R.string.this_year));
            filterProcess.add(new Filter("start_date", startDateList, true));

            Iterable<Users> filteredList = new UserDataDB(mContext).getUsersList(workspaceId);
            List<String> listWatchers = new ArrayList<>();
            listWatchers.add("All");
            for (Users watchers : filteredList) {
                // A user lacking a first or last name is left out of the creator choices.
                if (watchers.getFirstname() != null && watchers.getLastname() != null) {
                    // fromHtml decodes entities, so a stored "&amp;" appears as "&".
                    listWatchers.add(Html.fromHtml(watchers.getFirstname()).toString() + " " + Html.fromHtml(watchers.getLastname()).toString());
                }
            }

            filterProcess.add(new Filter("creator", listWatchers));

            Iterable<Status> statusMapDataList = new StatusDataDB(mContext).getStatusList(users.getCustomer().getId(), "TimeSheet");
            List<String> listStatus = new ArrayList<>();
            List<Integer> listStatusId = new ArrayList<>();
            // "All" moves each status name one place ahead of its id: name index 1 pairs with id
            // index 0.
            listStatus.add("All");
            if (statusMapDataList != null) {
                for (Status status : statusMapDataList) {
                    listStatus.add(Html.fromHtml(status.getDisplayName()).toString());
                    listStatusId.add(status.getId());
                }
            }
            filterProcess.add(new Filter("status_id", true, listStatus, listStatusId));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFilter() {
        try {
            if (mContext != null) {
                // Both views belong to the host activity, not this fragment's layout.
                mDrawerLayout = mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View custom_filter_View = inflater.inflate(R.layout.time_sheet_case_drawer_filter, null);
                View headerView = filterView.getHeaderView(0);
                // Removing the old header keeps this layout the only one, so it is the one
                // processFilter finds at index 0.
                if (headerView != null) {
                    filterView.removeHeaderView(headerView);
                }
                filterView.addHeaderView(custom_filter_View);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parameter shadows the field; callers in this class always pass the field.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        // An empty list switches to the no-data view; any rows restore the list.
        if (timeSheetWrapperList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // A non-null recyclerView shows onCreateView has run, so a visibility change before
            // that does not download.
            if (recyclerView != null) {
                downloadTimeSheet();
            }
        }
    }

    @Override
    public void onFiltering() {
        // Queries the database on the calling thread, unlike GetFilterData, which uses a
        // background task and a progress dialog.
        timeSheetWrapperList = timeSheetDb.cursorToTimeSheetList(filterProcess.applyFilterCursor());
        // Runs after the query so the filter views reflect the filters just applied.
        filterProcess.setVisibility();
        myTimeSheetGroupAdapter.refreshList(timeSheetWrapperList);
        setRecyclerView(recyclerView);
    }
}
