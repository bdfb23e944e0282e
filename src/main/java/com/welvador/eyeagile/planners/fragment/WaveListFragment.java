/*
 * Shows the waves of the signed-in user's default workspace as a paged list that is read from a
 * local database and kept in step with the server. On creation the first page is read from the
 * database, or downloaded when the database read returns false. Downloads go through SaveDataInDb,
 * which stores the waves, runs performDeletion to drop local waves the server no longer lists, and
 * then uses GetFilterData to re-read the list through the FilterProcess drawer filters. Scrolling
 * to the end grows the paging window by six, and a local "Waves" broadcast can start a download or
 * a re-read. Background tasks replace waveWrappersList, and their main-thread onPostExecute hands
 * it to the adapter.
 */
package com.welvador.eyeagile.planners.fragment;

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
import com.welvador.eyeagile.planners.adapter.WaveAdapter;
import com.welvador.eyeagile.planners.bean.Wave;
import com.welvador.eyeagile.planners.bean.WaveWrapper;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives filter changes from the drawer through onFiltering. onCreate must run before
 * onCreateView, because the view setup uses workspaceId, waveDB and progressDialog.
 */
public class WaveListFragment extends Fragment implements FilterProcess.FilterListener {
    /**
     * Set in onAttach when the host is an Activity, then set again from getActivity() in onCreate.
     * It is used as the Context for the database, the requests and the toasts.
     */
    private Activity mContext;
    /**
     * The id of the user's default workspace, read once in onCreate. It scopes the database reads,
     * the download queries, the deletion sync and the fixed workspace_id filter.
     */
    private int workspaceId;
    private Users users;
    private View view;
    private RecyclerView recyclerView;
    private WaveAdapter waveAdapter;
    private WaveDB waveDB;
    private FilterProcess filterProcess;
    private OnWaveListClickListener mListener;
    private SwipeRefreshLayout swipeRefresh;
    private DrawerLayout mDrawerLayout;
    private ProgressDialog progressDialog;
    private LinearLayout waveLegends;
    private NavigationView filterView;
    /**
     * Replaced, not changed in place, by the background tasks and by state restore. After each
     * replacement it must be passed to waveAdapter.refreshList, because the adapter was built with
     * the first instance.
     */
    private List<WaveWrapper> waveWrappersList = new ArrayList<>();
    /**
     * Together with lLimit this is the paging window. Each loadMoreWaves call moves both by six,
     * so after two calls uLimit is 18 and lLimit is 12. FilterAsync resets them to 6 and 0.
     */
    private int uLimit = 6;
    private int lLimit = 0;
    /**
     * Registered in onCreateView for the "Waves" action. The two boolean extras are checked on
     * their own, so one broadcast can both start a download of newer waves and re-read the list.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean refreshFlag = intent.getBooleanExtra("Waves", false);
                boolean waveReqfresh = intent.getBooleanExtra("WaveReqfresh", false);
                if (waveReqfresh)
                    downloadWaveSheet(workspaceId, true);
                if (refreshFlag) {
                    refreshList();
                }
            }
        }
    };

    /**
     * <Description>: This method is used to refresh the wave list.
     */
    private void refreshList() {
        // Any exception from showing the dialog is printed and swallowed, so the database re-read
        // below still starts. GetFilterData dismisses the dialog when it finishes.
        try {
            if (!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        new GetFilterData().execute();
    }

    /**
     * <Description>: This method is used to download wave data using api call. This method decides whether the api call is greater than(GT) or less than (LT).<br>
     * It will add and delete data in database after downloading.
     */
    public void downloadWaveSheet(final int workspaceId, boolean greaterThan) {
        // Without a network connection no request is made. The spinner is stopped, the adapter's
        // remove() is called as on the failure paths, and the empty-state check runs.
        if (Utils.isNetworkAvailable(mContext)) {
            // A pull-to-refresh already shows its spinner, so no dialog is added. Only a download
            // of newer waves started some other way shows the blocking dialog. Paging downloads of
            // older waves never show it.
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(true);
            else if (greaterThan && !swipeRefresh.isRefreshing() && !progressDialog.isShowing())
                progressDialog.show();
            if (greaterThan)
                downloadWaveSheetGT(workspaceId);
            else
                downloadWaveSheetLT(workspaceId);
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
            waveAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    /**
     * <Description>: This method is used to create an api call , to save the waves data in database if there are new created/updated waves on the server
     */
    public void downloadWaveSheetGT(int workspaceId) {
        // With no stored entry the placeholder becomes "0", so gt=0 matches every wave, newest
        // first, six of them; older ones come by paging. After a stored entry every newer wave
        // comes at once. These sizes do not follow uLimit or lLimit.
        String modiTime = waveDB.getLastWaveEntry(workspaceId, true);
        // ModiTime is a placeholder in the query template that is swapped for the stored time
        // below.
        String url = "rest/Wave/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
        if (modiTime == null) {
            url = url.replace("ModiTime", "0");
        } else {
            url = url.replace("ModiTime", modiTime).replace("ulimit=6", "ulimit=1000");
        }
        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                // The spinner is stopped before the result is handled, for success and failure
                // alike. On success the dialog stays up until SaveDataInDb and the re-read after
                // it finish.
                swipeRefresh.setRefreshing(false);
                if (status) {
                    new SaveDataInDb().execute(result);

                } else {
                    waveAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // A failed request whose text equals the session_expired string logs the user
                    // out. Any other failure text is shown to the user as a toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * <Description>: This method is used to create an api call , to save the wave data less than the last updated time in database if there are older updated/created waves on the server
     */
    public void downloadWaveSheetLT(int workspaceId) {
        // The false flag asks getLastWaveEntry for the entry that bounds older waves. The query
        // then takes waves modified before that time, newest first, six at a time. llimit stays 0
        // because each page is bounded by the stored time rather than an offset.
        String modiTime = waveDB.getLastWaveEntry(workspaceId, false);
        String url = "rest/Wave/searchMobApp?_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
        if (modiTime == null) {
            url = url.replace("ModiTime", "0");
        } else {
            // Unlike the download of newer waves, ulimit stays at 6 here, so one paging request
            // brings at most six waves.
            url = url.replace("ModiTime", modiTime);
        }
        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                String result = (String) object;
                if (status) {
                    new SaveDataInDb().execute(result);
                } else {
                    waveAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
                    }
                }
                // Here the spinner is stopped only after the result has been handed on or
                // reported.
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * Queues notifyDataSetChanged on the recycler view, so it runs on the main thread after the
     * message that is running now.
     */
    void postRecyclerUpdate() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                waveAdapter.notifyDataSetChanged();
            }
        });

    }

    void loadMoreWaves() {
        // Called before the limits move, so the adapter shows its loading item while the next page
        // is found.
        waveAdapter.addItem();
        Logger.i("sample", "Add item ");
        uLimit = uLimit + 6;
        lLimit = lLimit + 6;
        // For the first call the window becomes 6 to 12. When the database read returns false,
        // older waves are downloaded and saved, and that save ends in the same GetFilterData
        // re-read as the else branch.
        if (!waveDB.getAllWave(workspaceId, uLimit, lLimit))
            downloadWaveSheet(workspaceId, false);
        else new GetFilterData().execute();

    }

    void refreshWaves() {
        // Pull-to-refresh always asks the server for waves newer than the stored entry.
        downloadWaveSheet(workspaceId, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            mContext = (Activity) context;
        // The host activity must implement OnWaveListClickListener. It is handed to the adapter,
        // and any other host gets a RuntimeException while the fragment is attaching.
        if (context instanceof OnWaveListClickListener) {
            mListener = (OnWaveListClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getActivity();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        waveDB = new WaveDB(mContext);
        // The user id comes from the host activity's intent and defaults to 0 when the extra is
        // absent.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        // The workspace is fixed for this fragment's life. Switching workspaces needs a new
        // fragment.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        // Clears the items already in the menu, so only this fragment's idea_menu items appear.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        final MenuItem menuItem = menu.findItem(R.id.filter);
        menuItem.setVisible(true);
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false leaves the click unconsumed, so normal menu handling still runs
                // after the drawer opens.
                return false;
            }
        });
        menuItem.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_wave_list, container, false);
        // Must run before processFilter. It finds the drawer and navigation view and installs the
        // filter header that FilterProcess is built on.
        setFilter();
        waveLegends = (LinearLayout) view.findViewById(R.id.waveLegends);
        recyclerView = (RecyclerView) view.findViewById(R.id.waveRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        waveAdapter = new WaveAdapter(mContext, waveWrappersList, mListener, recyclerView, users);
        // The adapter calls back here when the list needs its next page.
        waveAdapter.setOnLoadMoreListener(() -> loadMoreWaves());
        recyclerView.setAdapter(waveAdapter);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        swipeRefresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshWaves();
                    }
                }
        );
        // Runs after the view and drawer exist, because FilterProcess is given the root view, the
        // header and the drawer.
        processFilter();
        // On restore, the list from the bundle is handed to the adapter, and no download or
        // database read is started. Without a saved list the data is loaded as on first creation.
        if (savedInstanceState != null && savedInstanceState.getParcelableArrayList("DATA") != null) {
            waveWrappersList = savedInstanceState.getParcelableArrayList("DATA");
            waveAdapter.refreshList(waveWrappersList);
            setRecyclerView(recyclerView);
        } else if (!waveDB.getAllWave(workspaceId, uLimit, lLimit))
            downloadWaveSheet(workspaceId, true);
        else
            refreshList();
        // Registered for each created view and unregistered in onDestroyView, so a re-created view
        // does not get broadcasts twice.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("Waves"));
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A second unregister after onDestroyView has no effect, because LocalBroadcastManager
        // ignores a receiver it does not hold.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached activity is no longer referenced through this field.
        mListener = null;
    }

    /**
     * <Description>: This call is used to call the FilterAsync when filter value is selected and apply filter button is clicked
     *
     * @see FilterAsync
     */
    @Override
    public void onFiltering() {
        new FilterAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // swipeRefresh is null until onCreateView has run. Stopping it here keeps the spinner from
        // still turning when the fragment comes back.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires the current list to be an ArrayList. It holds the list that
        // onCreateView restores under the same "DATA" key.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) waveWrappersList);
        super.onSaveInstanceState(outState);
    }

    /**
     * <Description>: This method is used to perform the deletion of waves. It fetches the wave ids of the workspace
     * from the server using api call and deletes the local waves whose ids are no longer among them.
     */
    public void performDeletion() {
        String url = "rest/Wave/waveIds/workspaceId";
        // The workspace id is put into the path in place of its placeholder.
        url = url.replace("workspaceId", "" + workspaceId);
        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean status) {
                if (status) {
                    // The server ids are parsed from the response as a JSON integer array.
                    List<Integer> localDataIds = waveDB.getWavelistIds(workspaceId);
                    boolean performUpdate = false;
                    Type dataIDsType = new TypeToken<List<Integer>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<Integer> serverDataIds = gson.fromJson(object.toString(), dataIDsType);
                    // Any local id missing from the server list is deleted. With local ids [3, 5,
                    // 8] and server ids [3, 8], only wave 5 is deleted and performUpdate becomes
                    // true.
                    for (int waveId : localDataIds) {
                        if (!serverDataIds.contains(waveId)) {
                            Logger.i("WaveList", "Deleting wave : " + waveId);
                            waveDB.delete(waveId);
                            performUpdate = true;
                        }
                    }
                    // The list is re-read only when at least one wave was deleted. The failure
                    // branch below only reports, and it leaves the dialog and the adapter as they
                    // are.
                    if (performUpdate)
                        refreshList();
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, object.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int i) {

            }
        });
    }

    /**
     * <Description>: This call is used to set up the filters of the filter drawer and process them in background
     *
     * @see FilterProcess
     */
    public void processFilter() {
        try {
            // Enables onCreateOptionsMenu, which adds the item that opens the filter drawer.
            setHasOptionsMenu(true);
            // Any exception in this setup is printed and swallowed. filterProcess may then stay
            // null, and GetFilterData skips its read in that case.
            filterProcess = new FilterProcess("wave", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            // The workspace filter is fixed to the current workspace, so every filtered read stays
            // inside it.
            filterProcess.add(new Filter("workspace_id", workspaceId + ""));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            // The status choices start empty and are filled by ProcessFilter once the statuses are
            // loaded.
            filterProcess.add(new Filter("status_id", true, new ArrayList(), new ArrayList()));
            // The order added here is the order in which the date choices are offered, with "All"
            // first.
            ArrayList<String> dateFilter = new ArrayList<String>();
            dateFilter.add("All");
            dateFilter.add(mContext.getResources().getString(R.string.this_week));
            dateFilter.add(mContext.getResources().getString(R.string.this_quarter));
            dateFilter.add(mContext.getResources().getString(R.string.this_month));
            dateFilter.add(mContext.getResources().getString(R.string.this_year));
            filterProcess.add(new Filter("created_time", dateFilter, true));
            // Owner names are filled in later by ProcessFilter, like the status choices.
            filterProcess.add(new Filter("owner_name", new ArrayList<String>()));
            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <Description>: This method is used to inflate the filter header.
     * If the navigation view already has an earlier inflated header then it is removed and a new one is added.
     */
    public void setFilter() {
        try {
            // With no Activity there is nothing to attach to, and the header setup is skipped.
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext
                        .findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View headerView = inflater.inflate(R.layout.wave_drawer_filter, null);
                // The header at index 0 is replaced, not added to, so re-creating the view does
                // not stack filter headers in the drawer.
                View oldView = filterView.getHeaderView(0);
                if (oldView != null) {
                    filterView.removeHeaderView(oldView);
                }
                filterView.addHeaderView(headerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * <Description>: This method is used to check the size of waveWrappersList. <br>
     * If size is more than zero then we will show the recycler view and hide the noDataLayout.<br>
     * Else will hide recycler view and display the noDataLayout with related proper message.
     */

    public void setRecyclerView(RecyclerView recyclerView) {
        // Checks the field, not the adapter's list, so it must run after the field has been handed
        // to the adapter.
        if (waveWrappersList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    /**
     * <Description>:  This task loads the status and owner lists in background
     * and is used to reset the spinnerItem resources of the spinner.
     * This call is only performed on the onCreateView of Fragment
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {
        /**
         * These lists are filled on the background thread and read only in onPostExecute on the
         * main thread.
         */
        private ArrayList<String> stringList;
        private ArrayList<Integer> idList;
        private ArrayList<String> dateFilter;
        private ArrayList<String> firstLastNameList;


        @Override
        protected Void doInBackground(Void... params) {
            // Loads the statuses of the user's customer for the "Wave" type.
            List<com.welvador.eyeagile.idea.bean.Status> statusList = new StatusDataDB(mContext).getStatusList(users.getCustomer().getId(),
                    "Wave");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            // "All" comes first, so stringList has one more entry than idList. Statuses A (id 4)
            // and B (id 7) give [All, A, B] and [4, 7].
            stringList.add("All");
            if (statusList != null) {
                for (com.welvador.eyeagile.idea.bean.Status status : statusList) {
                    // Html.fromHtml turns the HTML display names into plain text for the spinner.
                    stringList.add(Html.fromHtml(status.getDisplayName()).toString());
                    idList.add(status.getId());
                }
            }
            List<Users> UserList = new UserDataDB(mContext).getUsersList(workspaceId);
            firstLastNameList = new ArrayList<String>();
            firstLastNameList.add("All");
            for (Users user : UserList) {
                // Users who lack a first or a last name are left out of the owner choices.
                if (user.getFirstname() != null && user.getLastname() != null)
                    firstLastNameList.add(Html.fromHtml(user.getFirstname()).toString() + " " + (Html.fromHtml(user.getLastname()).toString()));
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Spinner items are replaced on the main thread, after both lists are complete.
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
            filterProcess.resetSpinnerItems("owner_name", firstLastNameList);
        }
    }

    /**
     * <Description>: This task is used to apply the selected filter options in a background thread.
     *
     * @see FilterProcess
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // A new filter restarts paging at the first six rows, so later loadMoreWaves calls
            // count from this new window.
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(lLimit, uLimit, true);
            // The database read runs off the main thread. The list it produces is shown only in
            // onPostExecute.
            waveWrappersList = waveDB.cursorToWaveList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute runs on the main thread, so the dialog is up before the background read
            // starts.
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.setVisibility();
            waveAdapter.refreshList(waveWrappersList);
            setRecyclerView(recyclerView);
            // The same refresh, empty-state check and setLoaded sequence as in GetFilterData
            // follows every list replacement.
            waveAdapter.setLoaded();
            progressDialog.dismiss();

        }
    }

    /**
     * <Description>: This task is used to fetch the data on basis of limit in background and
     * dismisses the progress dialog box.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            // With no FilterProcess the read is skipped, and the list is shown as it stands.
            if (filterProcess != null) {
                // The lower bound is always 0, so the read returns every page loaded so far, not
                // only the newest. With uLimit 12 it covers rows up to 12.
                filterProcess.setLimit(0, uLimit, true);
                waveWrappersList = waveDB.cursorToWaveList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            waveAdapter.refreshList(waveWrappersList);
            setRecyclerView(recyclerView);
            waveAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    /**
     * <Description>: This task is used to save data by inserting or updating in database
     *
     * @see Wave
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the raw JSON response body from one of the two download requests.
            String result = params[0];
            boolean notAuthorized = false;
            Type dataType = new TypeToken<List<Wave>>() {
            }.getType();
            Gson gson = new Gson();
            List<Wave> dataList = gson.fromJson(result, dataType);
            if (dataList != null && dataList.size() > 0) {
                for (Wave wave : dataList) {
                    // Every wave must belong to the current workspace. The first one that does not
                    // ends the loop and returns the session_expired text, and the waves saved
                    // before it stay stored.
                    if (wave.getWorkspace().getId() == workspaceId) {
                        WaveWrapper waveWrapper = new WaveWrapper();
                        waveWrapper.setWave(wave);
                        waveDB.saveWaveDetails(waveWrapper);
                    } else {
                        notAuthorized = true;
                        return mContext.getResources().getString(R.string.session_expired);
                    }
                }
            }
            // A non-empty list gives "success". A null or empty list gives "false", so a body of
            // "[]" skips the re-read.
            if (!notAuthorized)
                if (dataList != null && dataList.size() > 0)
                    result = "success";
                else
                    result = "false";
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The workspace check signals a mismatch with the same text that a failed request
            // uses, so both are handled here as an expired session and the user is logged out.
            if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }
            // The deletion sync runs after every other save result, including when nothing was
            // saved.
            performDeletion();
            // After a save the list is re-read from the database, which also dismisses the dialog.
            // With nothing saved, the adapter is cleared of its loading state and the dialog is
            // dismissed here.
            if (s.equals("success")) {
                new GetFilterData().execute();
            } else {
                waveAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * <Description>: This interface is used to interact with WaveListFragment and to communicate with all related classes
     */
    public interface OnWaveListClickListener {
        /**
         * Implemented by the host activity, which onAttach requires, and passed to the adapter
         * with the wave wrapper it acts on.
         */
        void onWaveListInteraction(WaveWrapper waveWrapper);
    }

}
