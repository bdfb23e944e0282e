/*
 * Shows the backlog items of one release in a list. onCreate reads the release id and the user id
 * from the host activity's intent, then loads that user and the release record from the local
 * databases. onCreateView binds the release's backlog to the list adapter and switches between the
 * list and the no-data view. onCreateView dereferences releaseManagement, so onCreate must have
 * found a record for the id.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.trackers.adapter.ReleaseReqDefectAdapter;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.utility.Utils;

public class ReleaseDefectReqFragment extends Fragment {

    private Activity mContext;
    private View view;
    private LinearLayout releaseLegends;

    private Users users;
    private ReleaseManagement releaseManagement;

    RecyclerView recyclerView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) mContext = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Re-reads the host activity, because onCreate needs it for the intent and database calls
        // even if onAttach was given a non-Activity context.
        mContext = getActivity();

        // A missing extra falls back to 0 for both ids.
        int releaseManagementId = mContext.getIntent().getIntExtra("id", 0);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);

        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);

        // The release table is scoped to the user's default workspace, so getUserByUserId must
        // return a user that has a config and a default workspace, or this chain throws.
        ReleaseManageDB managementDb = new ReleaseManageDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        releaseManagement = managementDb.getReleaseManagementObject(releaseManagementId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_release_defect_req,container,false);

        releaseLegends=view.findViewById(R.id.releaseLegends);

        recyclerView=view.findViewById(R.id.testStepRecycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the backlog as it is here, and it may be null; setRecyclerView below
        // decides whether the list is shown.
        recyclerView.setAdapter(new ReleaseReqDefectAdapter(mContext, releaseManagement.getBacklog(), users));
        setRecyclerView(recyclerView);
        return view;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // A null backlog and an empty backlog are handled alike: both show the no-data view.
        if (releaseManagement.getBacklog() != null && releaseManagement.getBacklog().size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }
}
