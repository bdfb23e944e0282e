/*
 * Shows a paged, filterable list of tasks for the signed-in user's default workspace, reading from
 * a local TaskDB and syncing with the server. Server downloads go through RequestHandler callbacks
 * into SaveDataInDb, which stores the tasks, calls performDeletion to drop local tasks the server
 * no longer lists, and then runs GetFilterData to re-query the database through FilterProcess.
 * Paging works through the shared uLimit/lLimit window: scrolling widens it, and filtering resets
 * it. taskList, the adapter and the progress dialog are shared by the UI thread and the
 * AsyncTasks. A local broadcast on the "Tasks" action can trigger either a server download or a
 * local re-query.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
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
import com.welvador.eyeagile.planners.adapter.TaskListAdapter;
import com.welvador.eyeagile.planners.db.TaskDB;
import com.welvador.eyeagile.trackers.bean.Task;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements FilterProcess.FilterListener so that FilterProcess can call onFiltering when the user
 * changes a filter in the drawer.
 */
public class TaskListFragment extends Fragment implements FilterProcess.FilterListener {

    private RecyclerView recyclerView;
    public FilterProcess filterProcess;
    private NavigationView filterView;
    private DrawerLayout mDrawerLayout;
    private ProgressDialog progressDialog;
    private TaskDB taskDb;
    private Users user;
    /**
     * The rows the adapter shows; GetFilterData, FilterAsync and saved-state restore replace it
     * with a new list instead of editing it in place.
     */
    private List<Task> taskList = new ArrayList<>();
    private OnTaskListClick mListener;
    private TaskListAdapter adapter;
    /**
     * Holds the "type" argument, compared against R.string.all and R.string.my_task; onCreateView
     * calls equals on it, so the argument is expected to be present.
     */
    private String whichDataIsLoaded;
    private Activity mContext;
    private SwipeRefreshLayout swipeToRefresh;
    private View view;
    private LinearLayout taskLegends;
    /**
     * Upper bound of the query window; it starts at 6 and each onLoadMore adds 6, so after two
     * loads it is 18 and lLimit is 12.
     */
    private int uLimit = 6;
    /**
     * Lower bound of the window, also stepped by 6 in onLoadMore; FilterAsync puts both bounds
     * back to 0 and 6.
     */
    private int lLimit = 0;
    private int workspaceId;

    /**
     * The host activity must implement OnTaskListClick, or a RuntimeException is thrown; the
     * listener is later handed to the adapter.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnTaskListClick) {
            mListener = (OnTaskListClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    /**
     * Resolves the user from the activity's "user_id" intent extra (default 0), takes the
     * workspace id from that user's default workspace, and scopes TaskDB to it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this.getActivity();

        Bundle bundle = getArguments();
        if(bundle != null) {
            whichDataIsLoaded = bundle.getString("type");
        } else {
            try {
                throw new Exception("Please put data on bundle");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Not cancelable, so the dialog stays up until a download or query callback dismisses it.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        user = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = user.getUserConfig().getDefaultWorkspace().getId();
        taskDb = new TaskDB(mContext, workspaceId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_task_list, container, false);
        taskLegends = (LinearLayout) view.findViewById(R.id.taskLegends);

        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh always does the main, newer-than download.
        swipeToRefresh.setOnRefreshListener(() -> onSwipeRefresh());

        // Set the adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.taskRecycler);
        Context context = view.getContext();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new TaskListAdapter(mContext, taskList, mListener, recyclerView, user);
        // Load-more requests from the adapter are deferred through scheduleRecyclerUpdate instead
        // of running immediately.
        adapter.setOnLoadMoreListener(() -> scheduleRecyclerUpdate());
        recyclerView.setAdapter(adapter);

        // The filter drawer is built only for the "all" list; setFilter must run first because
        // processFilter reads filterView and mDrawerLayout, which setFilter assigns.
        if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
            setFilter();
            processFilter();
        }

        // On recreation the list saved under "DATA" in onSaveInstanceState is shown directly, with
        // no database or server call.
        if (savedInstanceState != null) {
            taskList = savedInstanceState.getParcelableArrayList("DATA");
            adapter.refreshList(taskList);
            setRecyclerView(recyclerView);
        } else if (whichDataIsLoaded.equals(mContext.getResources().getString(R.string.all))) {
            // Checks whether the local database holds any task for the first window (0 to 6); if
            // it does not, the server is queried, otherwise the local data is re-queried through
            // the filter.
            if (!taskDb.getAllTask(workspaceId, uLimit, lLimit)) {
                downloadList(true);
            } else {
                refreshList();
            }
        }

        // Unregistering first keeps the same receiver from being registered twice when the view is
        // recreated; onDestroy removes it.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver, new IntentFilter("Tasks"));

        return view;
    }

    /**
     * Reacts to local broadcasts on the "Tasks" action. A true "TaskRefresh" extra starts a server
     * download, and a true "Tasks" extra re-queries local data. When both are set, both run.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive","");
            if(intent != null) {
                boolean taskRefresh = intent.getBooleanExtra("Tasks", false);
                if (intent.getBooleanExtra("TaskRefresh", false))
                    downloadList(true);
                if(taskRefresh)
                    refreshList();
                }
        }
    };


    /**
     * mainAPI true fetches tasks newer than the local data through downloadTaskList; false fetches
     * older ones through downloadListLt for paging. The blocking dialog is only shown for the main
     * download when the swipe spinner is not already active.
     */
    public void downloadList(boolean mainAPI) {
        if (Utils.isNetworkAvailable(mContext)) {
            if(swipeToRefresh.isRefreshing()){
                swipeToRefresh.setRefreshing(true);
            }
            if(mainAPI && !swipeToRefresh.isRefreshing()) {
                if(!progressDialog.isShowing())
                    progressDialog.show();
            }
            if (mainAPI)
                downloadTaskList(workspaceId);
            else
                downloadListLt(workspaceId);
        } else {
            // Offline: warn, stop the spinner, call adapter.remove() and update the empty-view
            // state from the current list.
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
            adapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    /**
     * Requests tasks whose modifiedTime is below the value from getLastTaskEntry(workspaceId,
     * false), newest first, with ulimit=6 and llimit=0 in the query.
     */
    public void downloadListLt(int workspaceId) {

        String lastModTime = taskDb.getLastTaskEntry(workspaceId, false);
        String relativeUrl;
        // When there is no local entry the placeholder becomes "0"; for a stored value of "1500"
        // the filter reads "modifiedTime=lt=1500".
        if (lastModTime == null)
            relativeUrl = ("rest/Task/searchMobApp?_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0").replace("ModiTime", "0");
        else
            relativeUrl = ("rest/Task/searchMobApp?_s=modifiedTime=lt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0").replace("ModiTime", "" + lastModTime);


        RequestHandler.getInstance(mContext).sendGetRequestAsync(relativeUrl,
                new Callback() {
                    @Override
                    public void progressCount(int currentProgress) {
                    }

                    @Override
                    public void onResult(Object result, boolean success) {
                        if (success) {
                            try {
                                // Parsing and saving run on a background thread; SaveDataInDb
                                // continues the chain from there.
                                new SaveDataInDb().execute(result.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else{
                        adapter.remove();
                        if(progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();
                        // A failure whose message equals the session-expired string logs the user
                        // out, and any other failure message is shown as a toast.
                        if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else
                            Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                        // Runs after both branches, so the swipe spinner stops whether the request
                        // succeeded or failed.
                        swipeToRefresh.setRefreshing(false);
                    }

                });

    }

    /**
     * Requests tasks modified after the value from getLastTaskEntry(workspaceId, true), newest
     * first, for the pull-to-refresh and initial loads.
     */
    public void downloadTaskList( int workspaceId) {

        String lastModTime = taskDb.getLastTaskEntry(workspaceId, true);

        String relativeUrl;
        // With no local entry, only the first six tasks after time "0" are requested. Otherwise up
        // to 1000 newer tasks are requested, so one refresh can catch up on many changes.
        if (lastModTime == null)
            relativeUrl = ("rest/Task/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0").replace("ModiTime", "0");
        else
            relativeUrl = ("rest/Task/searchMobApp?_s=modifiedTime=gt=ModiTime&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0").replace("ModiTime", "" + lastModTime);


        RequestHandler.getInstance(mContext).sendGetRequestAsync(relativeUrl,
                new Callback() {
                    @Override
                    public void progressCount(int currentProgress) {
                    }

                    @Override
                    public void onResult(Object result, boolean success) {
                        // The spinner is stopped before the result is examined; the progress
                        // dialog is dismissed later by the save chain or the failure branch.
                        swipeToRefresh.setRefreshing(false);
                        if (success) {
                            try {
                                new SaveDataInDb().execute(result.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else{
                            adapter.remove();
                            if(progressDialog != null && progressDialog.isShowing())
                                progressDialog.dismiss();
                            if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else
                                Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                });

    }

    void onSwipeRefresh() {
        downloadList(true);
    }

    /**
     * Posting to the RecyclerView runs onLoadMore later on the main thread, outside the scroll
     * callback that asked for more items, so the adapter is not changed during that callback.
     */
    void scheduleRecyclerUpdate()
    {

        recyclerView.post(() -> onLoadMore());
    }


    /**
     * Adds an item through the adapter, then widens the window by 6. If the local database has no
     * rows for the new window (by user for "my task", otherwise for the whole workspace), older
     * tasks are fetched from the server; otherwise the list is re-queried locally.
     */
    void onLoadMore() {
        adapter.addItem();
        Logger.i("sample", "Add item " );
        uLimit += 6;
        lLimit += 6;
        //Local Copy
        boolean listNotEmpty;
        if(whichDataIsLoaded.equals(mContext.getResources().getString(R.string.my_task))){
            listNotEmpty = taskDb.isTicketExistByUserId(workspaceId, uLimit, lLimit, user.getUserid());
        } else{
            listNotEmpty = taskDb.getAllTask(workspaceId, uLimit, lLimit);
        }

        if (!listNotEmpty)
            //Server
            downloadList(false);
        else {
            new GetFilterData().execute();
        }
    }

    /**
     * Toggles the no-data view based only on whether taskList currently has rows.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (taskList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Replaces the menu with idea_menu and makes the filter item open the right-hand drawer. The
     * menu is enabled only by processFilter, which runs after setFilter has set mDrawerLayout.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem item = menu.findItem(R.id.filter);
        item.setVisible(true);
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(Gravity.RIGHT);
                // Returning false lets the click continue to onOptionsItemSelected, which consumes
                // the filter id.
                return false;
            }
        });

        item.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.filter) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view may not exist yet, hence the null check; stopping the spinner here keeps it
        // from showing again on resume.
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires taskList to be an ArrayList of Parcelable tasks; onCreateView reads it
        // back under the same "DATA" key.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) taskList);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Gets the ids of every task the server holds for this workspace and deletes each local task
     * id missing from that list. For example, local ids 1, 2, 3 against server ids 1, 3 delete
     * task 2. The list is re-queried only if something was removed.
     */
    public void performDeletion(){
        String relativeUrl = "rest/Task/TaskIdsByWorkspace/workspaceId".replace("workspaceId", "" + workspaceId);
        RequestHandler.getInstance(mContext).sendGetRequestAsync(relativeUrl,
                new Callback() {
                    @Override
                    public void onResult(Object result, boolean success) {
                        if (success) {

                            Type mapType = new TypeToken<List<Integer>>(){}.getType();
                            List<Integer> idList = taskDb.getTaskListDeleteIds(workspaceId);
                            // Gson turns the JSON array body into Integer ids so that contains
                            // compares them against the local Integer ids.
                            List<Integer> deleteIdListWatchList = new Gson().fromJson(result.toString(), mapType);

                            boolean deletionPerformed = false;
                            for (Integer deleteId : idList) {
                                if (!deleteIdListWatchList.contains(deleteId)) {
                                    Logger.i("WatchlistFrag", "Deleting watchlist : " + deleteId);
                                    taskDb.delete(deleteId);
                                    deletionPerformed = true;
                                }
                            }

                            if (deletionPerformed) {
                                refreshList();
                            }
                        } else {
                            if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                Utils.logout(mContext);
                            } else
                                Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void progressCount(int currentProgress) {

                    }


                });
    }


    /**
     * Parses the downloaded JSON array into tasks and saves each non-null one whose workspace id
     * matches the current workspace. The first task from another workspace stops the loop and
     * returns the session-expired string; tasks saved before it stay saved. Otherwise it returns
     * "success" when the parsed list has any element and "false" when it is empty or null.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = params[0];
            Type listType = new TypeToken<List<Task>>() {
            }.getType();
            List<Task> list = new Gson().fromJson(result, listType);
            if (list == null)
                return "false";
            for (Task task : list) {
                if (task != null) {
                    if(task.getWorkspace().getId() == workspaceId)
                        taskDb.saveTaskDetails(task);
                    else
                        return mContext.getResources().getString(R.string.session_expired);
                } else
                    continue;
            }
            if(list != null && list.size() > 0)
                return "success";
            else
                return "false";
        }

        @Override
        protected void onPostExecute(String pojoString) {
            super.onPostExecute(pojoString);
            // A session-expired result logs the user out and returns early, skipping both the
            // deletion sync and the re-query.
            if(pojoString.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Utils.logout(mContext);
                return;
            }
            // Deletion sync runs after every other save result, including "false".
            performDeletion();

            // On "success" the database is re-queried; otherwise the adapter's remove is called
            // and the empty view is updated.
            if (pojoString.equals("success"))
                new GetFilterData().execute();
            else {
                adapter.remove();
                setRecyclerView(recyclerView);
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        }
    }

    /**
     * The host activity implements this (checked in onAttach), and it is passed to the adapter to
     * receive the selected Task.
     */
    public interface OnTaskListClick {
        void onItemClick(Task task);
    }

    /**
     * Creates the "task" FilterProcess on the drawer header that setFilter installed. It registers
     * a fixed workspace_id filter, name, wsid, an optional user_id for "my task", owner,
     * creation-date ranges, sprint and status. ProcessFilter then fills the empty spinner lists.
     * If anything here throws, the exception is only printed, and filterProcess can stay null;
     * GetFilterData then skips its query.
     */
    public void processFilter() {
        try {
            setHasOptionsMenu(true);
            filterProcess = new FilterProcess("task", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
            filterProcess.setFilterListener(this);
            filterProcess.add(new Filter("workspace_id", "" + workspaceId));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            if(whichDataIsLoaded.equals(mContext.getResources().getString(R.string.my_task)))
                filterProcess.add(new Filter("user_id", "" + user.getUserid()));
            filterProcess.add(new Filter("owner_name", new ArrayList<>()));
            List<String> dateList = new ArrayList<>();
            dateList.add("All");
            dateList.add(mContext.getResources().getString(R.string.this_week));
            dateList.add(mContext.getResources().getString(R.string.this_quarter));
            dateList.add(mContext.getResources().getString(R.string.this_month));
            dateList.add(mContext.getResources().getString(R.string.this_year));
            filterProcess.add(new Filter("created_time", dateList, true));
            filterProcess.add(new Filter("sprint_name", new ArrayList<>()));
            filterProcess.add(new Filter("status_id", true, new ArrayList<>(), new ArrayList<>()));
            new ProcessFilter().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog and re-queries local data; GetFilterData dismisses the dialog when it
     * finishes.
     */
    public void refreshList(){

        try{
            if(!progressDialog.isShowing())
                progressDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
        new GetFilterData().execute();
    }

    /**
     * Runs FilterAsync, which restarts paging from the first window under the new filter.
     */
    @Override
    public void onFiltering() {
        new FilterAsync().execute();
    }

    /**
     * Loads spinner choices off the UI thread: task statuses for the user's customer, sprint names
     * from TaskDB and workspace users, and then sets them on the UI thread.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {

        private ArrayList<String> stringList;
        private ArrayList<Integer> idList;
        private List<String> sprintNameList;
        private ArrayList<String> firstLastNameList;

        @Override
        protected Void doInBackground(Void... voids) {
            StatusDataDB statusDataDB = new StatusDataDB(mContext);
            List<com.welvador.eyeagile.idea.bean.Status> listStatusBean = statusDataDB.getStatusList(user.getCustomer().getId(), "Task");
            stringList = new ArrayList<>();
            idList = new ArrayList<>();
            // "All" leads the status names but has no id, so idList is one shorter. Statuses A (id
            // 4) and B (id 7) give names [All, A, B] and ids [4, 7].
            stringList.add("All");
            if (listStatusBean != null) {
                for (com.welvador.eyeagile.idea.bean.Status idea : listStatusBean) {
                    // Html.fromHtml turns stored markup and entities into plain display text.
                    stringList.add(Html.fromHtml(idea.getDisplayName()).toString());
                    idList.add(idea.getId());
                }
            }
            sprintNameList = taskDb.getSprintNames(workspaceId);
            UserDataDB usersDb = new UserDataDB(mContext);
            List<Users> listBeans = usersDb.getUsersList(workspaceId);
            firstLastNameList = new ArrayList<>();
            firstLastNameList.add("All");
            for (Users users : listBeans) {
                // Users missing either a first or a last name are left out of the owner choices.
                if (users.getFirstname() != null && users.getLastname() != null)
                    firstLastNameList.add(Html.fromHtml(users.getFirstname()).toString() + " " + Html.fromHtml(users.getLastname()).toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            filterProcess.resetSpinnerItems("owner_name", firstLastNameList);
            filterProcess.resetSpinnerItems("sprint_name", sprintNameList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
        }
    }

    /**
     * Installs the task filter layout as the navigation drawer's header, replacing any existing
     * first header, since processFilter reads header 0. The owner section is hidden for "my task"
     * and shown for "all".
     */
    public void setFilter() {
        try {
            if (mContext != null) {
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View header = inflater.inflate(R.layout.task_drawer_filter, null);
                if(whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.my_task)))
                    header.findViewById(R.id.ownerLL).setVisibility(View.GONE);
                if(whichDataIsLoaded.equalsIgnoreCase(mContext.getResources().getString(R.string.all)))
                    header.findViewById(R.id.ownerLL).setVisibility(View.VISIBLE);
                View headerView = filterView.getHeaderView(0);
                if (headerView != null)
                    filterView.removeHeaderView(headerView);
                filterView.addHeaderView(header);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-runs the current filter starting again from the first window of six rows.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        private int upperLimit;
        private List<Task> filteredList;

        @Override
        protected Void doInBackground(Void... voids) {
            filterProcess.setLimit(0, upperLimit, true);
            filteredList = taskDb.cursorToTaskList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the query, so the reset window is in place first;
            // upperLimit keeps a copy for the background thread.
            lLimit = 0;
            uLimit = 6;
            upperLimit = uLimit;
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            // The whole list is replaced with the filtered rows rather than appended, because
            // paging was reset.
            taskList = filteredList;
            filterProcess.setVisibility();
            adapter.refreshList(taskList);
            setRecyclerView(recyclerView);
            adapter.setLoaded();
            progressDialog.dismiss();
        }
    }

    /**
     * Re-queries the database through the filter from row 0 to uLimit, so earlier pages stay in
     * the list as it grows. The query and the taskList swap run in the background, and the adapter
     * and dismissal are updated in onPostExecute on the UI thread.
     */
    private class GetFilterData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {

            // When no filter was built, the query is skipped and the adapter is refreshed with the
            // existing taskList.
            if (filterProcess != null) {
                filterProcess.setLimit(0, uLimit, true);
                Cursor cursor = filterProcess.applyFilterCursor();
                taskList = taskDb.cursorToTaskList(cursor);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);

            adapter.refreshList(taskList);
            setRecyclerView(recyclerView);
            adapter.setLoaded();

            if(progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

}
