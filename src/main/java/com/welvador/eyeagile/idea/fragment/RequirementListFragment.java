/*
 * Shows a workspace's requirements as a paged, filterable list that is always read from a local
 * database and topped up from a REST endpoint. Server results are first written to the store by
 * SaveDataInDb, which then removes rows the server no longer lists and reloads the view through
 * GetFilterData. Paging widens the uLimit/lLimit window by six rows at a time, and a load-more
 * that finds no local rows fetches older items from the server. A local broadcast on the
 * "Requirement" action lets other screens ask for a local reload or a fresh download.
 */
package com.welvador.eyeagile.idea.fragment;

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
import android.support.v7.widget.AppCompatSpinner;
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
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.ReqModuleDataDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.adapter.RequirementListAdapter;
import com.welvador.eyeagile.idea.bean.Attachment;
import com.welvador.eyeagile.idea.bean.Comment;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.bean.RequirementWrapper;
import com.welvador.eyeagile.idea.bean.Status;
import com.welvador.eyeagile.idea.bean.TabStatus;
import com.welvador.eyeagile.idea.db.ReqAttachmentDB;
import com.welvador.eyeagile.idea.db.ReqCommentDB;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RequirementListFragment extends Fragment implements View.OnClickListener, FilterProcess.FilterListener {
    /**
     * Paging window: each load-more raises both bounds by six, for example from 6/0 to 12/6, and
     * applying a filter resets them to 6/0; reloads pass 0 and uLimit to setLimit.
     */
    private int uLimit = 6;
    private int lLimit = 0;
    private View view;
    private Activity mContext;
    /**
     * Background tasks and state restore replace this list outright, so every refresh hands the
     * new list to the adapter instead of relying on a shared reference.
     */
    private List<Requirement> requirementList;
    private ProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeToRefresh;
    private Users user;
    private RequirementDB requirementDb;
    private OnListFragmentInteractionListener mListener;
    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    private LinearLayout requirementLegends;
    private AppCompatSpinner spinModule;
    private FilterProcess filterProcess;
    private RequirementListAdapter adapter;
    private int workspaceId;
    private LocalPermission localPermission;
    private List<String> moduleNameList;

    /**
     * Listens for the "Requirement" action: the "Requirement" extra reloads from the local store
     * only, while "ReqRefresh" downloads changes with the progress dialog shown.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive", "");
            if (intent != null) {
                // Both extras default to false, so a broadcast that carries neither does nothing;
                // if both are true, both the local reload and the download run.
                boolean addTask = intent.getBooleanExtra("Requirement", false);
                boolean refreshTask = intent.getBooleanExtra("ReqRefresh", false);
                if (addTask) {
                    refreshList();
                }
                if (refreshTask) {
                    downloadList(workspaceId, true);
                }
            }

        }
    };

    /**
     * Single entry point for network loads: loading true fetches rows newer than the local data
     * with a progress dialog, and loading false fetches older rows for paging without one.
     */
    public void downloadList(int workspaceId, boolean loading) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }
            // The blocking dialog appears only when the swipe spinner is not already showing, so
            // the user never sees two progress indicators at once.
            if (loading && !swipeToRefresh.isRefreshing() && !progressDialog.isShowing())
                progressDialog.show();
            if (loading)
                downloadRequirementList(workspaceId);
            else
                downloadRequirementListLT(workspaceId);
        } else {
            // Offline: the spinner is stopped, the adapter's remove() is called and the empty view
            // is toggled, so a pending load-more never stays waiting.
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
            adapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    /**
     * Requests up to six undeleted requirements modified after the time returned by
     * getLastRequirementEntry with the flag true, newest first; results go through SaveDataInDb.
     */
    public void downloadRequirementList(int workspaceId) {
        String url = "rest/Requirement/searchMobApp?_s=modifiedTime=gt=time;isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
        String lastModifiedTaskTime = new RequirementDB(mContext, workspaceId).getLastRequirementEntry(workspaceId, true);
        // Only the lowercase placeholder "time" is replaced, because "modifiedTime" has a capital
        // T; with no stored entry the filter becomes modifiedTime=gt=0, and with a stored value of
        // 1500 it becomes modifiedTime=gt=1500.
        if (lastModifiedTaskTime == null) {
            url = url.replace("time", "" + 0);
        } else {
            url = url.replace("time", "" + lastModifiedTaskTime);
        }

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean success) {
                String response = (String) object;
                // The swipe spinner is stopped for both outcomes; on success the dialog stays up
                // until the SaveDataInDb chain dismisses it.
                swipeToRefresh.setRefreshing(false);
                if (success) {
                    try {
                        // Parsing and database writes run on an AsyncTask so the response callback
                        // does not block the UI thread.
                        SaveDataInDb saveDataInDb = new SaveDataInDb();
                        saveDataInDb.execute(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    setRecyclerView(recyclerView);
                    // A response equal to the session-expired string logs the user out; any other
                    // failure text is shown to the user as a long toast.
                    if (mContext.getResources().getString(R.string.session_expired).
                            equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().
                                getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int percentage) {

            }
        });

    }

    /**
     * Paging counterpart of downloadRequirementList: the lt filter and the false flag to
     * getLastRequirementEntry ask for up to six rows older than the given time, newest first,
     * handled the same way.
     */
    public void downloadRequirementListLT(int workspaceId) {
        String url = "rest/Requirement/searchMobApp?_s=modifiedTime=lt=time;isDeleted==false&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
        String lastModifiedTaskTime = new RequirementDB(mContext, workspaceId).getLastRequirementEntry(workspaceId, false);
        if (lastModifiedTaskTime == null) {
            url = url.replace("time", "" + 0);
        } else {
            url = url.replace("time", "" + lastModifiedTaskTime);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean success) {
                String response = (String) object;
                swipeToRefresh.setRefreshing(false);
                if (success) {
                    try {
                        SaveDataInDb saveDataInDb = new SaveDataInDb();
                        saveDataInDb.execute(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    adapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    setRecyclerView(recyclerView);
                    if (mContext.getResources().getString(R.string.session_expired).
                            equals(response)) {
                        Toast.makeText(mContext, mContext.getResources().
                                getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                    }
                }
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int percentage) {

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnTaskListClick");
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity intent must carry a "user_id" found in UserDB and a "localPermissions"
        // parcelable; the id defaults to 0 when it is missing.
        mContext = getActivity();
        requirementList = new ArrayList<>();
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        user = userDB.getUserByUserId(userId);
        localPermission = mContext.getIntent().getParcelableExtra("localPermissions");
        // Every query, URL check and filter in this fragment is scoped to the user's default
        // workspace taken here.
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        requirementDb = new RequirementDB(mContext, workspaceId);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        // The dialog cannot be cancelled by the user, so each task that shows it must dismiss it
        // on every path.
        progressDialog.setCancelable(false);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing first means this fragment's menu replaces whatever items the host had already
        // added.
        menu.clear();
        menuInflater.inflate(R.menu.menu_requirement_list_fragment, menu);
        MenuItem fragFilterBtn = menu.findItem(R.id.req_action_filter);
        {
            fragFilterBtn.setVisible(true);
            fragFilterBtn.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    // Returns false, so the click is not marked as consumed after the filter
                    // drawer opens on the right.
                    return false;
                }
            });
        }
        fragFilterBtn.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_requirement_list, container, false);
        // Must run before processFilter below, which reads filterView's header and mDrawerLayout
        // as they are set here.
        setFilter();
        requirementLegends = (LinearLayout) view.findViewById(R.id.requirementLegends);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1,
                R.color.progress_2,
                R.color.progress_3);
        swipeToRefresh.setOnRefreshListener(() -> onRefreshRequested());

        recyclerView = (RecyclerView) view.findViewById(R.id.requirementRecycler);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new RequirementListAdapter(mContext, requirementList, mListener, recyclerView, user, localPermission);
        // The adapter's load-more signal goes through onRecyclerPosted, so a new page is never
        // added while the RecyclerView is laying out.
        adapter.setOnLoadMoreListener(() -> onRecyclerPosted());
        recyclerView.setAdapter(adapter);
        processFilter();
        // On recreation the list saved under "DATA" is shown directly and no database query or
        // download runs.
        if (savedInstanceState != null) {
            requirementList = savedInstanceState.getParcelableArrayList("DATA");
            adapter.refreshList(requirementList);
        } else {
            // getAllRequirement returning false for the first window (6, 0) means the store has
            // nothing to show, so a download with a dialog starts; otherwise the list is built
            // from local rows.
            if (!requirementDb.getAllRequirement(workspaceId, uLimit, lLimit)) {
                downloadList(workspaceId, true);
            } else {
                refreshList();
            }
        }
        // Unregistering before registering keeps onCreateView calls that repeat without an
        // onDestroy in between from adding the same receiver twice.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("Requirement"));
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
        // Called by FilterProcess when the filter changes; FilterAsync restarts paging from the
        // first page.
        new FilterAsync().execute();
    }

    @Override
    public void onPause() {
        super.onPause();
        // swipeToRefresh is set only in onCreateView, hence the null check; stopping it here keeps
        // the spinner from being left on when the fragment resumes.
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    void onRefreshRequested() {
        downloadList(workspaceId, true);
    }

    // Defers loading the next page until the recycler view has finished its current layout pass
    void onRecyclerPosted() {
        recyclerView.post(() -> onLoadMore());
    }

    /**
     * A footer item is added, then the window moves by six: from 6/0 the store is checked at 12/6,
     * and only if that window has no local rows are older rows downloaded; otherwise the list is
     * reread through the filter.
     */
    void onLoadMore() {
        adapter.addItem();
        Logger.i("sample", "Add item ");
        uLimit = uLimit + 6;
        lLimit = lLimit + 6;
        if (!requirementDb.getAllRequirement(workspaceId, uLimit, lLimit)) {
            downloadList(workspaceId, false);
        } else {
            new GetFilterData().execute();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the displayed rows under the "DATA" key that onCreateView reads back; the cast
        // requires requirementList to be an ArrayList at this point.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) requirementList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fetches every requirement id the server still has and deletes local rows missing from it;
     * for example, local ids [1, 2, 3] with server ids [1, 3] delete row 2 and reload the list.
     */
    public void performDeletion() {

        RequestHandler.getInstance(mContext).sendGetRequestAsync("rest/Requirement/getAllSpecificationIds", new Callback() {
            @Override
            public void onResult(Object object, boolean success) {
                if (success) {
                    List<Integer> oldList = requirementDb.getRequirementIdsList(workspaceId);
                    boolean refresh = false;
                    Type type = new TypeToken<List<Integer>>() {
                    }.getType();

                    List<Integer> taskIdList = new Gson().fromJson(object.toString(), type);
                    for (int id : oldList) {
                        if (!taskIdList.contains(id)) {
                            Logger.i("WatchlistFrag", "Deleting watchlist : " + id);
                            requirementDb.deleteRequirement(id);
                            refresh = true;
                        }
                    }

                    // The list is reloaded only when at least one row was deleted, which avoids an
                    // extra reload after each download.
                    if (refresh) {
                        refreshList();
                    }
                } else {
                    if (mContext.getResources().getString(R.string.session_expired).
                            equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().
                                getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, object.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int percentage) {

            }
        });

    }

    /**
     * Registers the filter fields with FilterProcess and starts ProcessFilter to fill their
     * choices; this fragment is the listener, so changes come back through onFiltering.
     */
    public void processFilter() {
        try {
            setHasOptionsMenu(true);
            filterProcess = new FilterProcess("requirement", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            // The workspace filter carries a fixed value, so every filtered cursor stays within
            // the current workspace.
            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            // The spinner filters start with empty option lists; ProcessFilter replaces them once
            // the lookups are read from the database.
            filterProcess.add(new Filter("module_name", new ArrayList<>()));
            filterProcess.add(new Filter("status_id", true, new ArrayList<String>(), new ArrayList<Integer>()));
            filterProcess.add(new Filter("priority_id", true, new ArrayList<String>(), new ArrayList<Integer>()));
            filterProcess.add(new Filter("creator_name", new ArrayList<String>()));
            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog and reloads from the local store; GetFilterData dismisses it when done, and
     * the try block keeps a dialog failure from stopping the reload.
     */
    public void refreshList() {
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
     * The drawer header is replaced, not added to, so repeated calls leave exactly one filter
     * header that processFilter later reads as header 0.
     */
    public void setFilter() {
        mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
        filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.drawer_filter, null);
        View header = filterView.getHeaderView(0);
        if (header != null) {
            filterView.removeHeaderView(header);
        }
        filterView.addHeaderView(view);
    }

    /**
     * Shows the no-data view exactly when requirementList is empty, and the recycler otherwise.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (requirementList.size() > 0) {
            Utils.noDataView(false, this.view, recyclerView);
        } else {
            Utils.noDataView(true, this.view, recyclerView);
        }
    }

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(Requirement requirement);
    }

    /**
     * Applies a changed filter from the first page: both limits are reset before querying, so the
     * results are not limited by an earlier, wider paging window.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // The limits are reset on the background thread, before the query that uses them.
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(0, uLimit, true);
            requirementList = requirementDb.cursorToRequirementList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.setVisibility();
            adapter.refreshList(requirementList);
            setRecyclerView(recyclerView);
            adapter.setLoaded();
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }
    }

    /**
     * Rereads the current filter window from the local store; if filterProcess is not yet set, the
     * existing list is handed to the adapter again without a query.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... especId) {
            if (filterProcess != null) {
                filterProcess.setLimit(0, uLimit, true);
                requirementList = requirementDb.cursorToRequirementList(filterProcess.applyFilterCursor());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            adapter.refreshList(requirementList);
            setRecyclerView(recyclerView);
            // setLoaded lets the adapter send the next load-more request after this page is shown.
            adapter.setLoaded();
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
     * Builds the option lists for the filter spinners on a background thread and applies them on
     * the UI thread in onPostExecute.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {
        private ArrayList<String> stringList;
        private ArrayList<Integer> idList;
        private ArrayList<String> nameList;
        private ArrayList<String> firstLastNameList;
        private ArrayList<Integer> priorityIdList;

        @Override
        protected Void doInBackground(Void... voids) {

            StatusDataDB statusDB = new StatusDataDB(mContext);
            List<com.welvador.eyeagile.idea.bean.Status> statusList = statusDB.getStatusList(user.getCustomer().getId(), "Requirement");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            // "All" is placed first only in the label lists, so labels have one more entry than
            // ids: three statuses give four labels and three ids, and label i + 1 matches id i.
            stringList.add("All");
            if (statusList != null) {
                for (com.welvador.eyeagile.idea.bean.Status status : statusList) {
                    // Html.fromHtml turns names stored with markup or entities into plain text
                    // before they are shown.
                    stringList.add(Html.fromHtml(status.getDisplayName()).toString());
                    idList.add(status.getId());
                }
            }

            PriorityDataDB priorityDataDB = new PriorityDataDB(mContext);
            List<PriorityValue> priorityList = priorityDataDB.getPriorityList(user.getCustomer().getId());
            nameList = new ArrayList<>();
            priorityIdList = new ArrayList<>();
            nameList.add("All");
            if (priorityList != null) {
                for (PriorityValue priorityValue : priorityList) {
                    nameList.add(Html.fromHtml(priorityValue.getName()).toString());
                    priorityIdList.add(priorityValue.getId());
                }
            }
            UserDataDB userDB = new UserDataDB(mContext);
            List<Users> usersList = userDB.getUsersList(workspaceId);
            firstLastNameList = new ArrayList<>();
            firstLastNameList.add("All");
            for (Users user : usersList) {
                // Users without both a first and a last name are left out of the creator choices.
                if (user.getFirstname() != null && user.getLastname() != null) {
                    firstLastNameList.add(Html.fromHtml(user.getFirstname()).toString() + " " + Html.fromHtml(user.getLastname()).toString());
                }
            }
            ReqModuleDataDB reqModuleDataDB = new ReqModuleDataDB(mContext);
            // Assigned to the fragment field, which onPostExecute then pushes into the module
            // spinner.
            moduleNameList = reqModuleDataDB.getRequirementModuleNameList(workspaceId);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            filterProcess.resetSpinnerItems("module_name", moduleNameList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
            filterProcess.resetSpinnerItems("priority_id", nameList, priorityIdList);
            filterProcess.resetSpinnerItems("creator_name", firstLastNameList);

        }
    }

    /**
     * Writes a downloaded page to the local store and returns "success", "false" or the
     * session-expired string, which onPostExecute turns into a reload, an empty-state update or a
     * logout.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... response) {
            String result = response[0];
            Type type = new TypeToken<List<RequirementWrapper>>() {
            }.getType();

            List<RequirementWrapper> taskList = new Gson().fromJson(result, type);
            Iterator iterator = taskList.iterator();
            while (iterator.hasNext()) {
                RequirementWrapper taskWrapper = (RequirementWrapper) iterator.next();
                // A wrapper from another workspace stops the loop and returns the session-expired
                // string; wrappers handled before it stay saved.
                if (taskWrapper.getRequirement().getWorkspace().getId() != workspaceId) {
                    return mContext.getResources().getString(R.string.session_expired);
                }
                Requirement requirement = taskWrapper.getRequirement();
                if (requirement != null) {
                    if (requirement.getIsDeleted() != null && requirement.getIsDeleted()) {
                        new RequirementDB(mContext, workspaceId).deleteRequirement(requirement.getId());
                        // Deleted requirements are removed from the list after their rows are
                        // deleted, so a page holding only deletions counts as empty and returns
                        // "false".
                        iterator.remove();
                    } else {
                        new RequirementDB(mContext, workspaceId).saveRequirementDetails(requirement);
                    }
                }
                if (taskWrapper.getAttachments() != null && taskWrapper.getAttachments().size() > 0) {
                    for (Attachment attachment : taskWrapper.getAttachments()) {
                        // Attachments and comments are stored under the requirement's id and
                        // workspace; comments are tagged with the InProgress tab status.
                        new ReqAttachmentDB(mContext).saveAttachments(attachment, requirement.getId(), workspaceId);
                    }
                }
                if (taskWrapper.getComments() != null && taskWrapper.getComments().size() > 0) {
                    for (Comment comment : taskWrapper.getComments()) {
                        new ReqCommentDB(mContext).saveComments(comment, String.valueOf(requirement.getId()), TabStatus.InProgress.toString(), workspaceId);
                    }
                }
            }
            // For example, six wrappers with two deleted leave four entries and give "success",
            // while six deletions leave none and give "false".
            if (taskList != null && taskList.size() > 0) {
                return "success";
            }
            return "false";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Matching ignores case; the dialog is dismissed before logout, and the method returns
            // early so no deletion check or reload runs.
            if (result.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().
                        getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.logout(mContext);
                return;
            }
            // This runs after every other save result, so local rows missing from the server's
            // id list are pruned on each download.
            performDeletion();
            // On "success" GetFilterData reloads the list and dismisses the dialog; otherwise the
            // adapter's remove() is called and the empty state is updated here.
            if (result.equals("success")) {
                new GetFilterData().execute();
            } else {
                adapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }
}
