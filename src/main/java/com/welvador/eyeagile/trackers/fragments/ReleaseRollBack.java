/*
 * Shows a release's rollback instructions as formatted HTML. The host activity kept in onAttach
 * supplies, through its launch intent, the release id and user id. onCreate uses them to look up
 * the user, open the release store for that user's default workspace and load the release.
 * onCreateView inflates the layout and sets the instructions into its text view, so the release
 * must be loaded before the view is built.
 */
package com.welvador.eyeagile.trackers.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvador.eyeagile.R;
import com.welvador.eyeagile.common.bean.Users;
import com.welvador.eyeagile.common.db.UserDB;
import com.welvador.eyeagile.trackers.bean.ReleaseManagement;
import com.welvador.eyeagile.trackers.db.ReleaseManageDB;

public class ReleaseRollBack extends Fragment {

    ReleaseManagement releaseManagement;
    Activity mContext;
    View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is stored, because its intent carries the ids read in onCreate.
        if (context instanceof Activity)
            mContext = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to 0 when the intent lacks them.
        int releaseId = mContext.getIntent().getIntExtra("id", 0);
        int user_id = mContext.getIntent().getIntExtra("user_id", 0);
        UserDB userDB = new UserDB(mContext);
        Users users = userDB.getUserByUserId(user_id);
        ReleaseManageDB releaseManageDB = new ReleaseManageDB(mContext, users.getUserConfig().getDefaultWorkspace().getId());
        releaseManagement = releaseManageDB.getReleaseManagementObject(releaseId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.release_rollback_instructions, container, false);
        // The layout's text view with the id enhancementsDetails is the one that receives the
        // rollback text.
        TextView rollbackDetails = view.findViewById(R.id.enhancementsDetails);
        // Html.fromHtml renders tags as styled text; a null instruction leaves the view's layout
        // text in place.
        if (releaseManagement.getRollbackInstruction() != null) {
            rollbackDetails.setText(Html.fromHtml(releaseManagement.getRollbackInstruction()));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
