/*
 * Shows the sprints of the user's default workspace in a paged, filterable list that is read from
 * the local SprintDB and kept in step with the server. On creation it reads the stored sprints, or
 * downloads them when the database call returns false. Downloads go through RequestHandler.
 * SaveDataInDb then parses and stores the result, removes sprints the server no longer lists
 * through performDeletion, and rereads the database through FilterProcess in GetFilterData.
 * Paging, pull-to-refresh, the filter drawer and local "Sprints" broadcasts all lead into these
 * same download or reread paths, sharing sprintWrapperList and the uLimit/lLimit window.
 */
package com.welvador.eyeagile.planners.fragment;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.planners.adapter.SprintListAdapter;
import com.welvador.eyeagile.planners.bean.Sprint;
import com.welvador.eyeagile.planners.bean.SprintWrapper;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FilterListener so that a change in the filter drawer reloads the list from the first
 * page through onFiltering.
 */
@SuppressLint({"NewApi"})
public class SprintListFragment extends Fragment implements FilterProcess.FilterListener {
    private View view;
    private SprintListAdapter sprintListAdapter;
    private RecyclerView recyclerView;
    // Set in onAttach and again in onCreate; request callbacks, toasts, dialogs and database
    // helpers all use it.
    private Activity mContext;
    private SwipeRefreshLayout swipeRefresh;
    // The user's default workspace, read in onCreate; used in deletion requests, filters and the
    // workspace check in SaveDataInDb.
    private int workspaceId;
    private SprintDB sprintDB;
    private ProgressDialog progressDialog;
    private LinearLayout sprintLegends;
    private Users users;
    private LocalPermission localPermission;
    // Replaced as a whole by the background tasks and then handed to the adapter;
    // onSaveInstanceState stores it under "DATA".
    private List<SprintWrapper> sprintWrapperList = new ArrayList<>();
    private FilterProcess filterProcess;
    private NavigationView filterView;
    private DrawerLayout mDrawerLayout;
    // Upper end of the paging window, raised by 6 on each load-more and reset to 6 by FilterAsync.
    // GetFilterData reads rows 0 to uLimit, so after two load-mores it shows up to 18 sprints.
    private int uLimit = 6;
    // Lower end of the window, moved together with uLimit; it is passed to getAllSprint when
    // paging.
    private int lLimit = 0;
    // Handles local broadcasts with the action "Sprints". The extra "SprintRefresh" starts a
    // download of newer sprints, and the extra "Sprints" only rereads the database. If both are
    // true, both run.
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean isSprints = intent.getBooleanExtra("Sprints", false);
                boolean isSprintRefresh = intent.getBooleanExtra("SprintRefresh", false);

                if(isSprintRefresh)
                    downloadSprint(workspaceId,true);
                if (isSprints)
                    refreshList();
            }
        }
    };


    // Shows the blocking dialog and rereads the list off the main thread; GetFilterData dismisses
    // the dialog once the adapter has the new list. An exception from show is printed and does not
    // stop the reread.
    private void refreshList() {
        try {
            if (progressDialog.isShowing() == false)
                progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        GetFilterData get = new GetFilterData();
        get.execute();
    }


    // The host activity, which onAttach requires to implement this interface; cleared in onDetach.
    private OnSprintListClickListener mListener;


    public SprintListFragment() {
        // Required empty public constructor
    }

    // Every server fetch starts here. Without a network a toast is shown, the spinner stops, the
    // adapter's remove runs and setRecyclerView picks the list or no-data view from the current
    // list.
    public void downloadSprint(int workspaceId, boolean isRefresh) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeRefresh.isRefreshing())
                swipeRefresh.setRefreshing(true);
            // The dialog only appears for a refresh that the swipe spinner is not already showing.
            if (isRefresh && swipeRefresh.isRefreshing() != true && progressDialog.isShowing() != true)
                progressDialog.show();
            // A refresh asks for sprints modified after the newest local entry (gt). Paging asks
            // for sprints modified before the oldest local entry (lt), six at a time. Both are
            // ordered newest first.
            if(isRefresh){
                downloadSprintListGT(workspaceId);
            }else{
                downloadSprintListLT(workspaceId);
            }
        } else {
            Utils.showNetworkToast(mContext);
            swipeRefresh.setRefreshing(false);
            sprintListAdapter.remove();
            setRecyclerView(recyclerView);
        }

    }

    // On success the raw response goes to SaveDataInDb. On failure the dialog is dismissed and the
    // response text is shown, unless it equals the session_expired string, in which case the user
    // is logged out.
    public void downloadSprintListGT(int workspaceId) {
        String lastModifiedTime = sprintDB.getLastSprintEntry(workspaceId, true);
        String url;
        // With no local entry the timestamp is replaced by 0 and the newest six come, the older
        // ones by paging. Otherwise every sprint modified since the newest entry comes at once.
        if (lastModifiedTime == null) {
            url = "rest/Sprint/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            // With no local entry the query becomes "...modifiedTime=gt=0&...&ulimit=6&llimit=0".
            url = url.replace("modiTime", 0 + "");
        } else {
            url = "rest/Sprint/searchMobApp?_s=modifiedTime=gt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            url = url.replace("modiTime", lastModifiedTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object data, boolean success) {
                final String response = (String) data;
                // The spinner stops as soon as any answer arrives, while the dialog stays up until
                // SaveDataInDb or GetFilterData finishes.
                swipeRefresh.setRefreshing(false);
                if (success) {
                    SaveDataInDb SaveDataInDb = new SaveDataInDb();
                    SaveDataInDb.execute(response);

                } else {
                    sprintListAdapter.remove();

                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }

                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    // Fetches six sprints modified before the oldest local entry, which getLastSprintEntry gives
    // when passed false, or uses 0 when there is none. Success and failure are handled as in
    // downloadSprintListGT, except that here the spinner stops after the result is handled.
    public void downloadSprintListLT(int workspaceId) {
        String lastModifiedTime = sprintDB.getLastSprintEntry(workspaceId, false);
        String url;
        if (lastModifiedTime == null) {
            url = "rest/Sprint/searchMobApp?_s=modifiedTime=lt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            url = url.replace("modiTime", 0 + "");
        } else {
            url = "rest/Sprint/searchMobApp?_s=modifiedTime=lt=modiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            url = url.replace("modiTime", lastModifiedTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object data, boolean success) {
                final String response = (String) data;
                if (success) {
                    SaveDataInDb SaveDataInDb = new SaveDataInDb();
                    SaveDataInDb.execute(response);

                } else {
                    sprintListAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
                swipeRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    // Loads the next page once the recycler view has finished its current layout pass
    void scheduleRecyclerUpdate() {
        recyclerView.post(() -> {
            loadMoreSprints();
        });

    }

    // Calls the adapter's addItem, then moves the window forward by six, for example from 0–6 to
    // 6–12. If getAllSprint returns false for the new window, the next page is downloaded from the
    // server. Otherwise GetFilterData rereads rows 0 to the new uLimit.
    void loadMoreSprints() {
        sprintListAdapter.addItem();
        Logger.i("sample", "Add item ");
        uLimit += 6;
        lLimit += 6;
        if (sprintDB.getAllSprint(workspaceId, uLimit, lLimit) == false)
            downloadSprint(workspaceId, false);
        else {
            new GetFilterData().execute();
        }
    }

    // Called by pull-to-refresh; always asks the server for sprints newer than the newest stored
    // one.
    void refreshSprints() {
        downloadSprint(workspaceId, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }

        if (context instanceof OnSprintListClickListener) {
            mListener = (OnSprintListClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        // Not cancelable, so each path that shows the dialog must also dismiss it, which the
        // request callbacks and tasks do.
        progressDialog.setCancelable(false);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
        localPermission = mContext.getIntent().getParcelableExtra("localPermissions");
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        sprintDB = new SprintDB(mContext);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Replaces any existing menu entries with idea_menu and shows only its filter item, which
        // opens the drawer on the right.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem item = menu.findItem(R.id.filter);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @SuppressLint("RtlHardcoded")
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false does not consume the click, so normal menu item handling still
                // runs after the drawer opens.
                return false;
            }
        });

        item.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        view = inflater.inflate(R.layout.sprint_list_fragment, container, false);
        setFilter();
        sprintLegends = (LinearLayout) view.findViewById(R.id.sprintLegends);
        recyclerView = (RecyclerView) view.findViewById(R.id.sprintRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        sprintListAdapter = new SprintListAdapter(mContext, sprintWrapperList, mListener, localPermission, users, recyclerView);
        sprintListAdapter.setOnLoadMoreListener(() -> {
            scheduleRecyclerUpdate();
        });
        recyclerView.setAdapter(sprintListAdapter);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2,
                R.color.progress_3);
        swipeRefresh.setOnRefreshListener(() -> {
            refreshSprints();
        });
        processFilter();

        if (savedInstanceState != null) {
            // After a configuration change the saved list is shown as it was, without touching the
            // database or the network.
            sprintWrapperList = savedInstanceState.getParcelableArrayList("DATA");
            sprintListAdapter.refreshList(sprintWrapperList);
            setRecyclerView(recyclerView);
        } else {
            // On a fresh start the first window is read. If getAllSprint returns false, newer
            // sprints are downloaded instead.
            if (sprintDB.getAllSprint(workspaceId, uLimit, lLimit) == false)
                downloadSprint(workspaceId, true);
            else {
                refreshList();
            }
        }


        // Registered here and removed in onDestroyView.
        LocalBroadcastManager.getInstance(mContext).
                registerReceiver(mMessageReceiver, new IntentFilter("Sprints"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(mContext).
                unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).
                unregisterReceiver(mMessageReceiver);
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
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast needs the current list to be an ArrayList at run time.
        outState.putParcelableArrayList("DATA", (ArrayList<SprintWrapper>) sprintWrapperList);
        super.onSaveInstanceState(outState);
    }

    // Fetches every sprint id in the workspace as a JSON array of integers and deletes each local
    // sprint whose id the server did not return. For example, local [3, 5, 8] against server [3,
    // 8] deletes 5 and reloads the list. Nothing is reloaded when no sprint was removed.
    public void performDeletion() {
        final String url = "rest/Sprint/sprintIds/workspaceId".replace("workspaceId", workspaceId + "");

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object data, boolean success) {
                if (success) {
                    List<Integer> localList = sprintDB.getSprintlistIds(workspaceId);
                    Type listType = new TypeToken<List<Integer>>() {
                    }.getType();
                    final List<Integer> serverList = new Gson().fromJson(data.toString(), listType);
                    boolean isDeleted = false;
                    for (int i : localList) {
                        if (!serverList.contains(i)) {
                            Logger.i("WaveList", "Deleting wave : " + i);
                            isDeleted = true;
                            sprintDB.delete(i);
                        }
                    }
                    if (isDeleted)
                        refreshList();

                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(data.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, data.toString(), Toast.LENGTH_LONG).show();
                    }
                }

            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    // Implemented by the host activity and passed to the adapter, which reports the tapped sprint
    // through it.
    public interface OnSprintListClickListener {
        void onSprintListInteraction(SprintWrapper sprint);
    }

    @SuppressLint("StickerToast")
    public void processFilter() {
        try {
            filterProcess = new FilterProcess("sprint", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            filterProcess.add(new Filter("workspace_id", workspaceId + ""));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            ArrayList<String> dateSpinner = new ArrayList<>();
            dateSpinner.add("All");
            dateSpinner.add(mContext.getResources().getString(R.string.this_week));
            dateSpinner.add(mContext.getResources().getString(R.string.this_quarter));
            dateSpinner.add(mContext.getResources().getString(R.string.this_month));
            dateSpinner.add(mContext.getResources().getString(R.string.this_year));
            filterProcess.add(new Filter("created_time", dateSpinner, true));

            filterProcess.add(new Filter("status_id", true, new ArrayList<>(), new ArrayList<>()));
            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Resets the window to the first six rows and runs the filtered query in the background.
    // Afterwards it updates the filter's visibility, shows the result and dismisses the dialog
    // opened in onPreExecute.
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(lLimit, uLimit, true);
            sprintWrapperList = sprintDB.cursorToSprintList(filterProcess.applyFilterCursor());
            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.setVisibility();
            sprintListAdapter.refreshList(sprintWrapperList);
            setRecyclerView(recyclerView);
            sprintListAdapter.setLoaded();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    // Replaces the navigation view's first header with a freshly inflated sprint_drawer_filter
    // layout, so that recreating the view leaves one filter header rather than a stack of them. It
    // does nothing before mContext is set.
    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.sprint_drawer_filter, null);
                View header = filterView.getHeaderView(0);

                if(header != null){
                    filterView.removeHeaderView(header);
                }
                filterView.addHeaderView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Loads the customer's statuses of type "Sprint" in the background. Html.fromHtml turns each
    // display name into plain text. "All" is added first with no id, so the name at index i+1
    // matches the id at index i.
    class ProcessFilter extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> stringList;
        private ArrayList<Integer> idList;

        @Override
        protected Void doInBackground(Void... voids) {
            StatusDataDB statusDataDB = new StatusDataDB(mContext);
            List<com.welvador.eyeagile.idea.bean.Status> statuses = statusDataDB.getStatusList(users.getCustomer().getId(), "Sprint");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();

            stringList.add("All");

            if (statuses != null) {
                for (com.welvador.eyeagile.idea.bean.Status status : statuses) {
                    stringList.add(Html.fromHtml(status.getDisplayName()).toString());
                    idList.add(status.getId());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
        }
    }

    // Parses the response as a JSON list of Sprint and saves each one. It returns "success" when
    // at least one sprint was saved, and "false" for a null or empty list. As soon as a sprint
    // belongs to another workspace it returns the session_expired string, and the sprints saved
    // before that one stay in the database.
    private class SaveDataInDb extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = params[0];
            Type listType = new TypeToken<List<Sprint>>() {
            }.getType();
            List<Sprint> sprintList = new Gson().fromJson(res, listType);
            if (sprintList == null)
                return "false";
            SprintWrapper sprintWrapper;
            for (Sprint sprint : sprintList) {
                if (sprint.getWorkspace().getId() == workspaceId) {
                    sprintWrapper = new SprintWrapper();
                    sprintWrapper.setSprint(sprint);
                    sprintDB.saveSprintDetails(sprintWrapper);
                } else {
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }
            if (sprintList != null && sprintList.size() > 0)
                return "success";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // That result logs the user out and skips both deletion and the reload.
            if (response.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }
            // Runs after every other save result, so sprints deleted on the server also leave
            // the local database.
            performDeletion();
            // Only a successful save rereads the list. Otherwise the adapter's remove runs and the
            // no-data check runs on the current list.
            if (response.equals("success"))
                new GetFilterData().execute();
            else {
                sprintListAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }


        }
    }

    // Always reads from row 0 to uLimit, so the list holds every page loaded so far, not only the
    // newest one. If filterProcess is null, the adapter gets the current list back unchanged.
    private class GetFilterData extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            if (filterProcess != null) {
                filterProcess.setLimit(0, uLimit, true);
                sprintWrapperList = sprintDB.cursorToSprintList(filterProcess.applyFilterCursor());
            }
            return null;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            sprintListAdapter.refreshList(sprintWrapperList);
            setRecyclerView(recyclerView);
            sprintListAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }



    // Switches between the list and the no-data view through Utils.noDataView, based only on
    // whether sprintWrapperList is empty; it runs after each list change.
    public void setRecyclerView(RecyclerView recyclerView){
        if(sprintWrapperList.size() > 0 ){
            Utils.noDataView(false,view,recyclerView);
        }else{
            Utils.noDataView(true,view,recyclerView);
        }
    }

}
