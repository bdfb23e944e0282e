/*
 * Shows a release's open-issues text as formatted HTML in a fragment. onAttach keeps the host
 * activity, then onCreate reads the release id and user id from that activity's launch intent,
 * looks up the user, opens the release store for the user's default workspace and loads the
 * release. onCreateView then inflates the layout and fills the text view. The calls must run in
 * lifecycle order, since each step reads the field the previous one set.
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

public class ReleaseOpenIssues extends Fragment {

    ReleaseManagement releaseManagement;
    Activity mContext;
    View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an Activity host is kept, because onCreate needs its launch intent.
        if (context instanceof Activity)
            mContext = (Activity) context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras fall back to 0 when the intent does not carry them.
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
        view = inflater.inflate(R.layout.release_open_issues, container, false);
        TextView problemDetails = view.findViewById(R.id.problemDetails);
        // With no open-issues text, the view keeps the text the layout gives it; otherwise
        // Html.fromHtml turns tags such as <b> into styled text.
        if (releaseManagement.getOpenIssues() != null) {
            problemDetails.setText(Html.fromHtml(releaseManagement.getOpenIssues()));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


}
