/*
 * Shows the requirements of one wave or one sprint in a pull-to-refresh list, filled from the
 * local database and then from the server. The "id" argument is the wave id and "spec_id" is the
 * sprint id, and a nonzero wave id wins. downloadRequirementList hands fetchRequirementList to the
 * UI thread, and the request callback parses the reply. It saves each requirement to RequirementDB
 * under the user's default workspace, links the list to the wave or sprint, and refreshes the
 * adapter. sprintDB is created once in onCreate and shared by onCreateView and the callback, while
 * a WaveDB is created at each use.
 */
package com.welvador.eyeagile.planners.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.welvador.eyeagile.common.bean.LocalPermission;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.idea.bean.Requirement;
import com.welvador.eyeagile.idea.db.RequirementDB;
import com.welvador.eyeagile.planners.adapter.CommonReqListAdapter;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonReqListFragment extends Fragment {
    private Activity mContext;
    private SprintDB sprintDB;
    private List<Requirement> requirementArrayList = new ArrayList<>();
    private View view;
    private RecyclerView recyclerView;
    private CommonReqListAdapter commonReqListAdapter;
    private Users users;
    /**
     * Zero means "not set", because both arguments default to 0.
     */
    private int waveId, sprintId;
    private SwipeRefreshLayout swipeToRefresh;
    private LocalPermission localPermissions;

    public void downloadRequirementList() {
        // runOnUiThread runs the fetch at once if already on the UI thread and posts it otherwise,
        // so swipeToRefresh is always touched from the UI thread. mContext must be non-null.
        mContext.runOnUiThread(() -> fetchRequirementList());
    }

    /**
     * Needs swipeToRefresh from onCreateView. When both ids are nonzero, the wave URL is used.
     */
    void fetchRequirementList() {
        if (Utils.isNetworkAvailable(mContext)) {
            swipeToRefresh.setRefreshing(true);
            String url = "";
            if (waveId != 0) {
                url = "rest/Requirement/getRequirementByWaveForMob/waveId?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
                url = url.replace("waveId", String.valueOf(waveId));
            } else if (sprintId != 0) {
                url = "rest/Requirement/getRequirementBySprintForMob/reqID?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
                // The placeholder here is named reqID but takes the sprint id. For example,
                // sprintId 12 gives getRequirementBySprintForMob/12?….
                url = url.replace("reqID", String.valueOf(sprintId));
            }
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean status) {
                    String response = (String) result;
                    if (status) {
                        try {
                            Type listType = new TypeToken<List<Requirement>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<Requirement> requirementList = gson.fromJson(response, listType);
                            // The workspace id comes from the user's config, so a null user throws
                            // here, and the catch below reports it.
                            RequirementDB requirementDB = new RequirementDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
                            // Each requirement is saved on its own. A null or empty list skips the
                            // loop but still reaches the wave or sprint update.
                            if (requirementList != null && requirementList.size() > 0) {
                                for (Object object : requirementList) {
                                    requirementDB.saveRequirementDetails((Requirement) object);
                                }
                            }
                            if (waveId != 0) {
                                WaveDB waveDB = new WaveDB(mContext);
                                waveDB.updateRequirement(requirementList, waveId);
                            } else if (sprintId != 0) {
                                // Uses the sprintDB field created in onCreate.
                                sprintDB.updateRequirement(requirementList, sprintId);
                            }
                            // The adapter is given the downloaded list directly, not a reread from
                            // the database.
                            commonReqListAdapter.refreshList(requirementList);
                            setRecyclerView(recyclerView);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.problem_in_fetching_data), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (mContext.getResources().getString(R.string.session_expired).equals(response)) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                            Utils.logout(mContext);
                        } else {
                            Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs after both branches, so the spinner stops on every callback outcome.
                    swipeToRefresh.setRefreshing(false);
                }

                @Override
                public void progressCount(int progress) {

                }
            });
        } else {
            // Without a network the spinner is stopped with no message.
            swipeToRefresh.setRefreshing(false);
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
        mContext = getActivity();
        sprintDB = new SprintDB(mContext);
        int userId = mContext.getIntent().getIntExtra("user_id",0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
        waveId = getArguments().getInt("id", 0);
        // "id" is the wave id and "spec_id" the sprint id, and both default to 0.
        sprintId = getArguments().getInt("spec_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_requirement_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.requirementRecycler);
        Context context = view.getContext();
        requirementArrayList = new ArrayList<>();
        if (waveId != 0) {
            WaveDB waveDB = new WaveDB(mContext);
            requirementArrayList = waveDB.getRequirementList(waveId);
        } else if (sprintId != 0) {
            requirementArrayList = sprintDB.getRequirementList(sprintId);
        }
        // A null from the database becomes an empty list, so the adapter always gets a non-null
        // list.
        if (requirementArrayList == null) {
            requirementArrayList = new ArrayList<>();
        }
        commonReqListAdapter = new CommonReqListAdapter(mContext, requirementArrayList,users,localPermissions);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(commonReqListAdapter);
        setRecyclerView(recyclerView);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pull-to-refresh repeats the same download. The download also runs once each time the
        // view is created.
        swipeToRefresh.setOnRefreshListener(() -> downloadRequirementList());
        downloadRequirementList();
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

    /**
     * Shows the no-data view when requirementArrayList is null or empty and hides it otherwise. It
     * uses the inflated root view.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (requirementArrayList != null && requirementArrayList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }


}
