/*
 * Shows the signed-in user's watch lists for their default workspace in a RecyclerView, keeping a
 * local database copy in step with the server. On the first view with no stored ids it downloads;
 * otherwise it loads from the database through the filter drawer. A download hands the JSON to
 * SaveDataInDb, which stores each entry off the UI thread; performDeletion then drops local ids
 * the server no longer lists, and on success GetFilterData reloads the filtered rows into
 * watchLists and the adapter. The watchLists field is shared by the adapter, both AsyncTasks, the
 * filter callback and saved state.
 */
package com.welvador.eyeagile.common.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.welvador.eyeagile.common.adapter.WatchListAdapter;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.bean.WatchList;
import com.welvador.eyeagile.common.db.PriorityDataDB;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.db.WatchListDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.PriorityValue;
import com.welvador.eyeagile.utility.Filter;
import com.welvador.eyeagile.utility.FilterProcess;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import materialdesign.retrofitlibrary.AppLog;

public class WatchListFragment extends Fragment implements Callback, FilterProcess.FilterListener {
    private WatchListDB watchListDB;
    private Users users;
    /**
     * Id of the user's default workspace, set in onCreate; the delete request, the filters and the
     * workspace check in SaveDataInDb all use it.
     */
    private int workspaceId;
    private WatchListAdapter watchListAdapter;

    /**
     * Rows currently shown; GetFilterData and onFiltering replace the reference itself, so each
     * new list is handed to the adapter through refreshList.
     */
    private List<WatchList> watchLists = new ArrayList<>();

    private OnWatchListClickListener mListener;
    private Activity mContext;
    private LinearLayoutManager linearLayoutManager;

    private SwipeRefreshLayout swipeToRefresh;
    private View view;
    private LinearLayout watchListLegends;
    /**
     * Blocking wait dialog shown by both AsyncTasks in onPreExecute and dismissed in their
     * onPostExecute paths.
     */
    private ProgressDialog dialog;
    private LocalPermission localPermissions;
    boolean isDelete = false;
    String type = "";
    private ProgressDialog progressDialog;

    private DrawerLayout mDrawerLayout;
    private NavigationView filterView;
    private FilterProcess filterProcess;
    private RecyclerView recyclerView;

    /**
     * Callback the host activity must implement; onAttach takes it from the context and the
     * adapter is given it.
     */
    public interface OnWatchListClickListener {
        void onWatchListInteraction(WatchList watchList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity host sets mContext here; onCreate assigns getActivity() to it again.
        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
        // A host without the listener fails at attach time with a RuntimeException.
        if (context instanceof OnWatchListClickListener) {
            mListener = (OnWatchListClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnTaskListClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();

        // Retaining the instance keeps fields such as watchLists and filterProcess across
        // configuration changes instead of rebuilding them.
        setRetainInstance(true);
        setHasOptionsMenu(true);

        watchListDB = new WatchListDB(mContext);
        // Reads the user id from the launching intent, defaulting to 0 when the extra is absent.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");

        // Everything later in the fragment is scoped to this default workspace.
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        dialog.setCancelable(false);

        // Restores the list stored under DATA by onSaveInstanceState.
        if (savedInstanceState != null) {
            watchLists = savedInstanceState.getParcelableArrayList("DATA");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items already in the menu, so only idea_menu's items remain.
        menu.clear();
        inflater.inflate(R.menu.idea_menu, menu);
        final MenuItem filterIcon = menu.findItem(R.id.filter);
        filterIcon.setVisible(true);

        filterIcon.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                mDrawerLayout.openDrawer(5);
                // Returning false lets the click go on to normal menu handling after the drawer
                // opens.
                return false;
            }
        });

        filterIcon.setVisible(true).setEnabled(true);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_watch_list, container, false);
        // setFilter must run before processFilter, because it looks up mDrawerLayout and
        // filterView in the activity and installs the drawer header that processFilter reads.
        setFilter();
        watchListLegends = view.findViewById(R.id.watchListLegends);
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        // Replaces the dialog built in onCreate with a new one of the same settings for this view.
        dialog = new ProgressDialog(mContext);
        dialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        dialog.setCancelable(false);
        initializeView(view);

        processFilter();

        // Chooses network or database: an empty id list means nothing is stored for this user and
        // workspace, so it downloads; a null list or any stored id loads from the database. E.g.
        // ids [] leads to downloadWatch, ids [4, 9] to refreshList.
        List<Integer> watchListDbListIds = watchListDB.getWatchlistIds(users.getUserid(),workspaceId);
        if(watchListDbListIds != null && watchListDbListIds.size() == 0)
            downloadWatch(workspaceId);
        else
            refreshList(false,"");

        return view;
    }

    private void initializeView(View view) {
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2,
                R.color.progress_3);
        // Pulling down always starts a new download rather than a local reload.
        swipeToRefresh.setOnRefreshListener(() -> downloadWatch(workspaceId));

        recyclerView = (RecyclerView) view.findViewById(R.id.ideaRecycler);

        Context context = view.getContext();
        linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        watchListAdapter = new WatchListAdapter(mContext, watchLists, mListener, this, localPermissions,users);
        recyclerView.setAdapter(watchListAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the detached host.
        mListener = null;
    }

    /**
     * Download Watch list
     */
    public void downloadWatch(int id) {
        // Without a network the spinner is stopped and a toast shown; no request is sent.
        if (Utils.isNetworkAvailable(mContext)) {
            swipeToRefresh.setRefreshing(true);
            downloadWatchList(id);
        } else {
            swipeToRefresh.setRefreshing(false);
            Utils.showNetworkToast(mContext);
        }
    }

    /**
     * Downloads all Watch list from server
     */
    public void downloadWatchList(int workspaceId) {
        String URL;
        // Incremental sync: the value from getLastUsersEntry becomes the modifiedTime=gt bound, so
        // only rows changed after it are requested, up to 1000 ordered by modifiedTime ascending;
        // with no stored value the bound is 0. E.g. lastId "12345" yields "modifiedTime=gt=12345".
        // The workspace in the query comes from the user's default workspace, while the
        // workspaceId parameter only picks the stored entry.
        String lastId = watchListDB.getLastUsersEntry(workspaceId, users.getUserid());
        if (lastId != null) {
            URL = ("rest/Watchlist/tabsearch?_s=userId==userIdId;workspace==workSpaceId;modifiedTime=gt=$modiTime&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0".replace("userIdId", users.getUserid() + "").replace("workSpaceId", users.getUserConfig().getDefaultWorkspace().getId() + ""))
                    .replace("$modiTime", lastId);
        } else {
            URL = ("rest/Watchlist/tabsearch?_s=userId==userIdId;workspace==workSpaceId;modifiedTime=gt=$modiTime&orderBy=modifiedTime&orderType=asc&ulimit=1000&llimit=0".replace("userIdId", users.getUserid() + "").replace("workSpaceId", users.getUserConfig().getDefaultWorkspace().getId() + ""))
                    .replace("$modiTime",  "0");
        }

        // The reply arrives in this fragment's onResult.
        RequestHandler.getInstance(mContext).sendGetRequestAsync(URL, WatchListFragment.this);
    }

    @Override
    public void onResult(Object object, boolean isSuccess) {
        // The reply is read as a String in both outcomes; on failure it carries the error message.
        String result = (String) object;
        AppLog.i("Idea Json ", "" + result);
        if (isSuccess) {
            try {
                SaveDataInDb saveDataInDb = new SaveDataInDb();

                // Parsing and saving run off the UI thread; the UI follow-up happens in
                // SaveDataInDb.onPostExecute.
                saveDataInDb.execute(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // A reply equal to the session_expired text logs the user out; any other failure text
            // is shown as it is.
            if (mContext.getResources().getString(R.string.session_expired).equals(result)) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                Utils.logout(mContext);
            } else {
                Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
            }
        }
        // Stops the spinner whatever the outcome; the wait dialog from SaveDataInDb stays up until
        // that task finishes.
        swipeToRefresh.setRefreshing(false);
    }

    /**
     * AsyncTask for saving all WatchList in DB
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {

        /**
         * Returns "success" when every parsed entry belongs to workspaceId and was saved, the
         * session_expired text at the first entry from another workspace, with entries before it
         * already saved, and "false" for a null or empty parse. E.g. workspaces [7, 7, 3] with
         * workspaceId 7 give two saves, then session_expired.
         */
        @Override
        protected String doInBackground(String... datas) {
            String res = "false";
            String result = datas[0];
            Type ideaType = new TypeToken<List<WatchList>>() {
            }.getType();
            List<WatchList> watchLists = new Gson().fromJson(result, ideaType);
            if (watchLists != null && watchLists.size() > 0) {
                for (WatchList idea : watchLists) {
                    if (idea.getWorkspace() == workspaceId) {
                        WatchListDB watchListDB = new WatchListDB(mContext);
                        watchListDB.saveWatchListData(idea);
                    } else {
                        return mContext.getResources().getString(R.string.session_expired);
                    }
                }
                res = "success";
                return res;
            } else {
                res = "false";
            }
            return res;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on every outcome, so the server id check happens even when nothing new was
            // saved.
            performDeletion();

            // A workspace mismatch is handled like an expired session and logs the user out.
            if (s.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                Utils.logout(mContext);
            }
            // Only a successful save reloads from the database; otherwise the wait dialog is
            // closed here and the empty-state view is set from the current list.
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

            // Avoids showing the dialog a second time when it is already up.
            if (!dialog.isShowing())
                dialog.show();

        }
    }


    /**
     * Reconciles deletions: fetches the ids the server still holds for this user and workspace and
     * deletes each local watch list whose id is missing, reloading only if something was removed.
     * E.g. local [1, 2, 5] and server [1, 5] delete 2, then call refreshList.
     */
    public void performDeletion() {
        String url = "rest/Watchlist/watchlistIds/userId/workspaceId".replace("userId", users.getUserid() + "")
                .replace("workspaceId", workspaceId + "");

        RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
            @Override
            public void onResult(Object object, boolean isSuccess) {
                if (isSuccess) {
                    List<Integer> dbPool;

                    dbPool = watchListDB.getWatchlistIds(users.getUserid(), workspaceId);
                    Type intList = new TypeToken<List<Integer>>() {
                    }.getType();
                    // The reply body is parsed as a JSON array of integers.
                    List<Integer> serverPool = (new Gson()).fromJson(object.toString(), intList);

                    boolean isUpdated = false;
                    for (int id : dbPool) {
                        if (!serverPool.contains(id)) {
                            Logger.i("WatchlistFrag", "Deleting watchlist : " + id);
                            watchListDB.delete(id, workspaceId);
                            isUpdated = true;
                        }
                    }

                    if(isUpdated)  refreshList(false,"");
                }  else {
                    String message = object.toString();
                    if (mContext.getResources().getString(R.string.session_expired).equals(message)) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void progressCount(int count) {

            }
        });
    }

    /**
     * Async task for fetching all watch List from db
     */
    private class GetFilterData extends AsyncTask<String, String, String> {
        /**
         * Loads the rows matching the current filters from the database; with no filterProcess,
         * watchLists stays the empty list set in onPreExecute.
         */
        @Override
        protected String doInBackground(String... strings) {
            if (filterProcess != null) {
                watchLists = watchListDB.cursorToWatchList(filterProcess.applyFilterCursor());

            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (watchLists != null) {
                watchListAdapter.refreshList(watchLists);
            }
            dialog.dismiss();
            setRecyclerView(recyclerView);
            // Registers the filter listener again unless the query returned an empty list;
            // processFilter has already registered it once.
            if (watchLists == null || watchLists.size() != 0)
                filterProcess.setFilterListener(WatchListFragment.this);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Starts from an empty list, so a null filterProcess leaves nothing to display rather
            // than the old rows.
            watchLists = new ArrayList<>();
            if (dialog == null) {
                dialog = new ProgressDialog(mContext);
                dialog.setMessage(mContext.getResources().getString(R.string.please_wait));
                dialog.setCancelable(false);
            }

            if (!dialog.isShowing())
                dialog.show();


        }
    }

    @Override
    public void progressCount(int progressCount) {

    }



    @Override
    public void onFiltering() {
        watchLists.clear();
        // Queries the database directly in this call rather than through GetFilterData, then
        // refreshes the filter views and the adapter.
        watchLists = watchListDB.cursorToWatchList(filterProcess.applyFilterCursor());
        filterProcess.setVisibility();
        watchListAdapter.refreshList(watchLists);
        setRecyclerView(recyclerView);
    }

    /**
     * Method for processing filters
     */
    public void processFilter() {
        setHasOptionsMenu(true);
        // Uses filterView's first header, so setFilter must already have found the drawer views
        // and installed that header.
        filterProcess = new FilterProcess("watchlist", mContext, view, filterView.getHeaderView(0), true, mDrawerLayout);
        filterProcess.setFilterListener(WatchListFragment.this);

        // workspace_id and user_id get fixed values from the current user and workspace; name and
        // wsid are added without values.
        filterProcess.add(new Filter("workspace_id", workspaceId + ""));
        filterProcess.add(new Filter("name"));
        filterProcess.add(new Filter("wsid"));
        filterProcess.add(new Filter("user_id", users.getUserid() + ""));

        String watches[] = mContext.getResources().getStringArray(R.array.watch_types);

        List<String> typeValue = new ArrayList<>();
        // All comes first, so the type choices are All followed by each watch_types entry in
        // resource order.
        typeValue.add("All");
        for (String watch : watches) {
            typeValue.add(watch);
        }

        filterProcess.add(new Filter("type", typeValue));

        PriorityDataDB priorityDataDB = new PriorityDataDB(mContext);
        List<PriorityValue> priorities = priorityDataDB.getPriorityList(users.getCustomer().getId());

        // nameList holds one more entry than idList because All has no id, so name index i + 1
        // pairs with id index i; e.g. with priorities High(3) and Low(8), names are [All, High,
        // Low] and ids [3, 8].
        List<String> nameList = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();

        nameList.add("All");

        if (priorities != null) {
            for (PriorityValue priorityValue : priorities) {
                nameList.add(priorityValue.getName());
                idList.add(priorityValue.getId());
            }
        }


        filterProcess.add(new Filter("priority_id", true, nameList, idList));

    }

    /**
     * Method for initializing Filter setting from navigation drawer
     */
    public void setFilter() {
        try {

            if (mContext != null) {
                // Looks the drawer views up in the host activity's layout, not in this fragment's
                // view.
                mDrawerLayout = (DrawerLayout) mContext.findViewById(R.id.drawerLayout);
                filterView = (NavigationView) mContext.findViewById(R.id.nav_view);

                LayoutInflater layoutInflater = null;
                layoutInflater = (LayoutInflater) mContext.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.watch_list_drawer_filter, null);
                View header = filterView.getHeaderView(0);
                // Removes the current first header before adding, so each call swaps in a new
                // filter header rather than stacking them.
                if (header != null) {
                    filterView.removeHeaderView(header);
                }
                filterView.addHeaderView(view);
            }

        } catch (Exception e) {
            // Any failure, such as a missing drawer view, is only printed; the fields set before
            // it keep their values.
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saves the displayed rows under DATA, read back in onCreate.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) watchLists);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The null check covers a pause that comes before onCreateView has built the layout.
        if(swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }

    public void updateRecycler() {
        // Reloads the filtered rows from the database through the same task the downloads use.
        new GetFilterData().execute();
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Shows the no-data view when the list is empty and the recycler otherwise.
        if(watchLists.size() > 0)
            Utils.noDataView(false,view,recyclerView);
        else
            Utils.noDataView(true,view,recyclerView);
    }

    /**
     * Stores the given flags and reloads the filtered WatchList from the database
     *
     * @param isFiltering value stored in isDelete
     * @param assignType  value stored in type
     */
    public void refreshList(boolean isFiltering, String assignType) {

        isDelete = isFiltering;
        type = assignType;
        // The reload runs asynchronously, so the list on screen changes only once GetFilterData
        // finishes.
        new GetFilterData().execute();

    }
}
