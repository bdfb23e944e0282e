/*
 * Lists the change requests attached to one release, read from the local ReleaseManageDB rather
 * than the network. onCreate resolves the user from the intent's "user_id" extra and the release
 * from its "id" extra (both default to 0), with the store scoped to the user's default workspace.
 * onCreateView then binds the release's change requests to the adapter and toggles the empty view.
 * The release must be loaded in onCreate before onCreateView reads it.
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

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.trackers.adapter.ReleaseChangReqAdapter;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;
import com.welvador.eyeagile.utility.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChangeReqReleaseListFragment extends Fragment {

    private Activity mContext;
    private View view;

    private RecyclerView recyclerView;
    private ReleaseManagement releaseManagement;
    private Users users;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Activity) {
            // Set early here, then overwritten in onCreate by getActivity().
            mContext = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        int releaseId = mContext.getIntent().getIntExtra("id", 0);
        int userId = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        users = userDB.getUserByUserId(userId);

        // The release store is built per workspace, so only releases from the user's default
        // workspace are found.
        ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        releaseManagement = releaseManageDB.getReleaseManagementObject(releaseId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_release_change_rel, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.changeReqRecycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        ReleaseChangReqAdapter adapter = new ReleaseChangReqAdapter(mContext, releaseManagement.getChangeRequest(), users);
        recyclerView.setAdapter(adapter);

        setRecyclerView(recyclerView);
        return view;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // A null change-request list counts as empty, so the no-data view is shown.
        if (releaseManagement.getChangeRequest() != null && releaseManagement.getChangeRequest().size() > 0) {
            Utils.noDataView(false, view, recyclerView);
        } else {
            Utils.noDataView(true, view, recyclerView);
        }
    }
}
