/*
 * Shows a paged, filterable list of change-management records for the default workspace of the
 * user whose id comes from the host activity's intent, backed by a local ChangeReqDB and refreshed
 * from REST endpoints. On first display it asks the database for the current page and downloads
 * only when that call returns false. A successful download is parsed and saved by SaveDataInDb,
 * which then starts performDeletion and GetDataFromDb to reload the list through the filter. The
 * background tasks and the UI callbacks share changeManagements, the uLimit/lLimit paging window
 * and one non-cancelable progress dialog. setFilter must run before processFilter, because
 * processFilter reads the drawer header and the DrawerLayout that setFilter looks up.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.ChangeReqTypeDB;
import com.welvador.eyeagile.common.db.StatusDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.UserDataDB;
import com.welvador.eyeagile.common.db.WorkGroupDataDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.adapter.ChangeReqAdapter;
import com.welvador.eyeagile.idea.bean.ChangeManagement;
import com.welvador.eyeagile.idea.bean.ChangeManagementType;
import com.welvador.eyeagile.idea.db.ChangeReqDB;
import com.welvador.eyeagile.quality.bean.Workgroup;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the FilterListener of its own FilterProcess, so a change in the filter drawer comes back
 * through onFiltering.
 */
public class ChangeReqListFragment extends Fragment implements View.OnClickListener,FilterProcess.FilterListener{

    /**
     * Set in onAttach when the context is an Activity, and set again from getActivity() in
     * onCreate.
     */
    private Activity mContext;
    private ProgressDialog progressDialog;
    private int workspaceId;

    /**
     * The host activity that gets item clicks; onAttach throws a RuntimeException when the host
     * does not implement OnChangeReqListClick, and onDetach clears it.
     */
    private OnChangeReqListClick mListener;
    private View view;

    private RecyclerView recyclerView;
    private ChangeReqAdapter changeReqAdapter;
    /**
     * The list currently shown; the background tasks and state restore replace it as a whole
     * rather than adding to it, and the adapter is refreshed with the new list.
     */
    private List<ChangeManagement> changeManagements = new ArrayList<>();
    private ChangeReqDB changeReqDB;
    /**
     * Paging window; it starts at 0 to 6, and each load-more adds 6 to both ends, so after two
     * load-mores uLimit is 18 and lLimit is 12.
     */
    private int uLimit = 6;
    private int lLimit = 0;
    private FilterProcess filterProcess;
    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    private SwipeRefreshLayout swipeToRefresh;
    private Users users;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            mContext = (Activity) context;
        if (context instanceof OnChangeReqListClick) {
            mListener = (OnChangeReqListClick) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }
    /**
     * Implemented by the host activity to receive the record the user tapped in the list.
     */
    public interface OnChangeReqListClick {
        void onChangeReqItemClick(ChangeManagement changeManagements);
    }

    /**
     * Called by FilterProcess when the filter changes; the list is rebuilt off the UI thread from
     * the first page.
     */
    public void onFiltering() {
        ChangeReqListFragment.FilterAsync filterAsync = new ChangeReqListFragment.FilterAsync();
        filterAsync.execute();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A missing "user_id" extra gives 0, and that id is still looked up.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
        // This workspace id scopes the database, the request URLs, the fixed filter and the
        // workspace check in SaveDataInDb.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        changeReqDB = new ChangeReqDB(mContext, workspaceId);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        // Not cancelable, so the dialog stays until code dismisses it; every path that shows it
        // ends in a dismiss on success or failure.
        progressDialog.setCancelable(false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.change_req_list, container, false);
        // Must come before processFilter below, which reads the filter header and the drawer that
        // this call installs.
        setFilter();
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1,R.color.progress_2,R.color.progress_3);
        // A swipe always fetches newer records (the "gt" download), so the swipe spinner is shown
        // instead of the dialog.
        swipeToRefresh.setOnRefreshListener(() -> downloadCR(workspaceId, true));

        recyclerView = (RecyclerView) view.findViewById(R.id.activityRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        changeReqAdapter = new ChangeReqAdapter(mContext, changeManagements, recyclerView, mListener,users);

        // Does nothing when offline; otherwise it widens the window by 6 and either reads the page
        // from the database or downloads older records.
        changeReqAdapter.setOnLoadMoreListener(() -> {
            // Posting defers the change to a later pass of the UI thread's message queue instead
            // of running it inside the adapter's callback.
            recyclerView.post(() -> {
                if (Utils.isNetworkAvailable(mContext)) {
                    changeReqAdapter.addItem();
                    Logger.i("sample","Add item ");
                    uLimit += 6;
                    lLimit += 6;
                    // A false result leads to downloadCR with lt=false, which fetches records
                    // older than the oldest local entry.
                    boolean flag = changeReqDB.getAllChangeReq(workspaceId, uLimit, lLimit);
                    if(!flag){
                        downloadCR(workspaceId, false);
                    }else{
                        new ChangeReqListFragment.GetDataFromDb().execute();
                    }
                }
            });
        });
        recyclerView.setAdapter(changeReqAdapter);
        processFilter();

        // After recreation the saved list is shown directly, with no database read and no
        // download.
        if(savedInstanceState!=null){
            changeManagements = savedInstanceState.getParcelableArrayList("DATA");
            changeReqAdapter.refreshList(changeManagements);
            setRecyclerView(recyclerView);
        }else{
            // First display: the first 6-row window is checked in the database, and a false result
            // triggers a download of newer records with the dialog shown.
            boolean flag = changeReqDB.getAllChangeReq(workspaceId, uLimit, lLimit);
            if(!flag){
                downloadCR(workspaceId, true);
            }else{
                refreshList();

            }
        }
        // Registered here and unregistered in onDestroyView. Every broadcast with action
        // "ChangeManagement" reaches this fragment while its view exists.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mMessageReceiver,
                new IntentFilter("ChangeManagement"));
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The raw cast requires changeManagements to be an ArrayList here, and
        // putParcelableArrayList needs its elements to be Parcelable.
        outState.putParcelableArrayList("DATA", (ArrayList)changeManagements);
        super.onSaveInstanceState(outState);
    }

    public void processFilter() {
        try {
            setHasOptionsMenu(true);
            // filterView.getHeaderView(0) is the layout installed by setFilter; if that lookup
            // failed, the exception is caught below and filterProcess stays null, which
            // GetDataFromDb checks for.
            filterProcess = new FilterProcess("change_request", mContext,
                    view, filterView.getHeaderView(0), true,
                    mDrawerLayout);
            filterProcess.setFilterListener(this);
            //add fixed filter
            filterProcess.add(new Filter("workspace_id", workspaceId+""));
            // add custom filter
            filterProcess.add(new Filter("status"));
            filterProcess.add(new Filter("name"));
            filterProcess.add(new Filter("wsid"));
            // The filters built with two lists get both display names and ids from ProcessFilter;
            // "creator_name" and "work_group_name" get names only.
            filterProcess.add(new Filter("change_req_type_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("creator_name", new ArrayList<>()));
            filterProcess.add(new Filter("status_id", true, new ArrayList<>(), new ArrayList<>()));
            filterProcess.add(new Filter("work_group_name", new ArrayList<>()));

            // Fills the spinner filters from local tables in the background after they are
            // registered.
            ProcessFilter aProcess = new ProcessFilter();
            aProcess.execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Runs when the filter changes; it resets paging to the first window so the filtered list
     * starts again from its top.
     */
    class FilterAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Resets to 0 and 6, so setLimit receives (0, 6, true) however far the user had
            // scrolled.
            lLimit = 0;
            uLimit = 6;
            filterProcess.setLimit(lLimit, uLimit, true);
            changeManagements = changeReqDB.cursorToChangeReqList(filterProcess.applyFilterCursor());
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            filterProcess.setVisibility();
            changeReqAdapter.refreshList(changeManagements);
            setRecyclerView(recyclerView);
            changeReqAdapter.setLoaded();
            progressDialog.dismiss();

        }
    }

    public void setRecyclerView(RecyclerView listTask) {
        // Switches between the list and the no-data view depending on whether changeManagements is
        // empty.
        if (changeManagements.size() > 0) {
            Utils.noDataView(false, view, listTask);
        } else {
            Utils.noDataView(true, view, listTask);
        }
    }

    public void refreshList() {
        try {
            // The show is skipped when the dialog is already up, and any exception from show() is
            // only printed so the reload below still starts.
            if(!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        new ChangeReqListFragment.GetDataFromDb().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu before inflating idea_menu, so only this fragment's
        // items remain.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        MenuItem filterMenuItem = menu.findItem(R.id.filter);
        filterMenuItem.setVisible(true);

        filterMenuItem
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {

                        mDrawerLayout.openDrawer(Gravity.RIGHT);
                        // Returning false leaves the click unconsumed, so normal menu-item
                        // handling still runs after the drawer opens.
                        return false;
                    }
                });
        filterMenuItem.setVisible(true).setEnabled(true);
        super.onCreateOptionsMenu(menu, inflater);
    }


    public void setFilter() {
        try {
            if(mContext!=null){
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.change_req_drawer_filter, null);
                // Only the current first header is removed, so the new filter layout becomes
                // header 0, which processFilter reads.
                View oldLayout = filterView.getHeaderView(0);
                if(oldLayout != null)
                    filterView.removeHeaderView(oldLayout);
                filterView.addHeaderView(layout);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no broadcast reaches this fragment after
        // its view is gone.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mMessageReceiver);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.d("in Receive","");
            if (intent != null) {
                // Both extras default to false; when both are true, a download of newer records
                // and a database reload both start.
                boolean isChangeReq = intent.getBooleanExtra("ChangeManagement",false);
                boolean isChangeReqRefresh = intent.getBooleanExtra("ChangeReqRefresh",false);
                if(isChangeReqRefresh){
                    downloadCR(workspaceId,true);
                }
                if(isChangeReq)
                    refreshList();
            }
        }
    };

    /**
     * lt=true fetches records modified after the newest local entry and may show the dialog;
     * lt=false fetches records before the oldest local entry and never shows it.
     */
    public void downloadCR(int workspaceId, boolean lt) {
        if (Utils.isNetworkAvailable(mContext)) {
            if(swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }
            // The dialog appears only for a newer-records download that was not started by a swipe
            // and when no dialog is already showing.
            if(lt && !swipeToRefresh.isRefreshing() && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            if(lt){
                downloadCRGT(workspaceId);
            }else{
                downloadCRLT(workspaceId);
            }
        } else {
            // Offline: the swipe spinner stops, a network toast appears, and the adapter's
            // remove() and the empty-view check run so a pending load-more row does not remain.
            swipeToRefresh.setRefreshing(false);
            Utils.showNetworkToast(mContext);
            changeReqAdapter.remove();
            setRecyclerView(recyclerView);
        }

    }

    public void downloadCRGT(int workspaceId) {
        String lastEntry = changeReqDB.getLastChangeReqEntry(workspaceId, true);
        // The server page is always 6 rows from offset 0, ordered by newest modification, whatever
        // the local window is.
        String changeReqUrl = "rest/ChangeManagement/search?_s=modifiedTime=gt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
        // replace() is case-sensitive, so only the lowercase "time" placeholder changes; with
        // lastEntry "12345" the query becomes "modifiedTime=gt=12345", and with no local entry it
        // becomes "gt=0".
        if (lastEntry == null) {
            changeReqUrl = changeReqUrl.replace("time", "0");
        } else {
            changeReqUrl = changeReqUrl.replace("time", lastEntry);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(changeReqUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                // The swipe spinner is stopped before the result is handled, for success and
                // failure alike.
                swipeToRefresh.setRefreshing(false);
                if (status) {
                    ChangeReqListFragment.SaveDataInDb save = new ChangeReqListFragment.SaveDataInDb();
                    save.execute(result.toString());

                } else {
                    changeReqAdapter.remove();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    // An error text equal to the session-expired string logs the user out; any
                    // other error text is shown as a long toast.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, result.toString(), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });

    }

    public void downloadCRLT(int workspaceId) {
        String lastEntry = changeReqDB.getLastChangeReqEntry(workspaceId, false);
        String changeReqUrl = "rest/ChangeManagement/search?_s=modifiedTime=lt=time&orderBy=modifiedTime&orderType=desc&ulimit=6&llimit=0";
        if (lastEntry == null) {
            changeReqUrl = changeReqUrl.replace("time", "0");
        } else {
            changeReqUrl = changeReqUrl.replace("time", lastEntry);
        }
        RequestHandler.getInstance(mContext).sendGetRequestAsync(changeReqUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                if (status) {
                    ChangeReqListFragment.SaveDataInDb save = new ChangeReqListFragment.SaveDataInDb();
                    save.execute(result.toString());

                } else {
                    changeReqAdapter.remove();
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
                // Unlike the newer-records callback, this one stops the swipe spinner only after
                // the result has been handled.
                swipeToRefresh.setRefreshing(false);
            }

            @Override
            public void progressCount(int progress) {

            }
        });

    }

    /**
     * Parses a downloaded JSON array of ChangeManagement records and saves them to the database,
     * then reports "success", "false" or the session-expired text to onPostExecute.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String jsonResponse = params[0];
            Gson gson = new Gson();
            Type listType = new TypeToken<List<ChangeManagement>>() {
            }.getType();
            // With three records where the second has another workspace id, the first is saved,
            // and the method returns the session-expired text without touching the third.
            List<ChangeManagement> changeManagements = gson.fromJson(jsonResponse, listType);
            for (int i = 0; i < changeManagements.size(); i++) {
                // If an entry belongs to another workspace, the response is treated as an expired
                // session and saving stops at that entry.
                if (changeManagements.get(i).getWorkspace().getId() == workspaceId) {
                    changeReqDB.saveChangeReqDetails(changeManagements.get(i));
                } else {
                    return mContext.getResources().getString(R.string.session_expired);
                }
            }

            // A response with no records gives "false", which onPostExecute treats like a failed
            // load after running deletion sync.
            return (changeManagements != null && changeManagements.size() > 0) ? "success" : "false";
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // An expired session logs the user out here and ends the handling.
            if (result.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Utils.logout(mContext);
                return;
            }
            // Deletion sync runs after every other save result.
            performDeletion();
            if (result.equals("success")) {
                new ChangeReqListFragment.GetDataFromDb().execute();
            } else {
                changeReqAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }
    }

    /**
     * Fetches the ids the server holds for this workspace and deletes local records that are
     * missing from that list, then reloads the list if anything was removed.
     */
    public void performDeletion() {
        String changeReqUrl = "rest/ChangeManagement/getChangeManagementByWorkspace/workspaceId";
        changeReqUrl = changeReqUrl.replace("workspaceId", workspaceId + "");
        RequestHandler.getInstance(mContext).sendGetRequestAsync(changeReqUrl, new Callback() {
            @Override
            public void onResult(Object result, boolean status) {
                if (status) {
                    Iterable<Integer> localIds = changeReqDB.getChangeRequestListIds(workspaceId);
                    boolean isDeleted = false;
                    Type listType = new TypeToken<List<Integer>>() {
                    }.getType();
                    Gson gson = new Gson();
                    List<Integer> changeRequestIdList = gson.fromJson(result.toString(), listType);

                    // delete local entries the server no longer returns
                    for (Integer id : localIds) {
                        // The int is boxed again for contains(), which compares it by equals
                        // against the Integer values Gson produced; for local ids 4, 7 and 9 and
                        // server ids 4 and 9, only 7 is deleted.
                        int changeRequestId = id;
                        if (!changeRequestIdList.contains(changeRequestId)) {
                            isDeleted = true;
                            Logger.i("Issue", "Deleting Ticket : " + changeRequestId);
                            changeReqDB.deleteCR(changeRequestId, workspaceId);
                        }
                    }
                    // The list is reloaded only when at least one record was deleted.
                    if (isDeleted) {
                        refreshList();
                    }


                } else {
                    // Failures other than an expired session are ignored here, and the local
                    // records stay unchanged.
                    if (mContext.getResources().getString(R.string.session_expired).equals(result.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);

                    }
                }
            }

            @Override
            public void progressCount(int progress) {

            }
        });
    }

    /**
     * Builds the option lists for the four spinner filters from local tables in the background,
     * then hands them to FilterProcess on the UI thread.
     */
    class ProcessFilter extends AsyncTask<Void, Void, Void> {

        private ArrayList<Integer> idList;
        private ArrayList<String> firstLastNameList;
        private ArrayList<String> stringList;
        private ArrayList<Integer> typeIdList;
        private ArrayList<String> typeList;
        private ArrayList<String> workGroupList;


        @Override
        protected Void doInBackground(Void... voids) {

            UserDataDB userDB = new UserDataDB(mContext);
            List<Users> usersList = userDB.getUsersList(workspaceId);
            firstLastNameList = new ArrayList<String>();
            // Every text list starts with "All", and the matching id lists have no entry for it;
            // statuses Open and Closed give three names and two ids.
            firstLastNameList.add("All");
            for (Users user: usersList) {
                if(user.getFirstname() != null && user.getLastname() != null) {
                    // Only users with both first and last names are listed, and Html.fromHtml
                    // turns stored markup or entities into plain text.
                    firstLastNameList.add(Html.fromHtml(user.getFirstname()).toString() + " "
                            + Html.fromHtml(user.getLastname()).toString());
                }
            }

            StatusDataDB statusDataDB = new StatusDataDB(mContext);
            // Statuses and change types are looked up by the user's customer id; users and work
            // groups are looked up by workspace id.
            List<com.welvador.eyeagile.idea.bean.Status> statuses = statusDataDB.getStatusList(users.getCustomer().getId(),
                    "ChangeManagement");
            stringList = new ArrayList<String>();
            idList = new ArrayList<Integer>();
            stringList.add("All");
            if (statuses != null) {
                for (com.welvador.eyeagile.idea.bean.Status status : statuses) {
                    stringList.add(android.text.Html.fromHtml(status.getDisplayName()).toString());
                    idList.add(status.getId());
                }
            }

            WorkGroupDataDB workGroupDataDB = new WorkGroupDataDB(mContext);
            List<Workgroup> workGroups = workGroupDataDB.getWorkGroupList(workspaceId);
            workGroupList = new ArrayList<String>();
            workGroupList.add("All");
            for (Workgroup workgroup : workGroups) {
                if(workgroup.getName() != null) {
                    workGroupList.add(Html.fromHtml(workgroup.getName()).toString());
                }
            }

            ChangeReqTypeDB typeDB = new ChangeReqTypeDB(mContext);
            List<ChangeManagementType> changeReqTypeList = typeDB.getChangeReqTypeList(users.getCustomer().getId());
            typeList = new ArrayList<String>();
            typeIdList = new ArrayList<>();
            typeList.add("All");
            if (changeReqTypeList != null) {
                for (ChangeManagementType changeManagementType : changeReqTypeList) {
                    typeList.add(Html.fromHtml(changeManagementType.getName()).toString());
                    typeIdList.add(changeManagementType.getId());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after the lists are built; the spinners that carry ids get
            // both lists.
            filterProcess.resetSpinnerItems("change_req_type_id", typeList, typeIdList);
            filterProcess.resetSpinnerItems("creator_name", firstLastNameList);
            filterProcess.resetSpinnerItems("work_group_name", workGroupList);
            filterProcess.resetSpinnerItems("status_id", stringList, idList);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // swipeToRefresh is null until onCreateView runs, so the check allows a pause before the
        // view exists.
        if(swipeToRefresh!=null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    /**
     * Reloads the list from the database through the active filters and updates the adapter, the
     * empty view and the dialog.
     */
    private class GetDataFromDb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            if (filterProcess != null) {
                // Reading from 0 up to uLimit gives all loaded pages again, not only the newest
                // one; after one load-more the call is setLimit(0, 12, true).
                filterProcess.setLimit(0,uLimit,true);
                changeManagements = changeReqDB.cursorToChangeReqList(filterProcess.applyFilterCursor());

            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            changeReqAdapter.refreshList(changeManagements);
            setRecyclerView(recyclerView);
            changeReqAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    }


}
