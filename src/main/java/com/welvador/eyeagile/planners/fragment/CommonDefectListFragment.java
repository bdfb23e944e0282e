/*
 * Shows the defects of one wave or one sprint in a pull-to-refresh list, filled from the local
 * database and then from the server. The "id" argument is the wave id and "sprint_id" is the
 * sprint id, and a nonzero wave id takes precedence. downloadRequirementList fetches the JSON list
 * inside the request callback. It saves each defect to DefectDB under the user's default
 * workspace, links the list to the wave or sprint, and hands it straight to the adapter's
 * refreshList.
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
import com.welvador.eyeagile.planners.adapter.CommonDefectAdapter;
import com.welvador.eyeagile.planners.db.SprintDB;
import com.welvador.eyeagile.planners.db.WaveDB;
import com.welvador.eyeagile.quality.bean.Defect;
import com.welvador.eyeagile.quality.db.DefectDB;
import com.welvador.eyeagile.utility.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CommonDefectListFragment extends Fragment {
    private Activity mContext;
    /**
     * List given to the adapter when the view is created and tested by setRecyclerView. It is
     * reassigned only in onCreateView.
     */
    private List<Defect> defectWrapperList = new ArrayList<>();
    private View view;
    private RecyclerView recyclerView;
    private CommonDefectAdapter defectAdapter;
    private Users users;
    /**
     * Zero means "not set", because both arguments default to 0 when absent.
     */
    private int waveId, sprintId;
    private SwipeRefreshLayout swipeToRefresh;
    private LocalPermission localPermissions;

    /**
     * Needs swipeToRefresh, so it only works after onCreateView. The wave URL is chosen whenever
     * waveId is nonzero, even if sprintId is set too.
     */
    public void downloadRequirementList() {
        if (Utils.isNetworkAvailable(mContext)) {
            swipeToRefresh.setRefreshing(true);
            String url = "";
            if (waveId != 0) {
                url = "rest/Defect/getDefectByWave/waveId?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
                // For example, waveId 7 gives
                // rest/Defect/getDefectByWave/7?orderBy=modifiedTime&….
                url = url.replace("waveId", String.valueOf(waveId));
            } else if (sprintId != 0) {
                url = "rest/Defect/getDefectBySprint/sprintID?orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
                url = url.replace("sprintID", String.valueOf(sprintId));
            }
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void onResult(Object result, boolean status) {
                    String response = (String) result;
                    if (status) {
                        try {
                            Type listType = new TypeToken<List<Defect>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<Defect> defectList = gson.fromJson(response, listType);
                            // The workspace id comes from the loaded user's config, so users must
                            // be non-null here. A null user makes this throw, and the catch below
                            // reports it.
                            DefectDB defectDB = new DefectDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
                            // Each defect is saved on its own. A null or empty list skips the loop
                            // but still reaches updateDefect.
                            if (defectList != null && defectList.size() > 0) {
                                for (Object object : defectList) {
                                    defectDB.saveDefectDetails((Defect) object, users.getUserConfig().getDefaultWorkspace().getId());
                                }
                            }
                            if (waveId != 0) {
                                WaveDB waveDB = new WaveDB(mContext);
                                waveDB.updateDefect(defectList, waveId);
                            } else if (sprintId != 0) {
                                SprintDB sprintDB = new SprintDB(mContext);
                                sprintDB.updateDefect(defectList, sprintId);
                            }
                            // The adapter is given the downloaded list itself, not a reread from
                            // the database.
                            defectAdapter.refreshList(defectList);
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
                            // Any failure other than an expired session shows the raw response
                            // text.
                            Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs after both branches, so the spinner stops on success, on failure and
                    // after a caught exception.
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
        int userId = mContext.getIntent().getIntExtra("user_id",0);
        localPermissions = mContext.getIntent().getParcelableExtra("localPermissions");
        UserDB userDB = new UserDB(getActivity());
        users = userDB.getUserByUserId(userId);
        // "id" is the wave id and "sprint_id" the sprint id, and both default to 0 when absent.
        waveId = getArguments().getInt("id", 0);
        sprintId = getArguments().getInt("sprint_id", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.common_defect_list, container, false);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.defectRecycler);
        Context context = view.getContext();
        this.defectWrapperList = new ArrayList<>();

        if (waveId != 0) {
            WaveDB waveDB = new WaveDB(mContext);
            this.defectWrapperList = waveDB.getDefectList(waveId);
        } else if (sprintId != 0) {
            SprintDB sprintDB = new SprintDB(mContext);
            this.defectWrapperList = sprintDB.getDefectList(sprintId);
        }
        // A null from the database becomes an empty list, so the adapter and setRecyclerView
        // always get a non-null list.
        if (defectWrapperList == null) {
            defectWrapperList = new ArrayList<>();
        }
        defectAdapter = new CommonDefectAdapter(mContext, defectWrapperList,users,localPermissions);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView.setAdapter(defectAdapter);
        setRecyclerView(recyclerView);
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        swipeToRefresh.setOnRefreshListener(() -> downloadRequirementList());
        // Pull-to-refresh repeats this same download. It also runs once each time the view is
        // created.
        downloadRequirementList();
        return view;
    }

    /**
     * Shows the no-data view when defectWrapperList is null or empty and hides it otherwise. It
     * passes the inflated root view to Utils.noDataView.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        if (defectWrapperList != null && defectWrapperList.size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }
}
