/*
 * Shows a paged activity stream for the current user's default workspace, backed by the local
 * ActivityStreamDB. When the current page window has no local rows, downloadActivitySheet fetches
 * entries from the server. SaveDataInDb then parses and stores them on a background thread, and
 * GetDataFromDb reloads the list and refreshes the adapter. uLimit and lLimit are the shared
 * paging window, and activityStreams is the shared list that the background load replaces and the
 * adapter, empty view and saved state read. A swipe fetches entries newer than the newest stored
 * one and then entries older than the oldest stored one.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.trackers.adapter.ActivityAdapter;
import com.welvador.eyeagile.trackers.bean.ActivityStream;
import com.welvador.eyeagile.trackers.db.ActivityStreamDB;
import com.welvador.eyeagile.utility.Logger;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityListFragment extends Fragment implements View.OnClickListener {

    private Activity mContext;
    private View view;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeToRefresh;
    private ProgressDialog progressDialog;
    private int workspaceId;
    private Users users;
    private ActivityStreamDB activityStreamDB;
    private List<ActivityStream> activityStreams = new ArrayList<>();
    private ActivityAdapter activityAdapter;

    /**
     * Paging window in steps of 6; loadMoreItems moves both bounds forward together.
     */
    private int uLimit = 6, lLimit = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        activityStreamDB = new ActivityStreamDB(mContext);

        // Uses the host activity's intent extra "user_id", defaulting to 0. The workspace used by
        // every query is that user's default workspace.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);

        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();

        progressDialog = new ProgressDialog(mContext);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait));
        // The dialog cannot be cancelled, so it stays up until a load or save path dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_list, container, false);

        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // Scheme colors for animation
        swipeToRefresh.setColorSchemeResources(
                R.color.progress_1,
                R.color.progress_2,
                R.color.progress_3);

        swipeToRefresh.setOnRefreshListener(this::onSwipeRefresh);

        recyclerView = (RecyclerView) view.findViewById(R.id.activityRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        activityAdapter = new ActivityAdapter(mContext, activityStreams, recyclerView, users);
        // Load-more is posted to the RecyclerView rather than run inside the adapter callback.
        activityAdapter.setOnLoadMoreListener(() -> recyclerView.post(this::loadMoreItems));
        recyclerView.setAdapter(activityAdapter);

        // After a recreation the list saved under "DATA" is shown without touching the database or
        // network. Otherwise the local store decides: download when the current window is empty,
        // else load from the database.
        if (savedInstanceState != null) {
            activityStreams = savedInstanceState.getParcelableArrayList("DATA");
            activityAdapter.refreshList(activityStreams);
        } else {
            if (!activityStreamDB.getAllDefect(workspaceId, uLimit, lLimit)) {
                downloadActivitySheet(workspaceId, false);
            } else {
                refreshList();
            }
        }

        ((DrawerLayout) mContext.findViewById(R.id.drawerLayout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        return view;
    }

    // swipe to refresh
    void onSwipeRefresh(){
        downloadActivitySheet(workspaceId, true);
    }

    // Load more data into recyclerView
    void loadMoreItems(){
        activityAdapter.addItem();
        Logger.i("sample", "Add item ");
        uLimit += 6;// Get other 6 data
        lLimit += 6;
        if (!activityStreamDB.getAllDefect(workspaceId, uLimit, lLimit)) {
            downloadActivitySheet(workspaceId, true);
        } else {
            new GetDataFromDb().execute();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the list under the same "DATA" key that onCreateView reads back.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) activityStreams);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows the dialog unless it is already visible; GetDataFromDb dismisses it when done.
     */
    public void refreshList() {
        try {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new GetDataFromDb().execute();

    }

    private class GetDataFromDb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the UI thread and replaces the shared list. It passes uLimit with 0 as the
            // other bound, so each reload reads from the start with the enlarged limit rather than
            // only the newest page.
            activityStreams = activityStreamDB.getAllActivity(workspaceId, uLimit, 0);
            return null;
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // Runs on the UI thread: updates the adapter, toggles the empty view, marks loading
            // finished so load-more can fire again, and closes the dialog.
            activityAdapter.refreshList(activityStreams);
            setRecyclerView(recyclerView);
            activityAdapter.setLoaded();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    private class SaveDataInDb extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String activityStreamList = params[0];

            Type type = new TypeToken<List<ActivityStream>>() {
            }.getType();
            List<ActivityStream> activityStreamList1 = new Gson().fromJson(activityStreamList, type);

            if (activityStreamList1 != null) {
                for (ActivityStream activityStream : activityStreamList1) {
                    // Entries are saved one by one. The first entry from another workspace stops
                    // the loop and returns the session-expired text, and entries already saved
                    // stay in the database.
                    if (activityStream.getWorkspace().getId() == workspaceId) {
                        activityStreamDB.saveActivityDetails(activityStream);
                    } else {
                        return mContext.getResources().getString(R.string.session_expired);
                    }
                }
            }
            // "success" only when a non-empty list was parsed; a null or empty response gives
            // "false".
            return activityStreamList1 != null && activityStreamList1.size() > 0 ? "success" : "false";
        }

        @Override
        protected void onPostExecute(String res) {
            super.onPostExecute(res);
            // After a session-expired result the user is logged out. Because that text is not
            // "success", the else branch below also runs.
            if (res.equalsIgnoreCase(mContext.getResources().getString(R.string.session_expired))) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                Utils.logout(mContext);
            }
            if (res.equals("success")) {
                new GetDataFromDb().execute();
            } else {
                activityAdapter.remove();
                setRecyclerView(recyclerView);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * isSwipe stops the blocking dialog and adds a second request for older entries. The swipe
     * indicator is cleared only after the last request of the sequence answers.
     */
    public void downloadActivitySheet(int workspaceId, boolean isSwipe) {
        if (Utils.isNetworkAvailable(mContext)) {

            if (!isSwipe) {
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }
            if (swipeToRefresh.isRefreshing()) {
                swipeToRefresh.setRefreshing(true);
            }

            // The newest stored entry's time replaces the "time" placeholder. With no stored
            // entries the filter becomes date=gt=0.
            String currentTime = activityStreamDB.getLastActivityEntry(workspaceId, true);
            String endPoint = null;
            if (currentTime == null) {
                endPoint = "rest/ActivityStream/searchMobApp?_s=date=gt=time&orderBy=date&orderType=desc&ulimit=6&llimit=0"
                        .replace("time", "0");
            } else {
                endPoint = "rest/ActivityStream/searchMobApp?_s=date=gt=time&orderBy=date&orderType=desc&ulimit=6&llimit=0"
                        .replace("time", currentTime);
            }
            RequestHandler.getInstance(mContext).sendGetRequestAsync(endPoint, new Callback() {

                @Override
                public void onResult(Object response, boolean flag) {
                    // flag true means the response body is passed to SaveDataInDb. Otherwise it is
                    // shown as an error, or it triggers logout when it equals the session-expired
                    // text.
                    if (flag) {
                        new SaveDataInDb().execute(response.toString());
                    } else {
                        activityAdapter.remove();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (mContext.getResources().getString(R.string.session_expired).equals(response.toString())) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext, response.toString(), Toast.LENGTH_LONG).show();
                        }
                    }

                    // Runs after the first response whether it succeeded or not.
                    if (isSwipe) {
                        // Asks for entries older than the oldest stored one (date=lt=); with none
                        // stored it becomes date=lt=0.
                        String lastActivityEntry = activityStreamDB.getLastActivityEntry(workspaceId, false);
                        String endPoint = null;
                        if (lastActivityEntry == null) {
                            endPoint = "rest/ActivityStream/searchMobApp?_s=date=lt=time&orderBy=date&orderType=desc&ulimit=6&llimit=0"
                                    .replace("time", "0");
                        } else {
                            endPoint = "rest/ActivityStream/searchMobApp?_s=date=lt=time&orderBy=date&orderType=desc&ulimit=6&llimit=0"
                                    .replace("time", lastActivityEntry);
                        }

                        RequestHandler.getInstance(mContext).sendGetRequestAsync(endPoint, new Callback() {

                            @Override
                            public void onResult(Object response, boolean flag) {
                                if (flag) {
                                    new SaveDataInDb().execute(response.toString());
                                } else {
                                    activityAdapter.remove();
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    if (mContext.getResources().getString(R.string.session_expired).equals(response.toString())) {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                                        Utils.logout(mContext);
                                    } else {
                                        Toast.makeText(mContext, response.toString(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                swipeToRefresh.setRefreshing(false);
                            }

                            @Override
                            public void progressCount(int progress) {
                            }
                        });
                    } else {
                        swipeToRefresh.setRefreshing(false);
                    }
                }

                @Override
                public void progressCount(int progress) {
                }
            });
        } else {
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
            activityAdapter.remove();
            setRecyclerView(recyclerView);
        }
    }

    /**
     * Shows the no-data view when the shared list is empty, and the list otherwise.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (activityStreams.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }
}
