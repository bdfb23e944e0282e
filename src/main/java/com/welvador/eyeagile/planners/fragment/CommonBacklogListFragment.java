/*
 * Shows the backlog items of one wave or one sprint in a pull-to-refresh list, filled first from
 * the local database and then from the server. The "module" argument chooses between WaveDB and
 * SprintDB and picks the search URL, and the "id" argument is the wave or sprint id.
 * downloadBacklog sends the request. SaveDataInDb then parses the JSON reply off the main thread,
 * writes it into the matching database, and in onPostExecute reads the list back from that
 * database and installs a new adapter, so the screen always shows what the database holds.
 * setRecyclerView switches the empty-data view on the size of the current list.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.planners.adapter.CommonBacklogListAdapter;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.quality.bean.Backlog;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonBacklogListFragment extends Fragment {
    private View view;
    private LinearLayout requirementLegends;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * List currently bound to the adapter. It is replaced, not mutated, on each reload, and
     * setRecyclerView and onSaveInstanceState read it.
     */
    private List<Backlog> backlogArrayList;
    private CommonBacklogListAdapter backlogListAdapter;
    private Activity mContext;
    private int moduleId;
    /**
     * onCreate creates only one of waveDB and sprintDB, depending on moduleName. Every later
     * branch tests moduleName the same way, so the other one is never used.
     */
    private WaveDB waveDB;
    private SprintDB sprintDB;
    private Users user;
    private String moduleName;
    private LocalPermission localPermissions;

    /**
     * Uses swipeToRefresh, so it may only run after onCreateView. With a network it starts the
     * spinner and asks for up to 1000 items, newest modification first. Without a network it stops
     * the spinner and shows a toast.
     */
    public void downloadBacklog(int id, boolean refresh) {
        String url;
        if (Utils.isNetworkAvailable(mContext)) {
            swipeToRefresh.setRefreshing(true);
            // Any module name other than "Waves" (case ignored) is treated as a sprint.
            if (moduleName.equalsIgnoreCase("Waves")) {
                url = "rest/Backlog/searchMobApp?_s=wave.id==waveId&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
                // The placeholder word appears once in the URL, so an id of 42 turns
                // wave.id==waveId into wave.id==42.
                url = url.replace("waveId", "" + id);
            } else {
                url = "rest/Backlog/searchMobApp?_s=sprint.id==sprintId&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
                url = url.replace("sprintId", "" + id);
            }
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean status) {
                    String response = (String) result;
                    if (status) {
                        try {
                            // Parsing and database writes go to an AsyncTask so the callback
                            // returns at once. On success the spinner is stopped later, by
                            // onPostExecute.
                            new SaveDataInDb().execute(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A failure whose body equals the session_expired string logs the user
                        // out. Any other failure shows the server's message from
                        // Utils.getErrorMsg, or a generic fetch error if there is none.
                        if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            if (Utils.getErrorMsg(0, response) != null) {
                                Toast.makeText(mContext, Utils.getErrorMsg(0, response), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

                @Override
                public void progressCount(int progress) {

                }
            });
        } else {
            swipeToRefresh.setRefreshing(false);
            Toast.makeText(mContext, mContext.getResources().getString(R.string.please_connect_to_internet), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = getActivity();
        this.backlogArrayList = new ArrayList<>();
        // The arguments must carry "id" and "module", and "module" must be non-null because it is
        // compared with equalsIgnoreCase below. The permissions and the user id come from the host
        // activity's intent, and the user id defaults to 0.
        moduleId = getArguments().getInt("id");
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
        int userId = mContext.getIntent().getIntExtra("user_id",0);
        UserDB userDB = new UserDB(mContext);
        user = userDB.getUserByUserId(userId);
        moduleName = getArguments().getString("module");
        if (moduleName.equalsIgnoreCase("Waves")) {
            waveDB = new WaveDB(mContext);
        } else {
            sprintDB = new SprintDB(mContext);
        }
        // Restores the list that onSaveInstanceState stored under "DATA".
        if (savedInstanceState != null) {
            this.backlogArrayList = savedInstanceState.getParcelableArrayList("DATA");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_fragment_backlog_list, container, false);
        requirementLegends = (LinearLayout) view.findViewById(R.id.backLogLegends);
        recyclerView = (RecyclerView) view.findViewById(R.id.backlogRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Loads the cached rows for this id, so the list shows before the download completes.
        backlogArrayList = new ArrayList<>();
        if (moduleName.equalsIgnoreCase("Waves")) {
            backlogArrayList = waveDB.getBacklogList(moduleId);
        } else {
            backlogArrayList = sprintDB.getBacklogList(moduleId);
        }
        backlogListAdapter = new CommonBacklogListAdapter(mContext, backlogArrayList,user,localPermissions);
        recyclerView.setAdapter(backlogListAdapter);
        setRecyclerView(recyclerView);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh repeats the same download. A download also starts each time the view is
        // created.
        swipeToRefresh.setOnRefreshListener(() -> downloadBacklog(moduleId,true));
        downloadBacklog(moduleId,true);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner and its animation so no refresh indicator stays drawn while the
        // fragment is paused.
        if (swipeToRefresh != null) {
            swipeToRefresh.setRefreshing(false);
            swipeToRefresh.destroyDrawingCache();
            swipeToRefresh.clearAnimation();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast requires the list from getBacklogList to be an ArrayList, or it throws
        // ClassCastException.
        outState.putParcelableArrayList("DATA", (ArrayList<? extends Parcelable>) this.backlogArrayList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Takes the JSON reply as params[0] and returns "success" or "false". onPostExecute receives
     * that result but refreshes the same way for both.
     */
    private class SaveDataInDb extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            String data = params[0];

            Type listType = new TypeToken<List<Backlog>>() {
            }.getType();
            Gson gson = new Gson();

            List<Backlog> backlogDetailsList;
            try {
                // Malformed JSON leaves the list null, so the database is left untouched.
                backlogDetailsList = gson.fromJson(data, listType);
            } catch (JsonParseException e) {
                e.printStackTrace();
                backlogDetailsList = null;
            }
            // A valid empty array still reaches updateBacklog with an empty list.
            if (backlogDetailsList != null) {
                if (moduleName.equalsIgnoreCase("Waves")) {
                    waveDB.updateBacklog(backlogDetailsList, moduleId);
                } else {
                    sprintDB.updateBacklog(backlogDetailsList, moduleId);
                }
            }
            // Only a reply with at least one item counts as "success", so "[]" gives "false".
            if (backlogDetailsList != null && backlogDetailsList.size() > 0) {
                return "success";
            } else {
                return "false";
            }
        }

        @Override
        protected void onPostExecute(String status) {
            super.onPostExecute(status);
            // Runs on the main thread after the write and rereads the database for moduleId, so
            // the list matches stored data rather than the raw reply.
            backlogArrayList = new ArrayList<>();
            if (moduleName.equalsIgnoreCase("Waves")) {
                backlogArrayList = waveDB.getBacklogList(moduleId);
            } else {
                backlogArrayList = sprintDB.getBacklogList(moduleId);
            }
            // A fresh adapter is built and set instead of notifying the old one, because the list
            // object has been replaced.
            backlogListAdapter = new CommonBacklogListAdapter(mContext, backlogArrayList,user,localPermissions);
            recyclerView.setAdapter(backlogListAdapter);
            setRecyclerView(recyclerView);
            swipeToRefresh.setRefreshing(false);
        }
    }

    /**
     * Shows the no-data view when the list is null or empty and hides it otherwise. It passes the
     * root view to Utils.noDataView, so it needs view to be inflated first.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (backlogArrayList != null && backlogArrayList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }
}
