/*
 * Shows the change history of one entity in a pull-to-refresh list, loaded from the server's
 * History search endpoint. onCreate resolves the logged-in user from the host activity's "user_id"
 * extra and reads the entity type and id from the fragment arguments. onCreateView builds the list
 * and starts the first download if a network is available. downloadHistoryData and refreshHistory
 * rely on fields set in both callbacks, so they can only run once the view exists. Each successful
 * download replaces the contents of historyList and installs a new HistoryAdapter over it.
 */
package com.welvador.eyeagile.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.adapter.HistoryAdapter;
import com.welvador.eyeagile.common.bean.History;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.common.service.Callback;
import com.welvador.eyeagile.common.service.RequestHandler;
import com.welvador.eyeagile.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends Fragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeToRefresh;
    private String type;
    private View view;
    private HistoryAdapter historyAdapter;
    private ProgressBar progressBar;
    /**
     * Shared with each new adapter and saved in onSaveInstanceState; downloads clear and refill
     * this same list object instead of replacing it.
     */
    private List<History> historyList = new ArrayList<>();
    private int uLimit = 6;
    private int lLimit = 0;
    private Activity mContext;
    private Users users;
    private int entityId;
    private int workspaceId;

    public HistoryFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // A missing extra yields user id 0, which is still passed to the lookup.
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        users = new UserDB(mContext).getUserByUserId(userId);
        workspaceId = users.getUserConfig().getDefaultWorkspace().getId();
        type = getArguments().getString("type");
        // The entity id is read as an int stored under the key "entity_name".
        entityId = getArguments().getInt("entity_name");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.history_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.activityRecycler);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        swipeToRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeToRefresh.setColorSchemeResources(R.color.progress_1, R.color.progress_2, R.color.progress_3);
        // Pulling down the list calls refreshHistory.
        swipeToRefresh.setOnRefreshListener(() -> refreshHistory());
        if (Utils.isNetworkAvailable(mContext)) {
            downloadHistoryData(true);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The cast works because historyList is always an ArrayList.
        outState.putParcelableArrayList("DATA", (ArrayList) historyList);
        super.onSaveInstanceState(outState);
    }

    public void downloadHistoryData(boolean progressBarRequired) {
        if (Utils.isNetworkAvailable(mContext)) {
            if (progressBarRequired)
                progressBar.setVisibility(View.VISIBLE);
            // ENTITYID and TYPE are placeholders replaced below; for example, entityId 42 with
            // type "task" gives "_s=entityId==42;type==task". Results come ordered by
            // modifiedTime, newest first.
            String url = "rest/History/search?_s=entityId==ENTITYID;type==TYPE&orderBy=modifiedTime&orderType=desc&ulimit=1000&llimit=0";
            url = url.replace("ENTITYID", "" + entityId).replace("TYPE", (type));
            RequestHandler.getInstance(mContext).sendGetRequestAsync(url, new Callback() {
                @Override
                public void progressCount(int count) {

                }

                @Override
                public void onResult(Object object, boolean isSuccess) {
                    if (isSuccess) {
                        TypeToken<List<History>> token = new TypeToken<List<History>>() {
                        };
                        List<History> list = new Gson().fromJson(object.toString(), token.getType());
                        // A null or empty result leaves the previous list and adapter on screen.
                        if (list != null && list.size() > 0) {
                            historyList.clear();
                            historyList.addAll(list);
                            historyAdapter = new HistoryAdapter(mContext, historyList, recyclerView, users);
                            recyclerView.setAdapter(historyAdapter);
                        }
                    } else if (mContext.getResources().getString(R.string.session_expired).equals(object.toString())) {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.session_expired), Toast.LENGTH_SHORT).show();
                        Utils.logout(mContext);
                    } else {
                        Toast.makeText(mContext, object.toString(), Toast.LENGTH_LONG).show();
                    }
                    // Hides the progress bar after any outcome, but only if this call showed it.
                    if (progressBarRequired)
                        progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            Utils.showNetworkToast(mContext);
        }
    }


    void refreshHistory() {
        if (Utils.isNetworkAvailable(mContext)) {
            downloadHistoryData(true);
            // The swipe spinner stops at once rather than when the response arrives; the progress
            // bar shown by downloadHistoryData(true) marks the load instead.
            swipeToRefresh.setRefreshing(false);
        } else {
            Utils.showNetworkToast(mContext);
            swipeToRefresh.setRefreshing(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
