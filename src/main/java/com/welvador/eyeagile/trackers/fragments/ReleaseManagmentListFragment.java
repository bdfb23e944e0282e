/*
 * Lists the release-management records of the user's default workspace, read page by page from the
 * local database and synced with the server. onCreateView wires the filter drawer, the
 * pull-to-refresh control and the paged adapter. The first page comes from saved state, from the
 * database, or from a download of newer records. Each download is parsed and stored by
 * SaveDataInDb, which then removes locally held releases the server no longer lists and reloads
 * the list through the filter cursor in GetDataFromDb. The background tasks, the broadcast
 * receiver and loadMoreItems share releaseManagementList, the uLimit/lLimit paging window and one
 * progress dialog; the tasks replace the list and the UI callbacks hand it to the adapter.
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
import android.support.annotation.Nullable;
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
import com.welvador.eyeagile.trackers.adapter.ReleaseManagementAdapter;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ReleaseManagmentListFragment extends Fragment implements FilterProcess.FilterListener, View.OnClickListener {

    /**
     * Set in onAttach and set again in onCreate from getActivity().
     */
    private Activity                    mContext;
    private Users                       users;
    /**
     * Replaced as a whole by the database tasks and by restored state, never edited in place here;
     * each new list is passed to the adapter with refreshList.
     */
    private List<ReleaseManagement> releaseManagementList = new ArrayList<>();
    private ReleaseManageDB releaseManageDB;
    ProgressDialog                      progressDialog;
    private View                        view;
    private LinearLayout releaseLegends;
    RecyclerView                        recyclerView;
    private ReleaseManagementAdapter releaseManagementAdapter;
    /**
     * Upper bound of the rows read; loadMoreItems sets it to the current list size plus 6, and
     * FilterAsync resets it to 6.
     */
    private int                         uLimit = 6;
    /**
     * Advances by 6 per load-more, e.g. 0 then 6 then 12; FilterAsync resets it to 0.
     */
    private int                         lLimit = 0;
    private int                         workspaceId;
    private DrawerLayout mDrawerLayout;
    private NavigationView              filterView;
    FilterProcess                       filterProcess;
    SwipeRefreshLayout                  swipeToRefresh;
    private OnChangeReleaseManagementClick mListener;


    /**
     * Listens for the "release" action. The "ReleaseRefresh" extra reloads from the database, and
     * the "release" extra downloads newer records. When both are true, both run in that order.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                boolean isRelease = intent.getBooleanExtra("release", false);
                boolean isRefresh = intent.getBooleanExtra("ReleaseRefresh", false);
                if (isRefresh) {
                    refreshList();
                }
                if (isRelease) {
                    downReleaseManageData(workspaceId, true);
                }
            }
        }
    };

    /**
     * With down true this fetches records newer than the latest stored one; with false it fetches
     * older ones for paging. The blocking dialog appears only for a forward download that
     * pull-to-refresh did not start, since that gesture shows its own spinner.
     */
    public void downReleaseManageData(int workspaceId, boolean down) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }
            if (down && !swipeToRefresh.isRefreshing()) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            if (down) {
                downloadListGT(workspaceId);
            } else {
                downloadListLt(workspaceId);
            }
        } else {
            // When offline, this stops the refresh spinner, calls the adapter's remove and updates
            // the empty view so the list does not stay in a loading state.
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
            releaseManagementAdapter.remove();
            setRecyclerView(recyclerView);

        }
    }

    /**
     * Builds a query for up to 6 records modified after the newest stored modifiedTime, newest
     * first. String.replace is case-sensitive, so only the lowercase placeholder changes and
     * "modifiedTime" stays intact. A stored time of 1500 gives "modifiedTime=gt=1500", and an
     * empty table gives "gt=0".
     */
    public void downloadListGT(int workspaceId) {
        String lastReleaseManagementModifiedTime = releaseManageDB.getLastReleaseManagementEntry(workspaceId, true);
        String queryString = null;

        if(lastReleaseManagementModifiedTime == null) {
            queryString = "rest/ReleaseManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            queryString = queryString.replace("time", "0");
        } else {
            queryString = "rest/ReleaseManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            queryString = queryString.replace("time", lastReleaseManagementModifiedTime);
        }
        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(queryString, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                // Stops the pull-to-refresh spinner before the result is handled, on success and
                // on failure alike.
                swipeToRefresh.setRefreshing(false);
                if (isSuccess) {
                    // Parsing and saving run off the UI thread; SaveDataInDb closes the dialog and
                    // reloads the list.
                    new SaveDataInDb().execute(result.toString());
                } else {
                    releaseManagementAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // The failure text is compared with the session_expired string; a match logs
                    // the user out, and any other text is shown as a long toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {
            }
        });
    }

    /**
     * Mirrors downloadListGT but asks for records modified before the stored time, passing false
     * to getLastReleaseManagementEntry, for load-more. Here the spinner is cleared after the
     * result is handled, not before.
     */
    public void downloadListLt(int workspaceId) {
        String lastReleaseManagementModifiedTime = releaseManageDB.getLastReleaseManagementEntry(workspaceId, false);
        String queryString = null;

        if(lastReleaseManagementModifiedTime == null) {
            queryString = "rest/ReleaseManagement/search?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            queryString = queryString.replace("time", "0");
        } else {
            queryString = "rest/ReleaseManagement/search?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
            queryString = queryString.replace("time", lastReleaseManagementModifiedTime);
        }
        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(queryString, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                if (isSuccess) {
                    new SaveDataInDb().execute(result.toString());
                } else {
                    releaseManagementAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int count) {
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user, the workspace and the release table all come from the host activity's
        // "user_id" extra, which defaults to 0. The chained calls require a stored user with a
        // default workspace.
        mContext = getActivity();
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        releaseManageDB = new ReleaseManageDB(mContext, workspaceId);

        // Created once and shared by every download and database task; it cannot be cancelled, so
        // only the tasks' own dismiss calls close it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
    }

    /**
     * The host must implement OnChangeReleaseManagementClick, which is passed to the adapter for
     * item clicks; any other host makes attachment throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        if (context instanceof OnChangeReleaseManagementClick) {
            mListener = (OnChangeReleaseManagementClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the host's menu with idea_menu and shows only the filter action, which opens the
     * filter drawer from the right. Returning false leaves normal menu handling in place.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem filter_bt = menu.findItem(R.id.filter);

        filter_bt.setVisible(true);
        filter_bt.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                return false;
            }
        });
        filter_bt.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.release_management_list, container, false);
        // Must run before processFilter, which reads the mDrawerLayout and filterView fields that
        // setFilter fills in.
        setFilter();

        releaseLegends = view.findViewById(R.id.releaseLegends);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh always asks the server for records newer than the stored ones.
        swipeToRefresh.setOnRefreshListener(() -> {
            downReleaseManageData(workspaceId, true);
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.activityRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        releaseManagementAdapter = new ReleaseManagementAdapter(mContext, releaseManagementList, recyclerView, mListener, users);
        // The load-more callback is posted to the RecyclerView so the adapter is changed on a
        // later UI-loop pass and not inside the callback that fired it.
        releaseManagementAdapter.setOnLoadMoreListener(() -> recyclerView.post(() -> loadMoreItems()));
        recyclerView.setAdapter(releaseManagementAdapter);

        processFilter();

        // After recreation the saved list is shown as it was, without a database read or a
        // download.
        if (savedInstanceState != null) {
            releaseManagementList = savedInstanceState.getParcelableArrayList("DATA");
            releaseManagementAdapter.refreshList(releaseManagementList);
        } else {
            // When getAllReleaseManagement reports false for the first window (6, 0), the first
            // page is downloaded; otherwise it is read from the database through refreshList.
            if (!releaseManageDB.getAllReleaseManagement(workspaceId, uLimit, lLimit)) {
                downReleaseManageData(workspaceId, true);
            } else {
                refreshList();
            }
        }
        // Any earlier registration is dropped before registering again; unregistered in onDestroy.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("release"));
        return view;
    }

    // Shows a loading row and pages in the next block, from the local db if present, else from the server
    void loadMoreItems() {
        // Offline, load-more does nothing, so no loading row is added.
        if (Utils.isNetworkAvailable(mContext)) {
            releaseManagementAdapter.addItem();
            Logger.i("sample", "Add item ");
            // The window grows from what is already shown: 6 items shown and lLimit 0 give uLimit
            // 12 and lLimit 6. The check below then either downloads older records or rereads the
            // larger window from the database.
            uLimit = releaseManagementList.size();
            uLimit += 6;
            lLimit += 6;
            if (!releaseManageDB.getAllReleaseManagement(workspaceId, uLimit, lLimit)) {
                downReleaseManageData(workspaceId, false);
            } else {
                new GetDataFromDb().execute();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onFiltering() {
        // The filter drawer reports changes here, and the list is rebuilt from the first page.
        new FilterAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // May be null if the view was never created.
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Restored in onCreateView under the same "DATA" key.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) releaseManagementList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Reconciles deletions: the server returns the ids of all releases in the workspace, and each
     * local id missing from that list is deleted. Local ids 1, 2 and 3 against a server list of 1
     * and 3 delete 2 and reload the list. The list is reloaded only if something was removed. On
     * failure only session expiry is acted on; other errors are ignored.
     */
    public void performDeletion() {
        String queryString = "rest/ReleaseManagement/getReleaseManagByWorkspace/workspaceId";
        queryString = queryString.replace("workspaceId", "" + workspaceId);
        RequestHandler requestHandler = RequestHandler.getInstance(mContext);
        requestHandler.sendGetRequestAsync(queryString, new Callback() {
            @Override
            public void onResult(Object result, boolean isSuccess) {
                if (isSuccess) {
                    List<Integer> dbList = releaseManageDB.getReleaseListIds(workspaceId);
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();
                    List<Integer> backlogList = new Gson().fromJson(result.toString(), type);
                    boolean deleted = false;

                    for (int idea : dbList) {
                        if (!backlogList.contains(idea)) {
                            deleted = true;
                            // Delete from db
                            Logger.i("Issue", "Deleting Ticket : " + idea);
                            releaseManageDB.deleteRelease(idea, workspaceId);
                        }
                    }
                    if (deleted) {
                        refreshList();
                    }
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    }
                }
            }

            @Override
            public void progressCount(int count) {
            }
        });
    }

    public void processFilter() {
        try {
            // Lets this fragment add the filter action through onCreateOptionsMenu.
            setHasOptionsMenu(true);

            // The filter reads its controls from the drawer header that setFilter installed.
            filterProcess = new FilterProcess("release_management", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            // Fixes the filter to the current workspace.
            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));

            UserDataDB userDataDB = new UserDataDB(mContext);
            Iterable<Users> iterable = userDataDB.getUsersList(workspaceId);
            List<String> creators = new ArrayList<>();
            // "All" is always the first creator choice. Users missing a first or last name are
            // skipped, and Html.fromHtml turns stored markup into plain text.
            creators.add("All");

            for (Users users : iterable) {
                if (users.getFirstname() != null && users.getLastname() != null) {
                    creators.add(Html.fromHtml(users.getFirstname()).toString() + " " + Html.fromHtml(users.getLastname()).toString());
                }
            }
            filterProcess.add(new Filter("creator_name", creators));

            StatusDataDB statusDataDB = new StatusDataDB(mContext);
            Iterable<Status> iterableStatus = statusDataDB.getStatusList(users.getCustomer().getId(), "Release");
            List<String> ideaStatus = new ArrayList<>();
            // The names and ids are parallel lists, but "All" is added only to the names, so the
            // name at index i + 1 belongs to the id at index i.
            List<Integer> ideaStatusId = new ArrayList<Integer>();
            ideaStatus.add("All");
            if (iterableStatus != null) {
                for (Status status : iterableStatus) {
                    ideaStatus.add(Html.fromHtml(status.getDisplayName()).toString());
                    ideaStatusId.add(status.getId());
                }
            }
            filterProcess.add(new Filter("status_id", true, ideaStatus, ideaStatusId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads the current window from the database behind the shared dialog. Failures in show()
     * are caught and only printed, so the reload still runs.
     */
    public void refreshList() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        new GetDataFromDb().execute();
    }


    /**
     * Swaps the navigation view's first header for the release filter layout, so that header is
     * replaced rather than stacked on each view creation. It does nothing without an activity, and
     * exceptions are only printed.
     */
    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = mContext.findViewById(R.id.drawerLayout);
                filterView = mContext.findViewById(R.id.nav_view);
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View listHeaderView =layoutInflater.inflate(R.layout.release_drawer_filter, null);
                View headerView = filterView.getHeaderView(0);
                if (headerView != null) {
                    filterView.removeHeaderView(headerView);
                }
                filterView.addHeaderView(listHeaderView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Decides from the fragment's own list, not the adapter's contents.
        if (releaseManagementList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    /**
     * Implemented by the host activity and handed to the adapter to report the tapped release.
     */
    public interface OnChangeReleaseManagementClick {
        void onReleaseManagementItemClick(ReleaseManagement releaseManagement);
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Rereads rows through the filter cursor, passing 0 and uLimit to the filter, so every page
     * loaded so far is read again with the active filters. If processFilter never created
     * filterProcess, the list stays as it was.
     */
    private class GetDataFromDb extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            if (filterProcess != null) {
                filterProcess.setLimit(0, uLimit, true);
                releaseManagementList = releaseManageDB.cursorToReleaseManagementList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The list is handed to the adapter here on the UI thread; setLoaded lets the adapter
            // fire load-more again.
            releaseManagementAdapter.refreshList(releaseManagementList);
            setRecyclerView(recyclerView);
            releaseManagementAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }

    /**
     * Applies a changed filter. The paging window is reset to 0 and 6 before the query, so a
     * filter always starts from the first page.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(0, uLimit, true);
            releaseManagementList = releaseManageDB.cursorToReleaseManagementList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.setVisibility();
            releaseManagementAdapter.refreshList(releaseManagementList);
            setRecyclerView(recyclerView);
            releaseManagementAdapter.setLoaded();
            progressDialog.dismiss();
        }
    }


    /**
     * Parses the downloaded JSON array and stores each release. It returns "success" when at least
     * one was saved and "false" for a null or empty result. A release from another workspace is
     * treated as an expired session, and saving stops there; releases stored before it stay
     * stored.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = strings[0];
            Type type = new TypeToken<List<ReleaseManagement>>() {
            }.getType();
            List<ReleaseManagement> temp = new Gson().fromJson(response, type);
            if (temp == null)
                return "false";

            for (ReleaseManagement releaseManagement : temp) {
                // Guards the workspace-scoped table: 3 records where the second has another
                // workspace id store the first and return session_expired.
                if (releaseManagement.getWorkspace().getId() == workspaceId) {
                    releaseManageDB.saveReleaseManagementDetails(releaseManagement);
                } else {
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }
            if (temp != null && temp.size() > 0) {
                return "success";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Compared ignoring case, which matches the session_expired text returned by
            // doInBackground.
            if (response.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }

            // Deletion reconciliation runs after every save unless the session has expired.
            performDeletion();

            // Only "success" reloads from the database, and that task closes the dialog. "false"
            // calls the adapter's remove, updates the empty view and closes the dialog here.
            if (response.equals("success")) {
                new GetDataFromDb().execute();
            } else {
                releaseManagementAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

}
